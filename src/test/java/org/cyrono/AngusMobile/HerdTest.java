/*
 * Drives the My Herd report screens under Robolectric against the registry stub. Each test logs
 * member 1001 in through open, fills a search form, runs the search, then walks the results list,
 * its paging row, the detail screen and the detail's web buttons. The helpers always chain the
 * same way: click a button, take the intent that click started with next, start that activity, and
 * wait for its background load before reading rows or text. The form activity stays alive across
 * searches, so one form serves many criteria in a test, with Clear or new typing changing fields
 * between runs.
 */
package org.cyrono.AngusMobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static valvadex.ai_angusanalytics.AngusMobile.R.id.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import registrystub.RegistryStub;

/** Herd inventory, current calf inventory, animal notes, produce of dam and the potential carrier report. */
public class HerdTest extends AppTest {

	/**
	 * Base that every web button's expected viewer address starts with; each assertion adds a page
	 * name and a registration-number query to it.
	 */
	static final String WEB = "https://www.cattle-registry.example/";
	/**
	 * These class constants tell search, detail and only which started activity to expect after a
	 * click or a tap.
	 */
	static final Class<HerdInventoryResultsActivity> HERD_RESULTS = HerdInventoryResultsActivity.class;
	static final Class<HerdInventoryDtlActivity> HERD_DTL = HerdInventoryDtlActivity.class;
	static final Class<CurrentCalfInvResultsActivity> CALF_RESULTS = CurrentCalfInvResultsActivity.class;
	static final Class<CurrentCalfInvDtlActivity> CALF_DTL = CurrentCalfInvDtlActivity.class;
	static final Class<ProduceOfDamResultsActivity> DAM_RESULTS = ProduceOfDamResultsActivity.class;
	static final Class<PotentialCarrierReportResultsActivity> CARRIER_RESULTS = PotentialCarrierReportResultsActivity.class;
	static final Class<PotentialCarrierReportDtlActivity> CARRIER_DTL = PotentialCarrierReportDtlActivity.class;

	/**
	 * Not final, so a test can change it before calling open. herdInventorySearchModes sets a
	 * wrong one to reach a form whose animal set list comes back empty.
	 */
	private String password = "prairie1";

	/** My Herd, member 1001 logging in, then the button's form once its lists are loaded. */
	private <T extends Activity> T open(String button, Class<T> cls) {
		// Starting from empty credentials and no cached animal sets means the form fetches its own
		// lists after this login.
		loggedIn("", "");
		Common.ioAnmSet = null; // as a login does
		MyHerdActivity my = start(MyHerdActivity.class);
		// The member's credentials are stored only after My Herd is up and before the button
		// click, so the form opens as member 1001.
		loggedIn("1001", password);
		click(my, button);
		T form = start(cls, next(my, cls));
		// The animal set spinner gets an adapter only when the form's list load finishes.
		// Returning earlier would let a test pick or search before the lists exist.
		waitFor(() -> ((Spinner) form.findViewById(spAnmSet)).getAdapter() != null);
		return form;
	}

	/**
	 * Clicks by view id, used for radio buttons and check boxes, where click looks a button up by
	 * its label.
	 */
	private static void press(Activity a, int id) { a.findViewById(id).performClick(); }

	private static void pick(Activity a, int id, int position) { ((Spinner) a.findViewById(id)).setSelection(position); }

	/**
	 * Every call starts a fresh results activity, so the same form can be searched again after its
	 * criteria change.
	 */
	private static <T extends Activity> T search(Activity form, Class<T> cls) {
		click(form, "Search");
		return start(cls, next(form, cls));
	}

	/**
	 * Only the first page comes back, and a paging row, when present, is counted among the rows.
	 */
	private static List<String> hits(Activity form, Class<? extends Activity> cls, int id) {
		return rows(list(search(form, cls), id));
	}

	/** Taps a list row that reloads the list (the "more" row) and waits for the new page. */
	private static void more(Activity a, int id, int i) {
		var l = list(a, id);
		// The list view itself stays the same across pages, so the reload shows up as a different
		// adapter instance.
		var old = l.getAdapter();
		tap(l, i);
		waitFor(() -> l.getAdapter() != old);
	}

	/** The detail a tap on row i opens. */
	private static <T extends Activity> T detail(Activity results, int id, int i, Class<T> cls) {
		tap(list(results, id), i);
		return start(cls, next(results, cls));
	}

	/** The detail a search with a single match opens by itself. */
	private static <T extends Activity> T only(Activity form, Class<? extends Activity> results, Class<T> cls) {
		Activity res = search(form, results);
		// A search with one match finishes its results screen and starts the detail itself.
		// Waiting for isFinishing makes sure that detail's intent is there for next.
		waitFor(res::isFinishing);
		return start(cls, next(res, cls));
	}

	private static String url(Activity a, String button) {
		click(a, button);
		return viewerUrl(a);
	}

	/**
	 * Returns whatever toast came last, so it shows a validation message only if this click raised
	 * one.
	 */
	private static String toastAfter(Activity form, String button) {
		click(form, button);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void herdInventoryListsPagesAndOpensAnAnimal() {
		var form = open("Herd Inventory", HerdInventoryActivity.class);
		// A partial registration number matches several animals, and the second entry of each sort
		// spinner sets the order that puts AAA 18002005 first.
		type(form, txtRegNum, "1800200");
		pick(form, spSortBy, 1);
		pick(form, spSortDir, 1);
		var res = search(form, HERD_RESULTS);
		var page = rows(list(res, lvDataHerdInv));
		// A full page is five animals plus the paging row at index 5.
		assertEquals(6, page.size());
		assertEquals("AAA 18002005\nSex: C | Tatt: P104 Tag: Y14 | Birth Date: 06/14/2017\nDam Tag:  Dam: \n"
				+ "Sire Tag:  Sire: AAA 17001001\nElec Store: Y", page.get(0));
		assertEquals("Click here for more data...", page.get(5));
		// Only three rows remain after the more row loads, so the next page replaces the first
		// rather than being appended to it.
		more(res, lvDataHerdInv, 5);
		page = rows(list(res, lvDataHerdInv));
		assertEquals(3, page.size());
		// Contains checks tie the test to the detail's fields rather than to its full line layout.
		var dtl = detail(res, lvDataHerdInv, 1, HERD_DTL);
		var shown = text(dtl, tvHerdInvDtl);
		for (String s : new String[] { "AAA 18002001", "Tatt: P100", "Tag: Y10", "Birth Date: 02/10/2017",
				"EID: 840003100200000", "Name: Stonebridge Resource 101" })
			assertTrue(s, shown.contains(s));
		// Each button sends the viewer to a page keyed by a registration number: Sire EPD uses the
		// sire's number and the other buttons use the animal's own.
		assertEquals(WEB + "EPD?aaa=18002001", url(dtl, "Calf EPD"));
		assertEquals(WEB + "EPD?aaa=17001001", url(dtl, "Sire EPD"));
		assertEquals(WEB + "Transfer?aaa=18002001", url(dtl, "Transfer"));
		assertEquals(WEB + "AHIR?aaa=18002001", url(dtl, "AHIR Data"));
		assertEquals(WEB + "Progeny?aaa=18002001", url(dtl, "Progeny"));
	}

	@Test
	public void herdInventorySearchModes() throws Exception {
		var form = open("Herd Inventory", HerdInventoryActivity.class);
		// With no criteria typed, the first page holds six rows.
		assertEquals(6, hits(form, HERD_RESULTS, lvDataHerdInv).size());
		type(form, txtBegYr, "2019");
		type(form, txtEndYr, "2019");
		// The year range 2019 to 2019 together with the third sex entry narrows the list to three
		// animals.
		pick(form, spSex, 2);
		var found = hits(form, HERD_RESULTS, lvDataHerdInv);
		assertEquals(3, found.size());
		assertTrue(found.get(2).startsWith("AAA 18003001\n"));
		// Ticking cbIncludeOwners brings the count from three down to two.
		press(form, cbIncludeOwners);
		assertEquals(2, hits(form, HERD_RESULTS, lvDataHerdInv).size());
		// A begin year with an empty end year is refused with a toast, and no search is run.
		type(form, txtEndYr, "");
		assertEquals("Invalid Begin and End Years", toastAfter(form, "Search"));
		// Clear resets the criteria, so the tattoo alone decides the next search. P107 matches one
		// animal, which opens directly.
		click(form, "Clear");
		type(form, txtTatt, "P107");
		assertTrue(text(only(form, HERD_RESULTS, HERD_DTL), tvHerdInvDtl).contains("AAA 18002008"));
		type(form, txtTatt, "Z9");
		// A tattoo that matches nothing still opens a results screen, holding a single message
		// row.
		var none = search(form, HERD_RESULTS);
		assertEquals(List.of("No animals found. Try changing search criteria."), rows(list(none, lvDataHerdInv)));
		tap(list(none, lvDataHerdInv), 0); // the message row opens nothing and leaves no dialog up
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(none).peekNextStartedActivity());
		click(form, "Clear");
		// Animal set mode with the spinner's third entry gives four rows.
		press(form, rbAnmSet);
		pick(form, spAnmSet, 2);
		assertEquals(4, hits(form, HERD_RESULTS, lvDataHerdInv).size());
		// Last-six EID mode checks the length before searching. Four digits give a toast, while
		// six digits find one animal and go straight to its detail.
		press(form, rbLastSixEid);
		type(form, txtLastSixEid, "2004");
		assertEquals("EID must be 6 digits.", toastAfter(form, "Search"));
		type(form, txtLastSixEid, "200004");
		assertTrue(text(only(form, HERD_RESULTS, HERD_DTL), tvHerdInvDtl).contains("AAA 18002005"));

		// The test relies on table returning the stub's live list, so adding to it changes what
		// later searches see. The 1000 copies of the fourth animal, each with its own registration
		// number, push an unfiltered search past the limit.
		Method table = RegistryStub.class.getDeclaredMethod("table", String.class);
		table.setAccessible(true);
		@SuppressWarnings("unchecked")
		var animals = (List<Map<String, String>>) table.invoke(stub, "animals");
		for (int i = 0; i < 1000; i++) {
			var cow = new HashMap<>(animals.get(3));
			cow.put("regNum", "3100" + i);
			animals.add(cow);
		}
		// Clear drops the EID criterion, so the search now covers all animals. There are now more
		// than 1000 of them, and the results hold only the limit message.
		click(form, "Clear");
		assertEquals(List.of("Search returned more than 1000 animals. Please refine your search criteria."),
				hits(form, HERD_RESULTS, lvDataHerdInv));

		// With the wrong password stored, the form's animal set list is empty, so the Animal Set
		// button only shows a toast.
		password = "wrong";
		form = open("Herd Inventory", HerdInventoryActivity.class);
		assertEquals("There are no animal sets defined.", toastAfter(form, "Animal Set"));
	}

	@Test
	public void currentCalfInventory() {
		var form = open("Current Calf Inventory", CurrentCalfInvActivity.class);
		// A partial registration number, sorted by the fifth spSortBy entry and the second
		// direction, puts AAA 20004007 first.
		type(form, txtRegNum, "2000400");
		pick(form, spSortBy, 4);
		pick(form, spSortDir, 1);
		var res = search(form, CALF_RESULTS);
		var page = rows(list(res, lvDataCurrentCalfInv));
		assertEquals(6, page.size());
		assertEquals("AAA 20004007\nSex: B Tag/Tatt: K46/C406 | Birth Date: 03/09/2024\nDam Tag: Y16 Dam: AAA 18002007\n"
				+ "Sire Tag:  Sire: AAA 17001003", page.get(0));
		// The more row at index 5 swaps in a second page of two rows.
		more(res, lvDataCurrentCalfInv, 5);
		assertEquals(2, rows(list(res, lvDataCurrentCalfInv)).size());
		// Row 1 of that page is AAA 20004001. Dam EPD uses the dam's number, while AHIR uses the
		// calf's.
		var dtl = detail(res, lvDataCurrentCalfInv, 1, CALF_DTL);
		var shown = text(dtl, tvCurrentCalfInvDtl);
		for (String s : new String[] { "AAA 20004001", "Tag/Tatt: K40/C400", "Birth Date: 03/03/2024", "EID: 840003300400000",
				"Dam: AAA 18002001", "Tag: Y10", "Name: Oak Hill Highline 30" })
			assertTrue(s, shown.contains(s));
		assertEquals(WEB + "EPD?aaa=18002001", url(dtl, "Dam EPD"));
		assertEquals(WEB + "AHIR?aaa=20004001", url(dtl, "AHIR Data"));
		type(form, txtRegNum, "999"); // the service answers with its lone no-animals row
		assertEquals(List.of("No data found that meets the criteria. If more than 1000 animals are returned you will have "
				+ "to narrow down the animals returned by supplying a birth year range."), hits(form, CALF_RESULTS, lvDataCurrentCalfInv));

		// In tattoo/tag mode, K42 matches one calf, so its detail opens without a list.
		press(form, rbTattTag);
		type(form, txtTatt, "K42");
		assertTrue(text(only(form, CALF_RESULTS, CALF_DTL), tvCurrentCalfInvDtl).contains("Sex: S"));
		press(form, rbLastSixEid);
		type(form, txtLastSixEid, "400006");
		assertTrue(text(only(form, CALF_RESULTS, CALF_DTL), tvCurrentCalfInvDtl).contains("AAA 20004007"));
		// The second animal set has no calves here, so the results show the message row.
		press(form, rbAnmSet);
		pick(form, spAnmSet, 1);
		assertTrue(hits(form, CALF_RESULTS, lvDataCurrentCalfInv).get(0)
				.startsWith("No data found that meets the criteria."));
		// Birth year mode allows only the previous two years, so 1990 is refused with a toast.
		press(form, rbBirthYears);
		type(form, txtBegYr, "1990");
		assertEquals("Invalid Begin and End Years, previous 2 years allowed.", toastAfter(form, "Search"));
	}

	/** Saves on the note screen a detail opens; the detail it reopens. */
	private static <T extends Activity> T saveNote(Activity dtl, String note, Class<T> cls) {
		click(dtl, "Note");
		AnmCustUserNoteActivity screen = start(AnmCustUserNoteActivity.class, next(dtl, AnmCustUserNoteActivity.class));
		// The registration number appearing shows the note screen has loaded before anything is
		// typed or deleted.
		waitFor(() -> text(screen, txtRegNum).length() > 0);
		// A null note means delete: Delete raises a confirm dialog and its positive button is
		// pressed.
		if (note == null) {
			click(screen, "Delete");
			((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		} else {
			type(screen, txtAnmCustUserNote, note);
			click(screen, "Save");
		}
		// Save and delete both end with the note screen starting another activity. That is the
		// reopened detail, or the validation list when the note is refused.
		waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		return start(cls, next(screen, cls));
	}

	@Test
	public void animalNotes() {
		var form = open("Herd Inventory", HerdInventoryActivity.class);
		// A full registration number matches one animal, so the detail opens straight from the
		// search.
		type(form, txtRegNum, "18002001");
		var dtl = only(form, HERD_RESULTS, HERD_DTL);
		// The reopened detail still shows the animal's other fields along with the new note.
		dtl = saveNote(dtl, "Bred AI 5/1", HERD_DTL);
		assertTrue(text(dtl, tvHerdInvDtl).contains("EID: 840003100200000"));
		assertTrue(text(dtl, tvHerdInvDtl).contains("Note: Bred AI 5/1"));
		// A fresh search shows the note was kept by the service, not only by the reopened screen.
		dtl = only(form, HERD_RESULTS, HERD_DTL);
		assertTrue(text(dtl, tvHerdInvDtl).contains("Note: Bred AI 5/1"));
		// Saving again replaces the note, and deleting removes the Note line altogether.
		dtl = saveNote(dtl, "Open, cull", HERD_DTL);
		assertTrue(text(dtl, tvHerdInvDtl).contains("Note: Open, cull"));
		dtl = saveNote(dtl, null, HERD_DTL);
		assertFalse(text(dtl, tvHerdInvDtl).contains("Note:"));
		// At 201 characters, one over the limit, the save opens the validation list instead of the
		// detail.
		ValidationListActivity refused = saveNote(dtl, "x".repeat(201), ValidationListActivity.class);
		assertEquals(List.of("A note may have at most 200 characters."), rows(list(refused, lvData)));

		// Notes saved from a calf detail behave the same way and reopen the calf detail.
		var calves = open("Current Calf Inventory", CurrentCalfInvActivity.class);
		type(calves, txtRegNum, "20004003");
		var calf = only(calves, CALF_RESULTS, CALF_DTL);
		calf = saveNote(calf, "Weaned 10/2", CALF_DTL);
		assertTrue(text(calf, tvCurrentCalfInvDtl).contains("Name: Prairie Wind Steer 402"));
		assertTrue(text(calf, tvCurrentCalfInvDtl).contains("Note: Weaned 10/2"));
	}

	@Test
	public void produceOfDam() {
		var form = open("Produce of Dam", ProduceOfDamActivity.class);
		// Tattoo prefix P1 gives five dams and the more row on the first page, then three rows on
		// the next.
		press(form, rbTattTag);
		type(form, txtTatt, "P1");
		var res = search(form, DAM_RESULTS);
		var page = rows(list(res, lvDataProdofDam));
		assertEquals(6, page.size());
		assertEquals("AAA 18002001\nPrairie Wind Blackcap 100 | Tatt: P100 Tag: Y10 | Born: 02/10/2017 | Calves: 1", page.get(0));
		more(res, lvDataProdofDam, 5);
		assertEquals(3, rows(list(res, lvDataProdofDam)).size());
		// Row 2 of the second page is AAA 18002008, and both of its buttons use that number.
		var dtl = detail(res, lvDataProdofDam, 2, ProduceOfDamDtlActivity.class);
		assertTrue(text(dtl, tvProdOfDamDtl).startsWith("Dam: AAA 18002008 Prairie Wind Barbara 107"));
		assertEquals(WEB + "EPD?aaa=18002008", url(dtl, "Dam EPD"));
		assertEquals(WEB + "Progeny?aaa=18002008", url(dtl, "Progeny"));

		// With prefix H5 and previously owned dams included, there are two rows, the second marked
		// Owned before. Unticking the box leaves one match, which opens its detail directly.
		type(form, txtTatt, "H5");
		press(form, cbIncludePrevOwnedDams);
		page = hits(form, DAM_RESULTS, lvDataProdofDam);
		assertEquals(2, page.size());
		assertTrue(page.get(1).endsWith("| Owned before"));
		press(form, cbIncludePrevOwnedDams);
		assertTrue(text(only(form, DAM_RESULTS, ProduceOfDamDtlActivity.class), tvProdOfDamDtl).contains("AAA 18003001"));
		// Birth year mode needs both years. A begin year alone gives a toast, and 2017 to 2017
		// then finds two dams.
		press(form, rbBirthYears);
		type(form, txtBegYr, "2017");
		assertEquals("Invalid Begin and End Years", toastAfter(form, "Search"));
		type(form, txtEndYr, "2017");
		assertEquals(2, hits(form, DAM_RESULTS, lvDataProdofDam).size());
		// The first animal set gives four dams.
		press(form, rbAnmSet);
		pick(form, spAnmSet, 1);
		assertEquals(4, hits(form, DAM_RESULTS, lvDataProdofDam).size());
		// Registration number 999 matches nothing, so only the message row comes back.
		press(form, rbRegNum);
		type(form, txtRegNum, "999");
		assertEquals(List.of("No data found that meets the criteria."), hits(form, DAM_RESULTS, lvDataProdofDam));
	}

	@Test
	public void potentialCarrierReport() {
		var form = open("Potential Carrier Report", PotentialCarrierReportActivity.class);
		// A partial registration number fills a first page of five animals plus the paging row.
		type(form, txtRegNum, "1800200");
		var res = search(form, CARRIER_RESULTS);
		var page = rows(list(res, lvDataPotCarrier));
		assertEquals(6, page.size());
		assertEquals("AAA 18002001 Prairie Wind Blackcap 100 | Sex: C | Tatt: P100 Tag: Y10 | Born: 02/10/2017 | CA: Free", page.get(0));
		// The next page's call fails (as one that times out): the first page stays, and a tap opens the row it shows.
		prefs().edit().putString("WebSvcUrl", stub.url() + "down/").commit();
		// The paging tap runs against the down address. The test then waits for the latest dialog
		// to close and restores WebSvcUrl before any further call.
		tap(list(res, lvDataPotCarrier), 5);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		prefs().edit().putString("WebSvcUrl", stub.url()).commit();
		assertEquals(page, rows(list(res, lvDataPotCarrier)));
		assertTrue(text(detail(res, lvDataPotCarrier, 2, CARRIER_DTL), tvPotCarrRptDtl).startsWith("AAA 18002003 "));
		// With the address restored, the same row loads a second page of three rows.
		more(res, lvDataPotCarrier, 5);
		assertEquals(3, rows(list(res, lvDataPotCarrier)).size());
		// The fifth spPotCarrFree entry narrows a new search to three animals. The first of them,
		// AAA 18002003, gets a Potential Carrier address that carries its defect code.
		pick(form, spPotCarrFree, 4);
		res = search(form, CARRIER_RESULTS);
		assertEquals(3, rows(list(res, lvDataPotCarrier)).size());
		var dtl = detail(res, lvDataPotCarrier, 0, CARRIER_DTL);
		assertTrue(text(dtl, tvPotCarrRptDtl).contains("AAA 18002003 Prairie Wind Pride 102"));
		assertEquals(WEB + "CarrierReport?aaa=18002003&defect=CA", url(dtl, "Potential Carrier"));
		assertEquals(WEB + "EPD?aaa=18002003", url(dtl, "EPD"));

		// After the filter is reset, birth date mode with only an end date gives a toast. Adding a
		// begin date and the third sex entry then finds three animals.
		pick(form, spPotCarrFree, 0);
		press(form, rbBirthYears);
		type(form, txtEndBirthDt, "12/31/19");
		assertEquals("Invalid Begin and End Birth Dates", toastAfter(form, "Search"));
		type(form, txtBegBirthDt, "1/1/19");
		pick(form, spSex, 2);
		assertEquals(3, hits(form, CARRIER_RESULTS, lvDataPotCarrier).size());
		type(form, txtBegBirthDt, "");
		press(form, rbRegNum);
		// AAA 18002001 shows CA: Free on the first page, and its detail hides the Potential
		// Carrier button.
		type(form, txtRegNum, "18002001");
		dtl = only(form, CARRIER_RESULTS, CARRIER_DTL);
		assertEquals(View.INVISIBLE, dtl.findViewById(btnPotentialCarrier).getVisibility());
		// P103 matches one animal, whose detail reports no carrier ancestor.
		press(form, rbTattTag);
		type(form, txtTatt, "P103");
		dtl = only(form, CARRIER_RESULTS, CARRIER_DTL);
		assertTrue(text(dtl, tvPotCarrRptDtl).contains("CA: No Carrier Ancestor"));
		// The third animal set with the third defect count entry gives four rows. Switching the
		// carrier filter to its third entry leaves only the no-animals message.
		press(form, rbAnmSet);
		pick(form, spAnmSet, 2);
		pick(form, spAnmDefectCt, 2);
		assertEquals(4, hits(form, CARRIER_RESULTS, lvDataPotCarrier).size());
		pick(form, spPotCarrFree, 2);
		assertEquals(List.of("No animals found. Try changing search criteria."),
				hits(form, CARRIER_RESULTS, lvDataPotCarrier));

		// Started without extras, or without the report's address: no report button.
		assertEquals(View.INVISIBLE, start(CARRIER_DTL).findViewById(btnPotentialCarrier).getVisibility());
		dtl = start(CARRIER_DTL, new Intent(RuntimeEnvironment.getApplication(), CARRIER_DTL).putExtra("AnmInfo", "AAA 18002001"));
		assertEquals(View.INVISIBLE, dtl.findViewById(btnPotentialCarrier).getVisibility());
	}
}
