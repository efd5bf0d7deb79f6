package registrystub;

/** The stand-in's methods for one area of the app. */
class Dna {

	static void register(RegistryStub stub) {
	}
}
