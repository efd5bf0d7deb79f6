/* Part of the stand-in for the registry's web service, for tests and the start example (see RegistryStub). */
package registrystub;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/** The stand-in's methods for the searches, the login and the account screens. */
class Members {

	static final String SITE = "https://members.cattle-registry.example/";

	static void register(RegistryStub stub) {
		stub.on("AuthCustomer", f -> authCustomer(stub, f));
		stub.on("GetAnimalSearch", f -> animalSearch(stub, f));
		stub.on("GetMemberSearch", f -> memberSearch(stub, f));
		stub.on("GetAcctInfo", f -> acctInfo(stub, f));
	}

	/** A right code and password gets "Y" and the web site's RedirUrl base; anything else "N". */
	static String authCustomer(RegistryStub stub, Map<String, String> f) {
		Map<String, String> m = stub.find("members", "memberCode", f.getOrDefault("custId", ""));
		boolean ok = m != null && m.get("password").equals(f.get("custWwd"));
		return RegistryStub.reply(1, "", "authenticateList", List.of(ok
				? RegistryStub.obj("sReturn", "Y", "sReason", SITE + "Login?returnUrl=")
				: RegistryStub.obj("sReturn", "N", "sReason", "Invalid member code or password.")));
	}

	/** A number is a registration number; a name matches from its start (option 0) or anywhere. */
	static String animalSearch(RegistryStub stub, Map<String, String> f) {
		String value = f.getOrDefault("anmSrchValue", "").trim().toLowerCase();
		boolean number = value.matches("\\d+");
		List<Map<String, Object>> list = new ArrayList<>();
		List<Map<String, String>> found = new ArrayList<>();
		for (Map<String, String> a : stub.table("animals")) {
			String name = a.get("name").toLowerCase();
			if (number ? a.get("regNum").equals(value)
					: "0".equals(f.get("anmSrchOpt")) ? name.startsWith(value) : name.contains(value))
				found.add(a);
		}
		if (found.size() > 1000)
			return RegistryStub.reply(-18, "Over 1000 animals", "animalSearchList", list);
		found.sort(Comparator.comparing(a -> a.get("name")));
		for (Map<String, String> a : found) {
			Map<String, String> owner = stub.find("members", "memberCode", a.get("owner"));
			String sex = a.get("sex").equals("B") ? "Bull" : a.get("sex").equals("S") ? "Steer" : "Female";
			list.add(RegistryStub.obj("sDesc", a.get("assn") + " " + a.get("regNum") + " " + a.get("name")
					+ "\n" + sex + ", born " + a.get("birthDt") + ", tattoo " + a.get("tattoo")
					+ "\nOwner: " + (owner == null ? a.get("owner") : owner.get("name")),
					"sPic", "", "sUrl", SITE + "Animal/Epd?aid=" + a.get("anmDataMainId")));
		}
		if (list.isEmpty())
			return RegistryStub.reply(0, "No data found", "animalSearchList", list);
		return RegistryStub.reply(1, "", "animalSearchList", list);
	}

	/**
	 * Members by code, or by name (contains), city (begins with), state and zip, where given; sorted
	 * by name, a page after the name in lastCustName.
	 */
	static String memberSearch(RegistryStub stub, Map<String, String> f) {
		String code = f.getOrDefault("memberCode", "");
		String name = f.getOrDefault("name", "").toLowerCase();
		String city = f.getOrDefault("city", "").toLowerCase();
		String st = f.getOrDefault("st", "");
		String zip = f.getOrDefault("zip", "");
		String after = f.getOrDefault("lastCustName", "");
		List<Map<String, String>> found = new ArrayList<>();
		for (Map<String, String> m : stub.table("members"))
			if (code.isEmpty() ? m.get("name").toLowerCase().contains(name) && m.get("city").toLowerCase().startsWith(city)
					&& (st.isEmpty() || m.get("st").equalsIgnoreCase(st)) && (zip.isEmpty() || m.get("zip").equals(zip))
					: m.get("memberCode").equals(code))
				found.add(m);
		found.sort(Comparator.comparing(m -> m.get("name").toLowerCase()));
		found.removeIf(m -> m.get("name").compareToIgnoreCase(after) <= 0);
		List<Map<String, Object>> list = new ArrayList<>();
		if (found.isEmpty())
			return RegistryStub.reply(0, "No data found", "memberSearchList", list);
		for (Map<String, String> m : found.subList(0, Math.min(RegistryStub.PAGE, found.size())))
			list.add(RegistryStub.obj("sDesc", m.get("name") + " (" + m.get("memberCode") + ")\n" + m.get("city") + ", "
					+ m.get("st") + " " + m.get("zip") + "\n" + m.get("phone") + "\n" + m.get("email"),
					"sUrl", m.get("website"), "sLastName", m.get("name")));
		if (found.size() > RegistryStub.PAGE)
			list.add(RegistryStub.obj("sDesc", "Click here for more results...", "sUrl", "",
					"sLastName", found.get(RegistryStub.PAGE - 1).get("name")));
		return RegistryStub.reply(1, "", "memberSearchList", list);
	}

	/**
	 * The member's account lines from members_acct.tsv, a page from lastRowIndex: [0] balance, [1]
	 * key, [2] date and description, [3] amount, [4] detail url, [5] pay url (when a balance is due),
	 * [6] dues url (when a dues line is there); a "more" row has only its text and the next index.
	 * A wrong password or no lines get the bare "No account information found." row.
	 */
	static String acctInfo(RegistryStub stub, Map<String, String> f) {
		Map<String, String> m = stub.member(f);
		List<Map<String, String>> lines = new ArrayList<>();
		double balance = 0;
		for (Map<String, String> l : stub.table("members_acct"))
			if (m != null && l.get("memberCode").equals(m.get("memberCode"))) {
				lines.add(l);
				balance += Double.parseDouble(l.get("amount"));
			}
		if (lines.isEmpty())
			return "No account information found.";
		String pay = balance > 0 ? SITE + "Account/PayOnline?member=" + m.get("memberCode") : "";
		String dues = lines.stream().anyMatch(l -> l.get("desc").contains("dues"))
				? SITE + "Account/PayMemberDues?member=" + m.get("memberCode") : "";
		int from = Integer.parseInt(f.getOrDefault("lastRowIndex", "").isEmpty() ? "0" : f.get("lastRowIndex"));
		int to = Math.min(from + RegistryStub.PAGE, lines.size());
		List<List<String>> rows = new ArrayList<>();
		for (Map<String, String> l : lines.subList(from, to))
			rows.add(Arrays.asList(money(balance), l.get("key"), l.get("date") + " " + l.get("desc"),
					money(Double.parseDouble(l.get("amount"))), SITE + "Account/Detail?id=" + l.get("key"), pay, dues));
		if (to < lines.size())
			rows.add(Arrays.asList("Click here for more data...", String.valueOf(to)));
		return RegistryStub.rows(rows);
	}

	static String money(double amount) {
		return (amount < 0 ? "-$" : "$") + String.format("%,.2f", Math.abs(amount));
	}
}
