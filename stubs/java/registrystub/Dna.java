/* Part of the stand-in for the registry's web service, for tests and the start example (see RegistryStub). */
package registrystub;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * DNA testing results: defect lab statuses (dna_defects), genomic test files (dna_genomic) and
 * parentage files (dna_parentage), each row one animal a member submitted (member column).
 */
class Dna {

	static final String MORE = "Click here for more data...";
	static final String NO_ANIMALS = "No animals found. Try changing search criteria.";
	static final String NO_DATA = "No data found. Try changing search criteria.";
	static final String WEB = "https://www.cattle-registry.example/";

	static void register(RegistryStub stub) {
		stub.on("GetDnaDefLabReport", f -> defLab(stub, f));
		stub.on("GetDnaTestingGenomicReport", f -> files(stub, f, "dna_genomic"));
		stub.on("GetDnaTestingGenomicParentageReport", f -> files(stub, f, "dna_parentage"));
		stub.on("GetGenomicTestResultsDtls", f -> fileAnimals(stub, f, "dna_genomic"));
		stub.on("GetGenomicParentageResultsDtls", f -> fileAnimals(stub, f, "dna_parentage"));
	}

	/**
	 * Rows: info, EPD, dam EPD, sire EPD, reg num (a non-empty last field); "more" is only its text and
	 * the next index; no match is the single message row.
	 */
	static String defLab(RegistryStub stub, Map<String, String> f) {
		Map<String, String> m = stub.member(f);
		if (m == null)
			return NO_ANIMALS;
		List<Map<String, String>> found = new ArrayList<>();
		for (Map<String, String> d : stub.table("dna_defects")) {
			Map<String, String> a = stub.find("animals", "regNum", d.get("regNum"));
			if (d.get("member").equals(m.get("memberCode")) && d.get("defect").equals(f.get("anmDefectCt"))
					&& (a.get("owner").equals(m.get("memberCode")) || "All".equals(f.get("includeOwners")))) {
				Map<String, String> r = new LinkedHashMap<>(a);
				r.putAll(d);
				found.add(r);
			}
		}
		String by = f.getOrDefault("sortBy", "");
		Comparator<Map<String, String>> c = Comparator.comparing(r -> by.equals("anm_birth_dt") ? ymd(r.get("birthDt"))
				: by.equals("tatt_tag_str") ? r.get("tattoo") + r.get("tag") : by.equals("dam_ident_num") ? r.get("damReg")
				: by.equals("sire_ident_num") ? r.get("sireReg") : by.equals("defect_status") ? r.get("status") : "");
		c = c.thenComparing(r -> r.get("regNum"));
		found.sort("DESC".equals(f.get("sortDir")) ? c.reversed() : c);
		List<List<String>> out = new ArrayList<>();
		for (Map<String, String> r : found) {
			Map<String, String> owner = stub.find("members", "memberCode", r.get("owner"));
			out.add(List.of(animal(r) + "\n" + r.get("defect") + ": " + r.get("status") + " (tested " + r.get("testDt") + ")"
					+ (r.get("owner").equals(m.get("memberCode")) ? "" : "\nOwner " + owner.get("name")),
					epd(r.get("regNum")), epd(r.get("damReg")), epd(r.get("sireReg")), r.get("regNum")));
		}
		if (out.isEmpty())
			out.add(List.of(NO_ANIMALS));
		return page(out, f, n -> List.of(MORE, n));
	}

	/**
	 * One row a file holding the member's animals that match: info, file num, process date, "0"; "more"
	 * has the next index in [3]; no match is the single message row.
	 */
	static String files(RegistryStub stub, Map<String, String> f, String table) {
		Map<String, String> m = stub.member(f);
		Map<String, List<String>> files = new LinkedHashMap<>();
		String reg = f.getOrDefault("regNum", ""), assn = f.getOrDefault("assn", ""), tt = f.getOrDefault("tagTatt", "");
		for (Map<String, String> r : m == null ? List.<Map<String, String>>of() : stub.table(table)) {
			Map<String, String> a = stub.find("animals", "regNum", r.get("regNum"));
			if (r.get("member").equals(m.get("memberCode")) && (reg.isEmpty() || reg.equals(a.get("regNum"))
					&& (assn.isEmpty() || assn.equals("ALL") || assn.equalsIgnoreCase(a.get("assn"))))
					&& (tt.isEmpty() || tt.equalsIgnoreCase(a.get("tattoo")) || tt.equalsIgnoreCase(a.get("tag"))))
				files.put(r.get("fileNum"), Arrays.asList(r.get("fileNum"), r.get("processDt")));
		}
		List<List<String>> out = new ArrayList<>();
		for (List<String> file : files.values()) {
			long n = stub.table(table).stream().filter(r -> r.get("fileNum").equals(file.get(0))).count();
			out.add(List.of("File " + file.get(0) + "  Processed " + file.get(1) + "\n" + n + " animals", file.get(0), file.get(1), "0"));
		}
		out.sort(Comparator.comparing((List<String> r) -> ymd(r.get(2))).reversed());
		if (out.isEmpty())
			out.add(List.of(NO_DATA));
		return page(out, f, n -> List.of(MORE, "", "", n));
	}

	/**
	 * The member's animals in one file. Genomic: info, EPD, dam EPD, DNA data, file url (the last two
	 * empty while the call rate is pending); "more" is only its text and the next index; no match is
	 * the single message row. Parentage: info, EPD, file url, parentage url (the last two empty while
	 * the results are pending); "more" has the next index in [3].
	 */
	static String fileAnimals(RegistryStub stub, Map<String, String> f, String table) {
		Map<String, String> m = stub.member(f);
		boolean gen = table.equals("dna_genomic");
		List<List<String>> out = new ArrayList<>();
		for (Map<String, String> r : m == null ? List.<Map<String, String>>of() : stub.table(table)) {
			Map<String, String> a = stub.find("animals", "regNum", r.get("regNum"));
			boolean pending = gen ? r.get("callRate").isEmpty() : r.get("sireResult").equals("Pending");
			String file = pending ? "" : WEB + "Genomics/File?fileNum=" + r.get("fileNum");
			if (r.get("member").equals(m.get("memberCode")) && r.get("fileNum").equals(f.get("fileNum"))
					&& r.get("processDt").equals(f.get("processDt")))
				out.add(gen ? List.of(animal(a) + "\nCall rate " + (pending ? "pending" : r.get("callRate") + "%"), epd(a.get("regNum")),
						epd(a.get("damReg")), pending ? "" : WEB + "Genomics/Data?regNum=" + a.get("regNum"), file)
						: List.of(animal(a) + "\nSire: " + r.get("sireResult") + "\nDam: " + r.get("damResult"),
						epd(a.get("regNum")), file, pending ? "" : WEB + "Genomics/Parentage?regNum=" + a.get("regNum")));
		}
		if (out.isEmpty())
			out.add(gen ? List.of(NO_DATA) : List.of(NO_DATA, "", "", "0"));
		return page(out, f, n -> gen ? List.of(MORE, n) : List.of(MORE, "", "", n));
	}

	static String animal(Map<String, String> a) {
		return a.get("regNum") + " " + a.get("name") + "\nTattoo " + a.get("tattoo") + (a.get("tag").isEmpty() ? "" : "  Tag " + a.get("tag"))
				+ "  Born " + a.get("birthDt") + "\nSire " + dash(a.get("sireReg")) + "  Dam " + dash(a.get("damReg"));
	}

	static String dash(String s) {
		return s.isEmpty() ? "-" : s;
	}

	static String epd(String regNum) {
		return regNum.isEmpty() ? "" : WEB + "EPD?regNum=" + regNum;
	}

	static String ymd(String mdy) {
		return mdy.substring(6) + mdy.substring(0, 5);
	}

	/** The PAGE rows from the request's lastRowIndex, then a "more" row with the next index when rows remain. */
	static String page(List<List<String>> all, Map<String, String> f, java.util.function.Function<String, List<String>> more) {
		int from = Math.min(Integer.parseInt("0" + f.getOrDefault("lastRowIndex", "")), all.size()), to = Math.min(from + RegistryStub.PAGE, all.size());
		List<List<String>> out = new ArrayList<>(all.subList(from, to));
		if (to < all.size())
			out.add(more.apply(String.valueOf(to)));
		return RegistryStub.rows(out);
	}
}
