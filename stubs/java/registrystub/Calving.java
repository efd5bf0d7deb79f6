/* Part of the stand-in for the registry's web service, for tests and the start example (see RegistryStub). */
package registrystub;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in's calving book: the member's calving records (seeded from calving_book.tsv, kept in
 * memory per server), dam and sire lookups by tag, sire groups and the form's code tables.
 */
class Calving {

	/** The record fields SaveCalvingBook sends and calving_book.tsv keeps. */
	static final String[] FIELDS = ("perfCustId ownerId damTag damBirthDt damRegNum sireTag sireRegNum sireGrp calfTag"
			+ " anmSexCt anmRightTatt twinCt anmBirthDt etCt foster birthWt calvingEaseCt birthCt birthGroupCode teatCt udderCt")
			.split(" ");

	/** Cart row positions read by CalvingBookDtlActivity.LoadCartRow: "index key field"; the rest are "". */
	static final String CART = "1 sCartType cartType 2 sPerfCustId perfCustId 3 sOwnerId ownerId 7 sDamAssnNum damReg"
			+ " 8 sDamAssn damAssn 9 sDamTag damTag 10 sDamBirthDt damBirthDt 11 sEt et 17 sSireAssnNum sireReg"
			+ " 18 sSireAssn sireAssn 19 sSireTag sireTag 20 sSireGrp sireGrp 21 sCalfTag calfTag 22 sType anmSexCt"
			+ " 23 sAnmRightTatt anmRightTatt 24 sAnmBirthDt anmBirthDt 25 sBirthWt birthWt 26 sTwinCt twinCt"
			+ " 28 sCalvingEaseCt calvingEaseCt 29 sBirthCt birthCt 47 sFoster fost 62 sBirthGroupCode birthGroupCode"
			+ " 64 sTeatCt teatCt 65 sUdderCt udderCt";

	static final String NO_DATA = "No data found...";

	static void register(RegistryStub stub) {
		stub.on("GetCodeTable", f -> {
			List<List<String>> out = new ArrayList<>();
			if (f.get("addBlank").equals("T"))
				out.add(List.of(f.get("blankCode"), "(select)"));
			for (Map<String, String> r : stub.table("calving_codes"))
				if (r.get("tableName").equals(f.get("tableName")) && (f.get("subType").isEmpty() || r.get("subType").equals(f.get("subType"))))
					out.add(List.of(r.get("code"), r.get("description")));
			return out.size() > (f.get("addBlank").equals("T") ? 1 : 0) ? RegistryStub.rows(out) : "";
		});

		stub.on("GetElecCartData", f -> {
			List<Object> list = new ArrayList<>();
			for (Map<String, String> r : records(stub, f))
				list.add(cartRow(r, f.get("cartType")));
			return RegistryStub.reply(list.isEmpty() ? 0 : 1, list.isEmpty() ? "No animals found." : "", "elecCartList", list);
		});

		stub.on("GetPerfDamByTag", f -> {
			if (stub.member(f) == null)
				return RegistryStub.reply(-2, "Invalid member code or password.", "perfDamByTagList", List.of());
			List<Object> list = new ArrayList<>();
			for (Map<String, String> a : stub.table("animals"))
				if (a.get("owner").equals(f.get("memberCode")) && a.get("sex").equals("C") && starts(a.get("tag"), f.get("damTag")))
					list.add(RegistryStub.obj("sDisplayValue", a.get("tag") + " - " + a.get("name") + " - " + a.get("assn") + " " + a.get("regNum"),
							"sDamTag", a.get("tag"), "sDamAssnNum", a.get("assn") + " " + a.get("regNum"),
							"sFmtDamBirthDT", a.get("birthDt"), "sSort", String.valueOf(list.size() + 1)));
			return RegistryStub.reply(list.isEmpty() ? 0 : 1, list.isEmpty() ? NO_DATA : "", "perfDamByTagList", list);
		});

		stub.on("GetParentAnmByTag", f -> {
			if (stub.member(f) == null)
				return RegistryStub.reply(0, "Invalid member code or password.", "parentAnmByTagList", List.of());
			List<Object> list = new ArrayList<>();
			for (Map<String, String> s : stub.table("calving_sires")) {
				Map<String, String> a = animal(stub, s.get("regNum"));
				if (s.get("memberCode").equals(f.get("memberCode")) && starts(s.get("tag"), f.get("parentTag"))
						&& (a == null || a.get("sex").equals(f.get("parentSex"))))
					list.add(RegistryStub.obj("sParentDesc", s.get("tag") + " - " + (a == null ? "not registered" : a.get("name") + " - " + s.get("regNum")),
							"sParentTag", s.get("tag"), "sParentRegNum", s.get("regNum"), "sSort", String.valueOf(list.size() + 1)));
			}
			if (list.isEmpty())
				list.add(RegistryStub.obj("sParentDesc", NO_DATA, "sParentTag", "", "sParentRegNum", "", "sSort", "0"));
			return RegistryStub.reply(1, "", "parentAnmByTagList", list);
		});

		stub.on("GetSireGrp", f -> {
			if (stub.member(f) == null)
				return RegistryStub.reply(0, "Invalid member code or password.", "sireGroupList", List.of());
			List<Object> list = new ArrayList<>();
			for (Map<String, String> g : stub.table("calving_sire_groups"))
				if (g.get("memberCode").equals(f.get("memberCode")))
					list.add(RegistryStub.obj("sSireGrp", g.get("sireGrp"), "sSireGrpId", g.get("sireGrpId"), "sSort", String.valueOf(list.size() + 1)));
			if (list.isEmpty())
				list.add(RegistryStub.obj("sSireGrp", NO_DATA, "sSireGrpId", "", "sSort", "0"));
			return RegistryStub.reply(1, "", "sireGroupList", list);
		});

		stub.on("SaveCalvingBook", f -> {
			List<String> why = new ArrayList<>();
			Map<String, String> rec = null;
			if (stub.member(f) == null)
				why.add("Invalid member code or password.");
			else if (!f.get("id").isEmpty() && (rec = record(stub, f)) == null)
				why.add("Calving record " + f.get("id") + " not found.");
			else {
				for (String[] k : new String[][] {{"damTag", "Dam tag"}, {"calfTag", "Calf tag"}, {"anmBirthDt", "Calf birth date"}})
					if (f.get(k[0]).isEmpty())
						why.add(k[1] + " is required.");
				if (stub.table("calving_codes").stream().noneMatch(r -> r.get("tableName").equals("ANM_SEX_CT") && r.get("code").equals(f.get("anmSexCt"))))
					why.add("Calf sex " + f.get("anmSexCt") + " is not a sex code.");
				Date calf = date(f.get("anmBirthDt"), "Calf birth date", why), dam = date(f.get("damBirthDt"), "Dam birth date", why);
				if (calf != null && dam != null && !dam.before(calf))
					why.add("The dam must be born before the calf.");
				regCheck(stub, f.get("damRegNum"), "C", "Dam", why);
				regCheck(stub, f.get("sireRegNum"), "B", "Sire", why);
				String wt = f.get("birthWt");
				if (!wt.isEmpty() && (!wt.matches("\\d{1,3}") || Integer.parseInt(wt) < 20 || Integer.parseInt(wt) > 200))
					why.add("Birth weight must be between 20 and 200 lb.");
				for (Map<String, String> r : records(stub, f))
					if (r.get("calfTag").equalsIgnoreCase(f.get("calfTag")) && !r.get("id").equals(f.get("id")))
						why.add("Calf tag " + f.get("calfTag") + " is already in the calving book.");
			}
			if (!why.isEmpty()) {
				List<Object> list = new ArrayList<>();
				for (String w : why)
					list.add(RegistryStub.obj("sReturn", "N", "sReason", w));
				return RegistryStub.reply(0, "Not saved.", "validationsList", list);
			}
			if (rec == null) {
				int id = 0;
				for (Map<String, String> r : stub.table("calving_book"))
					id = Math.max(id, Integer.parseInt(r.get("id")));
				rec = new LinkedHashMap<>();
				rec.put("id", String.valueOf(id + 1));
				rec.put("memberCode", f.get("memberCode"));
				stub.table("calving_book").add(rec);
			}
			for (String k : FIELDS)
				rec.put(k, k.endsWith("Dt") ? fmt(date(f.get(k), k, why)) : f.get(k));
			return RegistryStub.reply(1, "Saved.", "validationsList",
					List.of(RegistryStub.obj("sReturn", "Y", "sReason", "Calving record " + rec.get("id") + " saved.")));
		});

		stub.on("DeleteCalvingBook", f -> {
			Map<String, String> rec = record(stub, f);
			if (rec != null)
				stub.table("calving_book").remove(rec);
			return RegistryStub.reply(rec == null ? 0 : 1, "", "validationsList", List.of(rec == null
					? RegistryStub.obj("sReturn", "N", "sReason", "Calving record not found.")
					: RegistryStub.obj("sReturn", "Y", "sReason", "Calving record deleted.")));
		});
	}

	/** The member's records, or none when the password is wrong. */
	static List<Map<String, String>> records(RegistryStub stub, Map<String, String> f) {
		List<Map<String, String>> out = new ArrayList<>();
		if (stub.member(f) != null)
			for (Map<String, String> r : stub.table("calving_book"))
				if (r.get("memberCode").equals(f.get("memberCode")))
					out.add(r);
		return out;
	}

	static Map<String, String> record(RegistryStub stub, Map<String, String> f) {
		for (Map<String, String> r : records(stub, f))
			if (r.get("id").equals(f.get("id")))
				return r;
		return null;
	}

	/** A record as an elecCartList row: 66 keys in the positions the edit form reads. */
	static Map<String, Object> cartRow(Map<String, String> r, String cartType) {
		Map<String, String> v = new HashMap<>(r);
		String[] dam = r.get("damRegNum").split(" "), sire = r.get("sireRegNum").split(" ");
		v.put("cartType", cartType);
		v.put("damAssn", dam.length == 2 ? dam[0] : "");
		v.put("damReg", dam.length == 2 ? dam[1] : "");
		v.put("sireAssn", sire.length == 2 ? sire[0] : "");
		v.put("sireReg", sire.length == 2 ? sire[1] : "");
		v.put("et", r.get("etCt").equals("E") ? "Yes" : "No");
		v.put("fost", r.get("foster").equals("T") ? "Yes" : "No");
		String[] at = new String[66];
		String[] p = CART.split(" ");
		for (int i = 0; i < p.length; i += 3)
			at[Integer.parseInt(p[i])] = p[i + 1] + " " + p[i + 2];
		Map<String, Object> row = new LinkedHashMap<>();
		row.put("iId", Integer.valueOf(r.get("id")));
		for (int i = 1; i < at.length; i++)
			if (at[i] == null)
				row.put("sField" + i, "");
			else
				row.put(at[i].split(" ")[0], v.get(at[i].split(" ")[1]));
		return row;
	}

	static boolean starts(String tag, String search) {
		return !tag.isEmpty() && tag.toUpperCase().startsWith(search.toUpperCase());
	}

	static Map<String, String> animal(RegistryStub stub, String assnReg) {
		String[] p = assnReg.split(" ");
		Map<String, String> a = p.length == 2 ? stub.find("animals", "regNum", p[1]) : null;
		return a != null && a.get("assn").equals(p[0]) ? a : null;
	}

	static void regCheck(RegistryStub stub, String assnReg, String sex, String who, List<String> why) {
		Map<String, String> a = animal(stub, assnReg);
		if (!assnReg.isEmpty() && (a == null || !a.get("sex").equals(sex)))
			why.add(who + " registration " + assnReg + " not found.");
	}

	/** A date sent as M/d/yy (the form's pickers) or MM/dd/yyyy; null when empty or not a date. */
	static Date date(String s, String what, List<String> why) {
		if (s.isEmpty())
			return null;
		SimpleDateFormat in = new SimpleDateFormat("M/d/yy");
		in.setLenient(false);
		try {
			return in.parse(s);
		} catch (ParseException e) {
			why.add(what + " " + s + " is not a date.");
			return null;
		}
	}

	static String fmt(Date d) {
		return d == null ? "" : new SimpleDateFormat("MM/dd/yyyy").format(d);
	}
}
