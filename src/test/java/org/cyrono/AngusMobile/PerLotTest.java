/*
 * Exercises two My Herd tools, performance lot search and animal buyer search. Each goes from its
 * search form to a results list and then to a detail screen. Tests check the row text, the extras
 * passed between screens and the web page each row or arrow opens. Lists page through a trailing
 * "Click here for more data..." row. more() waits until the first row changes, because the next
 * page replaces the list asynchronously. Most tests log in through myHerd, and those that only
 * need the no-data reply use loggedIn with a wrong password.
 */
package org.cyrono.AngusMobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import valvadex.ai_angusanalytics.AngusMobile.R;

/** Performance lot search and animal buyer search, from My Herd, against the stand-in. */
public class PerLotTest extends AppTest {

	/**
	 * Text of the trailing paging row; more() checks it before tapping.
	 */
	static final String MORE = "Click here for more data...";
	/**
	 * A registration number is appended to this to build an animal's expected page.
	 */
	static final String ANIMAL_PAGE = "https://members.cattle-registry.example/Animal?regNum=";

	/** Clicks the button with this text and starts the screen it opens. */
	private static <T extends Activity> T open(Activity from, String button, Class<T> cls) {
		click(from, button);
		return start(cls, next(from, cls));
	}

	/** Taps the arrow of row i. */
	private static void arrow(ListView list, int i) {
		// The row view is built from the adapter with no recycled view, so rows that are not laid
		// out on screen, such as a paging row at 5, can still be clicked.
		list.getAdapter().getView(i, null, list).findViewById(R.id.listArrow).performClick();
	}

	/** Taps the "more" row i and waits for the next page. */
	private static void more(ListView list, int i) {
		assertEquals(MORE, row(list, i));
		// The old first row is kept so the wait below can tell when the next page has replaced it;
		// a page that starts with the same text would keep the wait from ending.
		String first = row(list, 0);
		tap(list, i);
		waitFor(() -> !row(list, 0).equals(first));
	}

	@Test
	public void perLotSearchWeaningLotsAndAnimals() {
		PerLotSearchActivity search = open(myHerd("1001", "prairie1"), "Performance Lot Search", PerLotSearchActivity.class);
		// Weaning is the type selected when the form opens.
		assertEquals("Weaning", ((Spinner) search.findViewById(R.id.spType)).getSelectedItem());
		PerLotSearchResultsActivity results = open(search, "Search", PerLotSearchResultsActivity.class);
		ListView lots = list(results, R.id.lvDataAhirWork);
		assertEquals(2, lots.getCount()); // the 2018 lot is more than 5 years back
		assertEquals("Process Dt:10/14/2024   Lot Id:W24-1\nType:Weaning Weights   7 Head", row(lots, 0));
		assertEquals("Process Dt:10/16/2023   Lot Id:W23-1\nType:Weaning Weights   5 Head", row(lots, 1));
		tap(lots, 0);
		Intent lot = next(results, PerLotSearchDtlActivity.class);
		// The lot's PerfActionCt is passed to the detail screen in the intent.
		assertEquals("1203", lot.getStringExtra("PerfActionCt"));
		int shown = ShadowDialog.getShownDialogs().size();
		PerLotSearchDtlActivity dtl = start(PerLotSearchDtlActivity.class, lot);
		ListView animals = list(dtl, R.id.lvDataAhirWorkDtl);
		// 5 animals plus the paging row.
		assertEquals(6, animals.getCount());
		assertEquals("Sex:C  Assn Num:20004002\nName:Prairie Wind Blackcap 401\nTatt/Brand:C401  Tag:K41\n"
				+ "Birth Dt:03/04/2024  BW 72  CE 1\nDam Assn:18002002  Dam Tag:Y11", row(animals, 1));
		tap(animals, 0);
		assertEquals(ANIMAL_PAGE + "20004001", viewerUrl(dtl));
		arrow(animals, 1); // each arrow opens its own row's page
		assertEquals(ANIMAL_PAGE + "20004002", viewerUrl(dtl));
		more(animals, 5);
		assertEquals(2, animals.getCount());
		assertTrue(row(animals, 1).contains("Name:Prairie Wind Tradition 406"));
		// each load's progress dialog belongs to the main thread, the one whose looper runs (draws it)
		List<Dialog> dialogs = ShadowDialog.getShownDialogs().subList(shown, ShadowDialog.getShownDialogs().size());
		// One progress dialog for the first page and one for the page loaded by more().
		assertEquals(2, dialogs.size());
		for (Dialog d : dialogs)
			assertTrue(onMainLooper(d));
	}

	@Test
	public void perLotAllPagesAndArrows() {
		PerLotSearchActivity search = open(myHerd("1001", "prairie1"), "Performance Lot Search", PerLotSearchActivity.class);
		((Spinner) search.findViewById(R.id.spType)).setSelection(0);
		PerLotSearchResultsActivity results = open(search, "Search", PerLotSearchResultsActivity.class);
		ListView lots = list(results, R.id.lvDataAhirWork);
		assertEquals(6, lots.getCount());
		// A carcass data lot adds a harvest line, and its Year field is empty.
		assertEquals("Process Dt:12/01/2025   Lot Id:K25-1\nType:Carcass Data  1 Head\n"
				+ "Harvest Dt:11/20/2025   Plant 12   FEEDLOT A\n   Year:", row(lots, 0));
		arrow(lots, 1); // the arrow opens its own lot, the cow data lot
		Intent lot = next(results, PerLotSearchDtlActivity.class);
		// The arrow passes its own lot's LotId and PerfActionCt, not those of row 0.
		assertEquals("C25-1", lot.getStringExtra("LotId"));
		assertEquals("1210", lot.getStringExtra("PerfActionCt"));
		ListView cows = list(start(PerLotSearchDtlActivity.class, lot), R.id.lvDataAhirWorkDtl);
		assertEquals("Tatt/Brand:P100  Tag:Y10\nAssn:18002001  Birth Dt:02/10/2017\n"
				+ "Process Dt:09/30/2025  Disposal Dt:  Measure Dt:09/26/2025\nWT:1210   HT:52  Condition:5\n"
				+ "Temper:2  Disposal:", row(cows, 0));
		arrow(lots, 5); // the more row's arrow pages too, and the next page is still of every type
		// The new page starts with lot F25-1, ends with W23-1 and has no paging row, so it holds 4
		// rows.
		waitFor(() -> row(lots, 0).contains("F25-1"));
		assertEquals(4, lots.getCount());
		assertTrue(row(lots, 3).contains("Lot Id:W23-1"));
	}

	@Test
	public void perLotWrongPasswordFindsNothing() {
		loggedIn("1001", "wrong");
		PerLotSearchResultsActivity results = open(start(PerLotSearchActivity.class), "Search", PerLotSearchResultsActivity.class);
		ListView lots = list(results, R.id.lvDataAhirWork);
		// A wrong stored password gets the reply's single "No animals found" row.
		assertEquals(1, lots.getCount());
		assertEquals("No animals found. Try changing search criteria.", row(lots, 0));
	}

	@Test
	public void buyerSearchPagesAndOpensABuyer() {
		AnmBuyerSearchActivity search = open(myHerd("1001", "prairie1"), "Animal Buyer Search", AnmBuyerSearchActivity.class);
		AnmBuyerSearchResultsActivity results = open(search, "Search", AnmBuyerSearchResultsActivity.class);
		ListView buyers = list(results, R.id.lvDataAnmBuyerSearch);
		// 5 buyers plus the paging row.
		assertEquals(6, buyers.getCount()); // the 2019 buyer is more than 5 years back
		assertEquals("Blue Bluff Cattle (1006)\nBroken Bow, Nebraska - 1 head, last sale 03/22/2026", row(buyers, 0));
		arrow(buyers, 3);
		// The arrow on row 3 opens that buyer's detail, with its code in sBuyerCode.
		assertEquals("1002", next(results, AnmBuyerSearchDtlActivity.class).getStringExtra("sBuyerCode"));
		more(buyers, 5);
		assertEquals(2, buyers.getCount());
		assertEquals("Sandhills Feeders (C502)\nValentine, Nebraska - 1 head, last sale 11/05/2025", row(buyers, 0));
		tap(buyers, 1);
		Intent buyer = next(results, AnmBuyerSearchDtlActivity.class);
		assertEquals("1004", buyer.getStringExtra("sBuyerCode"));
		// The years-back choice, 5 unless the form changes it, is passed along as sYrsBack.
		assertEquals("5", buyer.getStringExtra("sYrsBack"));
		AnmBuyerSearchDtlActivity dtl = start(AnmBuyerSearchDtlActivity.class, buyer);
		ListView bought = list(dtl, R.id.lvDataAnmBuyerSearchDtl);
		assertEquals(6, bought.getCount());
		assertEquals("Willow Creek Angus\nBroken Bow, Nebraska 68822\n(555) 204-1004\ncattle@willowcreek.example",
				text(dtl, R.id.tvAnmBuyerSearchDtl).trim());
		assertEquals("Reg No. 20003001\nName: Prairie Wind Blackcap 301\nTattoo: C301 Birth Dt: 02/20/2023\n"
				+ "Sex: C Sale Dt: 10/15/2024", row(bought, 0));
		more(bought, 5);
		assertEquals(2, bought.getCount());
		// The header keeps the buyer after the sold-animals list pages.
		assertTrue(text(dtl, R.id.tvAnmBuyerSearchDtl).startsWith("Willow Creek Angus"));
		tap(bought, 1);
		assertEquals(ANIMAL_PAGE + "20003007", viewerUrl(dtl));
	}

	@Test
	public void buyerSearchByCodeOpensTheOnlyBuyer() {
		AnmBuyerSearchActivity search = open(myHerd("1001", "prairie1"), "Animal Buyer Search", AnmBuyerSearchActivity.class);
		type(search, R.id.txtBuyerCode, "1002");
		AnmBuyerSearchResultsActivity results = open(search, "Search", AnmBuyerSearchResultsActivity.class);
		// A search that returns a single buyer opens its detail directly and finishes the results
		// screen.
		waitFor(results::isFinishing);
		AnmBuyerSearchDtlActivity dtl = start(AnmBuyerSearchDtlActivity.class, next(results, AnmBuyerSearchDtlActivity.class));
		ListView bought = list(dtl, R.id.lvDataAnmBuyerSearchDtl);
		assertEquals(1, bought.getCount());
		assertTrue(row(bought, 0).startsWith("Reg No. 20003008\nName: Prairie Wind Resource 308"));
	}

	@Test
	public void buyerSearchByNameStateTypeYearsAndOwners() {
		AnmBuyerSearchActivity search = open(myHerd("1001", "prairie1"), "Animal Buyer Search", AnmBuyerSearchActivity.class);
		type(search, R.id.txtBuyerName, "angus");
		Spinner st = search.findViewById(R.id.spState);
		for (int i = 0; i < st.getCount(); i++)
			if (st.getItemAtPosition(i).equals("Nebraska"))
				st.setSelection(i);
		((Spinner) search.findViewById(R.id.spTypeOfBuyer)).setSelection(1);
		search.findViewById(R.id.rb10YrsBack).performClick();
		((CheckBox) search.findViewById(R.id.cbIncludeOwners)).performClick();
		ListView buyers = list(open(search, "Search", AnmBuyerSearchResultsActivity.class), R.id.lvDataAnmBuyerSearch);
		assertEquals(2, buyers.getCount()); // not Blue Bluff Cattle: sold with co-owners
		assertTrue(row(buyers, 0).startsWith("Meadowlark Angus (1007)\n"));
		assertTrue(row(buyers, 1).startsWith("Willow Creek Angus (1004)\n"));
	}

	@Test
	public void buyerSearchNoDataRowClosesTheList() {
		loggedIn("1001", "wrong");
		AnmBuyerSearchResultsActivity results = open(start(AnmBuyerSearchActivity.class), "Search", AnmBuyerSearchResultsActivity.class);
		ListView buyers = list(results, R.id.lvDataAnmBuyerSearch);
		assertEquals(1, buyers.getCount());
		assertEquals("No data found that meets the criteria.", row(buyers, 0));
		// Unlike the member and account lists, tapping this no-data row finishes the results
		// screen.
		tap(buyers, 0);
		assertTrue(results.isFinishing());
	}
}
