package registrystub;

/** The stand-in's methods for one area of the app. */
class PerLot {

	static void register(RegistryStub stub) {
	}
}
