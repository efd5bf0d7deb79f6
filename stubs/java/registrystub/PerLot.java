/* Part of the stand-in for the registry's web service, for tests and the start example (see RegistryStub). */
package registrystub;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.IntFunction;

/**
 * Performance lot (work history) search and animal buyer search. Data: perlot_lots (a member's
 * processed lots), perlot_lot_animals (the animals of each lot, with measures), perlot_sales (animals
 * a member sold: buyer, date, jointOwner Y when sold with co-owners), perlot_sold (sold animals not in
 * animals.tsv) and perlot_buyers (commercial buyers; buyers with a member code are in members.tsv).
 */
class PerLot {

	static final String MORE = "Click here for more data...";
	static final String NO_LOTS = "No animals found. Try changing search criteria.";
	static final String NO_BUYERS = "No data found that meets the criteria.";
	static final String SITE = "https://members.cattle-registry.example/";
	static final DateTimeFormatter MDY = DateTimeFormatter.ofPattern("MM/dd/yyyy");

	static void register(RegistryStub stub) {
		stub.on("GetPerLotSearch", f -> lots(stub, f));
		stub.on("GetPerLotSearchDtl", f -> lotAnimals(stub, f));
		stub.on("GetAnmBuyerSearch", f -> buyers(stub, f));
	}

	/** The member's lots of a type ("All" = every type) processed within yearsBack years, newest first. */
	static String lots(RegistryStub stub, Map<String, String> f) {
		String type = f.getOrDefault("perfActionCt", "");
		List<Map<String, String>> lots = new ArrayList<>();
		if (stub.member(f) != null)
			for (Map<String, String> l : stub.table("perlot_lots"))
				if (l.get("memberCode").equals(f.get("memberCode")) && (type.equals("All") || type.equals(l.get("type")))
						&& within(l.get("processDt"), f.get("yearsBack")))
					lots.add(l);
		lots.sort(Comparator.comparing((Map<String, String> l) -> date(l.get("processDt"))).reversed());
		List<List<String>> rows = new ArrayList<>();
		String[] cols = { "processDt", "lotId", "testNum", "perfActionCt", "perfAction", null, "breedingSeasonCt",
				"breedingSeason", "breedingSeasonYr", "slaughterDt", "groupCode", "packingPlantId", "fileNum" };
		for (Map<String, String> l : lots) {
			String[] r = blank(28);
			for (int i = 0; i < cols.length; i++)
				r[i] = cols[i] == null ? animalsOf(stub, l.get("lotId")).size() + " Head" : l.get(cols[i]);
			r[13] = "0.00";
			r[14] = l.get("recvdDt");
			r[15] = l.get("processDt");
			r[19] = l.get("memberCode");
			r[21] = "0";
			r[22] = "N";
			r[24] = "N";
			r[27] = l.get("fileName");
			rows.add(Arrays.asList(r));
		}
		return page(rows, f.get("lastRowIndex"), n -> List.of(MORE, "" + n, "", "" + n), List.of(NO_LOTS, "", "", "0"));
	}

	/** The animals of the lot the request's keys name (a PAP Score lot's test number is its file name). */
	static String lotAnimals(RegistryStub stub, Map<String, String> f) {
		Map<String, String> lot = null;
		if (stub.member(f) != null)
			for (Map<String, String> l : stub.table("perlot_lots")) {
				boolean same = l.get("memberCode").equals(f.get("memberCode"))
						&& l.get(l.get("perfActionCt").equals("1231") ? "fileName" : "testNum").equals(f.get("testNum"));
				for (String k : List.of("perfActionCt", "lotId", "breedingSeasonCt", "breedingSeasonYr", "processDt", "slaughterDt"))
					same &= l.get(k).equals(f.get(k));
				if (same)
					lot = l;
			}
		List<List<String>> rows = new ArrayList<>();
		for (Map<String, String> a : lot == null ? List.<Map<String, String>>of() : animalsOf(stub, lot.get("lotId"))) {
			Map<String, String> an = animal(stub, a.get("regNum"));
			Map<String, String> dam = animal(stub, an.get("damReg"));
			String[] r = blank(21);
			r[0] = lot.get("lotId");
			r[2] = an.get("sex");
			r[3] = an.get("regNum");
			r[4] = an.get("name");
			r[5] = an.get("tattoo");
			r[6] = an.get("tag");
			r[7] = an.get("birthDt");
			r[8] = "BW " + an.get("birthWt");
			r[9] = an.get("damReg");
			r[10] = dam == null ? "" : dam.get("tag");
			r[11] = "CE " + an.get("calvingEase");
			r[12] = lot.get("processDt");
			r[13] = a.get("disposalDt");
			r[14] = a.get("measureDt");
			r[15] = a.get("wt");
			r[16] = a.get("ht");
			r[17] = a.get("condition");
			r[18] = a.get("temper");
			r[19] = a.get("disposal");
			r[20] = SITE + "Animal?regNum=" + an.get("regNum");
			rows.add(Arrays.asList(r));
		}
		return page(rows, f.get("lastRowIndex"), n -> marker(MORE, n), marker(NO_LOTS, 0));
	}

	/**
	 * Buyers of the member's animals: isDtls "F" gives one row per buyer (by name), "T" the animals one
	 * buyer bought (newest sale first), each headed by the buyer's contact details. typeOfBuyer A = all,
	 * B = registry members, C = commercial buyers; includeOwners "None" leaves out joint-owner sales.
	 */
	static String buyers(RegistryStub stub, Map<String, String> f) {
		String type = f.getOrDefault("typeOfBuyer", "A"), code = f.getOrDefault("buyerCode", "");
		String st = f.getOrDefault("buyerSt", ""), name = f.getOrDefault("buyerName", "").toLowerCase();
		Map<String, List<Map<String, String>>> byBuyer = new TreeMap<>();
		if (stub.member(f) != null)
			for (Map<String, String> s : stub.table("perlot_sales")) {
				Map<String, String> b = buyer(stub, s.get("buyerCode"));
				if (s.get("seller").equals(f.get("memberCode")) && (code.isEmpty() || code.equalsIgnoreCase(b.get("code")))
						&& (type.equals("A") || type.equals(b.get("type"))) && (st.isEmpty() || st.equals("null") || st.equalsIgnoreCase(b.get("st")))
						&& b.get("name").toLowerCase().contains(name) && within(s.get("saleDt"), f.get("yrsBack"))
						&& (!"None".equals(f.get("includeOwners")) || s.get("jointOwner").equals("N")))
					byBuyer.computeIfAbsent(b.get("name"), k -> new ArrayList<>()).add(s);
			}
		List<List<String>> rows = new ArrayList<>();
		for (List<Map<String, String>> sales : byBuyer.values()) {
			sales.sort(Comparator.comparing((Map<String, String> s) -> date(s.get("saleDt"))).reversed());
			Map<String, String> b = buyer(stub, sales.get(0).get("buyerCode"));
			if ("T".equals(f.get("isDtls"))) {
				String header = "<b>" + b.get("name") + "</b><br>" + b.get("city") + ", " + b.get("st") + " " + b.get("zip")
						+ "<br>" + b.get("phone") + "<br>" + b.get("email");
				for (Map<String, String> s : sales) {
					Map<String, String> an = animal(stub, s.get("regNum"));
					rows.add(List.of(header, "", s.get("saleDt"), an.get("birthDt"), an.get("tattoo"), an.get("regNum"),
							an.get("name"), SITE + "Animal?regNum=" + an.get("regNum"), an.get("sex")));
				}
			} else {
				String[] r = blank(13);
				r[0] = b.get("name") + " (" + b.get("code") + ")";
				r[1] = b.get("code");
				r[2] = b.get("city") + ", " + b.get("st") + " - " + sales.size() + " head, last sale " + sales.get(0).get("saleDt");
				r[9] = f.get("includeOwners");
				r[10] = f.get("yrsBack");
				r[11] = type;
				r[12] = "T";
				rows.add(Arrays.asList(r));
			}
		}
		return page(rows, f.get("lastRowIndex"), n -> List.of(MORE, "" + n), List.of(NO_BUYERS));
	}

	/** PAGE rows from the index "from" ("" = 0), then a "more" row with the next index; none when no rows. */
	static String page(List<List<String>> rows, String from, IntFunction<List<String>> more, List<String> none) {
		int start = Math.min(rows.size(), from == null || from.isEmpty() ? 0 : Integer.parseInt(from));
		int end = Math.min(rows.size(), start + RegistryStub.PAGE);
		if (start == end)
			return RegistryStub.rows(List.of(none));
		List<List<String>> out = new ArrayList<>(rows.subList(start, end));
		if (end < rows.size())
			out.add(more.apply(end));
		return RegistryStub.rows(out);
	}

	/** A lot-animal marker row: 21 fields (the screen reads field 20 of every row), the index in [1] and [20]. */
	static List<String> marker(String text, int index) {
		String[] r = blank(21);
		r[0] = text;
		r[1] = r[20] = "" + index;
		return Arrays.asList(r);
	}

	static List<Map<String, String>> animalsOf(RegistryStub stub, String lotId) {
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> a : stub.table("perlot_lot_animals"))
			if (a.get("lotId").equals(lotId))
				out.add(a);
		return out;
	}

	/** An animal of the shared herd or one of the sold animals, or null. */
	static Map<String, String> animal(RegistryStub stub, String regNum) {
		if (regNum.isEmpty())
			return null;
		Map<String, String> a = stub.find("animals", "regNum", regNum);
		return a != null ? a : stub.find("perlot_sold", "regNum", regNum);
	}

	/** A buyer's contact details and type: B for a registry member, C for a commercial buyer. */
	static Map<String, String> buyer(RegistryStub stub, String code) {
		Map<String, String> m = stub.find("members", "memberCode", code);
		Map<String, String> b = new HashMap<>(m != null ? m : stub.find("perlot_buyers", "buyerCode", code));
		b.put("code", code);
		b.put("type", m != null ? "B" : "C");
		return b;
	}

	static boolean within(String mdy, String yearsBack) {
		return yearsBack == null || yearsBack.isEmpty() || !date(mdy).isBefore(LocalDate.now().minusYears(Integer.parseInt(yearsBack)));
	}

	static LocalDate date(String mdy) {
		return LocalDate.parse(mdy, MDY);
	}

	static String[] blank(int n) {
		String[] r = new String[n];
		Arrays.fill(r, "");
		return r;
	}
}
