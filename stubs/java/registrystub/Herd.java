/* Part of the stand-in for the registry's web service, for tests and the start example (see RegistryStub). */
package registrystub;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The stand-in's herd methods: herdbooks, animal sets, herd and current calf inventory, animal
 * notes, produce of dam and the potential carrier report, over the member's animals in animals.tsv.
 * A member's herd is the animals it owns, plus those it holds with a partner when the request
 * includes owners ("All"), plus (produce of dam only) the dams it owned before (herd_owners.tsv).
 * Its current calves are its animals out of its own cows. Defect tests are in herd_defects.tsv; an
 * untested animal with a carrier or potential carrier parent is a potential carrier.
 */
class Herd {

	static final int MAX = 1000;
	static final String WEB = "https://www.cattle-registry.example/";
	static final String MORE = "Click here for more data...";
	static final String NONE = "No animals found. Try changing search criteria.";
	static final String FAILED = "Invalid member code or password.";
	static final DateTimeFormatter MDY = DateTimeFormatter.ofPattern("MM/dd/yyyy");
	static final DateTimeFormatter PICKED = DateTimeFormatter.ofPattern("M/d/yy");

	static void register(RegistryStub stub) {
		Map<String, String> notes = new ConcurrentHashMap<>(); // "member/anmDataMainId" -> note

		stub.on("GetHerdbookMain", f -> {
			List<List<String>> out = new ArrayList<>();
			if ("true".equals(f.get("addBlank")))
				out.add(List.of("0", " "));
			if ("true".equals(f.get("includeAll")))
				out.add(List.of("0", "ALL"));
			String id = f.getOrDefault("herdbookId", "0"), assn = f.getOrDefault("assnCode", "");
			for (Map<String, String> h : stub.table("herd_herdbooks"))
				if ((h.get("active").equals("Y") || !"true".equals(f.get("activeOnly")))
						&& (id.equals("0") || id.equals(h.get("herdbookId"))) && (assn.isEmpty() || assn.equalsIgnoreCase(h.get("assn"))))
					out.add(List.of(h.get("herdbookId"), h.get("assn")));
			return RegistryStub.rows(out);
		});

		stub.on("GetAnmSet", f -> {
			Map<String, String> m = stub.member(f);
			List<List<String>> out = new ArrayList<>();
			for (Map<String, String> s : stub.table("animal_sets"))
				if (m != null && s.get("memberCode").equals(m.get("memberCode")))
					out.add(List.of(s.get("setId"), s.get("name")));
			if (!out.isEmpty())
				out.add(0, List.of("0", "All Animals"));
			return RegistryStub.rows(out);
		});

		stub.on("GetHerdInventory", f -> {
			Map<String, String> m = stub.member(f);
			if (m == null)
				return RegistryStub.reply(-1, FAILED, "herdInventoryList", List.of());
			List<Map<String, String>> found = search(herd(stub, m, f, false), f);
			if (found.size() > MAX)
				return RegistryStub.reply(-18, "More than " + MAX + " animals.", "herdInventoryList", List.of());
			if (found.isEmpty())
				return RegistryStub.reply(0, NONE, "herdInventoryList", List.of());
			List<Object> out = new ArrayList<>();
			int from = from(f);
			for (Map<String, String> a : found.subList(from, Math.min(from + RegistryStub.PAGE, found.size()))) {
				Map<String, String> dam = parent(stub, a, "damReg"), sire = parent(stub, a, "sireReg");
				String note = notes.getOrDefault(m.get("memberCode") + "/" + a.get("anmDataMainId"), "null");
				out.add(RegistryStub.obj("sCalfName", ident(a), "sCalfEPDUrl", url("EPD", a),
						"sCalfInfo", "Sex: " + a.get("sex") + " | Tatt: " + a.get("tattoo") + " Tag: " + a.get("tag") + " | Birth Date: " + a.get("birthDt"),
						"sCalfAnmName", a.get("name"), "sCalfBirthDt", a.get("birthDt"), "sCalfBirthWt", a.get("birthWt"),
						"sCalfCalvingEase", a.get("calvingEase"), "sCalfDocility", a.get("docility"),
						"sDamName", ident(dam), "sDamEPDUrl", url("EPD", dam), "sDamAnmName", v(dam, "name"),
						"sDamBirthDt", v(dam, "birthDt"), "sDamBirthWt", v(dam, "birthWt"), "sDamCalvingEase", v(dam, "calvingEase"),
						"sDamDocility", v(dam, "docility"), "sGrandDamTag", v(parent(stub, dam, "damReg"), "tag"),
						"sSireName", ident(sire), "sSireEPDUrl", url("EPD", sire), "sSireAnmName", v(sire, "name"),
						"sSireBirthDt", v(sire, "birthDt"), "sSireBirthWt", v(sire, "birthWt"),
						"sElecStore", a.get("eid").isEmpty() ? "N" : "Y", "sTransferUrl", url("Transfer", a),
						"sAHIRDataUrl", url("AHIR", a), "sAvgRatioUrl", url("AvgRatio", a),
						"sProgenyUrl", progeny(stub, a) > 0 ? url("Progeny", a) : "", "sDamTag", v(dam, "tag"),
						"sSireTag", v(sire, "tag"), "sAnmDataMainId", a.get("anmDataMainId"), "sAnmCustUserNote", note,
						"sEID", a.get("eid")));
			}
			if (from + RegistryStub.PAGE < found.size())
				out.add(RegistryStub.obj("sCalfName", MORE, "sCalfEPDUrl", String.valueOf(from + RegistryStub.PAGE)));
			return RegistryStub.reply(1, "", "herdInventoryList", out);
		});

		stub.on("GetCurrentCalfInv", f -> {
			Map<String, String> m = stub.member(f);
			List<Map<String, String>> calves = new ArrayList<>();
			for (Map<String, String> a : m == null ? List.<Map<String, String>>of() : herd(stub, m, f, false))
				if (calf(stub, a))
					calves.add(a);
			List<Map<String, String>> found = search(calves, f);
			if (found.isEmpty())
				return NONE;
			List<List<String>> out = new ArrayList<>();
			int from = from(f);
			for (Map<String, String> a : found.subList(from, Math.min(from + RegistryStub.PAGE, found.size()))) {
				Map<String, String> dam = parent(stub, a, "damReg"), sire = parent(stub, a, "sireReg");
				out.add(List.of(ident(a), url("EPD", a),
						"Sex: " + a.get("sex") + " Tag/Tatt: " + a.get("tag") + "/" + a.get("tattoo") + " | Birth Date: " + a.get("birthDt"),
						ident(dam), url("EPD", dam), ident(sire), url("EPD", sire), url("AHIR", a), v(dam, "tag"), v(sire, "tag"),
						a.get("anmDataMainId"), notes.getOrDefault(m.get("memberCode") + "/" + a.get("anmDataMainId"), "null"),
						a.get("regNum"), a.get("name"), a.get("birthDt"), a.get("birthWt"), a.get("calvingEase"), a.get("docility"),
						v(dam, "name"), v(dam, "birthDt"), v(dam, "birthWt"), v(dam, "calvingEase"), v(dam, "docility"),
						v(sire, "name"), v(sire, "birthDt"), v(sire, "birthWt"), v(parent(stub, dam, "damReg"), "tag"), a.get("eid")));
			}
			if (from + RegistryStub.PAGE < found.size())
				out.add(List.of(MORE, String.valueOf(from + RegistryStub.PAGE), String.valueOf(from + RegistryStub.PAGE)));
			return RegistryStub.rows(out);
		});

		stub.on("SaveAnmCustUserNote", f -> {
			Map<String, String> m = stub.member(f);
			if (m == null)
				return RegistryStub.reply(-1, FAILED, "custUserNoteList", List.of());
			Map<String, String> a = stub.find("animals", "regNum", f.getOrDefault("regNum", ""));
			String note = f.getOrDefault("anmCustUserNote", "").trim(), id = a == null ? "" : a.get("anmDataMainId");
			String reason = a == null || !herd(stub, m, Map.of("includeOwners", "All"), false).contains(a)
					? "The animal is not in your herd." : note.length() > 200 ? "A note may have at most 200 characters." : "";
			if (reason.isEmpty())
				notes.put(m.get("memberCode") + "/" + id, note);
			return RegistryStub.reply(1, "", "custUserNoteList", List.of(RegistryStub.obj("sReturn", reason.isEmpty() ? "Y" : "N",
					"sReason", reason.isEmpty() ? "Note saved." : reason, "sAnmCustUserNote", note, "sAnmDataMainId", id)));
		});

		stub.on("DeleteAnmCustUserNote", f -> {
			Map<String, String> m = stub.member(f);
			if (m == null)
				return RegistryStub.reply(-1, FAILED, "custUserNoteList", List.of());
			String id = f.getOrDefault("anmDataMainId", "");
			boolean had = notes.remove(m.get("memberCode") + "/" + id) != null;
			return RegistryStub.reply(1, "", "custUserNoteList", List.of(RegistryStub.obj("sReturn", had ? "Y" : "N",
					"sReason", had ? "Note deleted." : "There is no note to delete.", "sAnmCustUserNote", "", "sAnmDataMainId", id)));
		});

		stub.on("GetProduceOfDamIncPrevDams", f -> {
			Map<String, String> m = stub.member(f);
			List<Map<String, String>> dams = new ArrayList<>();
			for (Map<String, String> a : m == null ? List.<Map<String, String>>of() : herd(stub, m, f, "T".equals(f.get("includePrevOwnedDams"))))
				if (a.get("sex").equals("C") && !calf(stub, a))
					dams.add(a);
			List<Map<String, String>> found = search(dams, f);
			if (found.size() > MAX)
				return "More than 1000 animals are returned. You will have to narrow down the animals returned by supplying a birth year range.~~#~~#0";
			if (found.isEmpty())
				return NONE + "~~#~~#0";
			List<List<String>> out = new ArrayList<>();
			int from = from(f);
			for (Map<String, String> a : found.subList(from, Math.min(from + RegistryStub.PAGE, found.size())))
				out.add(List.of(ident(a), a.get("name") + " | Tatt: " + a.get("tattoo") + " Tag: " + a.get("tag") + " | Born: "
						+ a.get("birthDt") + " | Calves: " + progeny(stub, a) + (a.get("owner").equals(m.get("memberCode")) ? "" : role(stub, a, m).equals("previous") ? " | Owned before" : " | With partner"),
						url("EPD", a), url("Progeny", a)));
			if (from + RegistryStub.PAGE < found.size())
				out.add(List.of(MORE, "", String.valueOf(from + RegistryStub.PAGE)));
			return RegistryStub.rows(out);
		});

		stub.on("GetPotentialCarrierReport", f -> {
			Map<String, String> m = stub.member(f);
			String defect = f.getOrDefault("anmDefectCt", "CA"), wanted = f.getOrDefault("defectDesc", "All");
			List<Map<String, String>> found = new ArrayList<>();
			for (Map<String, String> a : m == null ? List.<Map<String, String>>of() : search(herd(stub, m, f, false), f))
				if (wanted.equals("All") || wanted.equals(status(stub, a, defect)))
					found.add(a);
			if (found.isEmpty())
				return NONE + "~~#~~#0";
			List<List<String>> out = new ArrayList<>();
			int from = from(f);
			for (Map<String, String> a : found.subList(from, Math.min(from + RegistryStub.PAGE, found.size()))) {
				String status = status(stub, a, defect);
				out.add(List.of(a.get("regNum"), ident(a) + " " + a.get("name") + " | Sex: " + a.get("sex") + " | Tatt: " + a.get("tattoo")
						+ " Tag: " + a.get("tag") + " | Born: " + a.get("birthDt") + " | " + defect + ": " + status,
						a.get("sex"), a.get("birthDt"), a.get("tattoo"), ident(a), url("EPD", a), defect,
						status.equals("Potential Carrier") ? url("CarrierReport", a) + "&defect=" + defect : "F"));
			}
			if (from + RegistryStub.PAGE < found.size())
				out.add(List.of(MORE, String.valueOf(from + RegistryStub.PAGE)));
			return RegistryStub.rows(out);
		});
	}

	/** The member's animals: owned, held with a partner (includeOwners "All"), owned before (previous). */
	static List<Map<String, String>> herd(RegistryStub stub, Map<String, String> m, Map<String, String> f, boolean previous) {
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> a : stub.table("animals")) {
			String role = role(stub, a, m);
			if (a.get("owner").equals(m.get("memberCode")) || role.equals("partner") && "All".equals(f.get("includeOwners"))
					|| role.equals("previous") && previous)
				out.add(a);
		}
		return out;
	}

	static String role(RegistryStub stub, Map<String, String> a, Map<String, String> m) {
		for (Map<String, String> o : stub.table("herd_owners"))
			if (o.get("regNum").equals(a.get("regNum")) && o.get("memberCode").equals(m.get("memberCode")))
				return o.get("role");
		return "";
	}

	/** Filters by the request's fields that are given, then sorts by sortBy and sortDir. */
	static List<Map<String, String>> search(List<Map<String, String>> animals, Map<String, String> f) {
		String reg = f.getOrDefault("regNum", ""), assn = f.getOrDefault("assn", "ALL"), sex = f.getOrDefault("anmSex", "A"),
				tatt = f.getOrDefault("anmRightTatt", "").toUpperCase(), set = f.getOrDefault("anmSetId", ""),
				eid = f.getOrDefault("lastSixEid", "");
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> a : animals) {
			LocalDate born = LocalDate.parse(a.get("birthDt"), MDY);
			if (a.get("regNum").startsWith(reg) && (assn.matches("|ALL") || assn.equalsIgnoreCase(a.get("assn")))
					&& (sex.matches("|A") || sex.equals(a.get("sex"))) && a.get("eid").endsWith(eid)
					&& (tatt.isEmpty() || a.get("tattoo").toUpperCase().startsWith(tatt) || a.get("tag").toUpperCase().startsWith(tatt))
					&& (set.matches("|0") || set.equals(a.get("anmSetId")))
					&& born.getYear() >= year(f.get("begYr"), 0) && born.getYear() <= year(f.get("endYr"), 9999)
					&& !born.isBefore(date(f.get("begBirthDt"), LocalDate.MIN)) && !born.isAfter(date(f.get("endBirthDt"), LocalDate.MAX)))
				out.add(a);
		}
		String by = f.getOrDefault("sortBy", "");
		String col = by.equals("anm_name") ? "name" : by.equals("anm_sex_ct") ? "sex" : by.matches("anm_r_tatt|anm_right_tatt") ? "tattoo"
				: by.equals("anm_tag") ? "tag" : by.equals("dam_ident_num") ? "damReg" : by.equals("sire_ident_num") ? "sireReg" : "regNum";
		Comparator<Map<String, String>> c = Comparator.comparing((Map<String, String> a) ->
				by.equals("anm_birth_dt") ? LocalDate.parse(a.get("birthDt"), MDY).toString() : a.get(col)).thenComparing(a -> a.get("regNum"));
		out.sort("DESC".equals(f.get("sortDir")) ? c.reversed() : c);
		return out;
	}

	static int year(String s, int none) {
		return s == null || !s.matches("\\d{1,4}") ? none : Integer.parseInt(s);
	}

	static LocalDate date(String s, LocalDate none) {
		try {
			return s == null || s.isEmpty() ? none : LocalDate.parse(s, PICKED);
		} catch (RuntimeException e) {
			return none;
		}
	}

	static int from(Map<String, String> f) {
		String s = f.getOrDefault("lastRowIndex", "");
		return s.matches("\\d+") ? Integer.parseInt(s) : 0;
	}

	static Map<String, String> parent(RegistryStub stub, Map<String, String> a, String col) {
		return a == null || a.get(col).isEmpty() ? null : stub.find("animals", "regNum", a.get(col));
	}

	/** A current calf: out of a cow of the same owner. */
	static boolean calf(RegistryStub stub, Map<String, String> a) {
		Map<String, String> dam = parent(stub, a, "damReg");
		return dam != null && dam.get("owner").equals(a.get("owner"));
	}

	static int progeny(RegistryStub stub, Map<String, String> a) {
		int n = 0;
		for (Map<String, String> c : stub.table("animals"))
			if (c.get("damReg").equals(a.get("regNum")) || c.get("sireReg").equals(a.get("regNum")))
				n++;
		return n;
	}

	/** Free or Carrier when tested; else Potential Carrier when a parent is either, else No Carrier Ancestor. */
	static String status(RegistryStub stub, Map<String, String> a, String defect) {
		for (Map<String, String> d : stub.table("herd_defects"))
			if (d.get("regNum").equals(a.get("regNum")) && d.get("defectCt").equals(defect))
				return d.get("status");
		for (String col : new String[] { "sireReg", "damReg" }) {
			Map<String, String> p = parent(stub, a, col);
			if (p != null && status(stub, p, defect).matches("Carrier|Potential Carrier"))
				return "Potential Carrier";
		}
		return "No Carrier Ancestor";
	}

	static String v(Map<String, String> a, String col) {
		return a == null ? "" : a.get(col);
	}

	static String ident(Map<String, String> a) {
		return a == null ? "" : a.get("assn") + " " + a.get("regNum");
	}

	static String url(String page, Map<String, String> a) {
		return a == null ? "" : WEB + page + "?" + a.get("assn").toLowerCase() + "=" + a.get("regNum");
	}
}
