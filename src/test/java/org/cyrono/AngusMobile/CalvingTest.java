/*
 * Drives the calving book as a member would: the list of calving records, the dam lookup that
 * opens the record form, the sire and sire-group lookups inside the form, and then save, cancel
 * and delete. Robolectric does not route intents or results between activities, so the helpers do
 * it by hand. A launched intent is taken from the launching activity's shadow and started as a new
 * activity, and a finished screen's result is passed back with receiveResult. The screens load and
 * launch from worker threads, so every step that reads loaded data first polls with waitFor. The
 * @Before step empties the code tables held in Common so each test loads them again.
 */
package org.cyrono.AngusMobile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.*;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import valvadex.ai_angusanalytics.AngusMobile.R;

/** The calving book from My Herd: the list, dam and sire lookups, the record form, save and delete. */
public class CalvingTest extends AppTest {

	@Before
	public void codeTables() {
		// These tables are static, so one loaded by an earlier test would otherwise carry into the
		// next test's forms.
		Common.ioAnmSexCt = Common.ioTwinCt = Common.ioCalvingEaseCt = Common.ioBirthCt = Common.ioTeatCt = Common.ioUdderCt = null;
		Common.ioHerdbookMain = null;
	}

	/** Member 1001's calving book, from My Herd's Calving Book button. */
	private static CalvingBookActivity book() {
		// Opens My Herd as member 1001, presses its Calving Book button, and starts the activity
		// that My Herd launched.
		MyHerdActivity herd = myHerd("1001", "prairie1");
		click(herd, "Calving Book");
		return start(CalvingBookActivity.class, next(herd, CalvingBookActivity.class));
	}

	/** Waits for the screen to start another (they do so from worker threads). */
	private static Intent started(Activity a) {
		// A one-element array lets the lambda store the intent it polls for, since a captured
		// local must be effectively final. Each poll consumes the next started intent from the
		// shadow's queue, and the loop ends at the first non-null one.
		Intent[] i = new Intent[1];
		waitFor(() -> (i[0] = shadowOf(a).getNextStartedActivity()) != null);
		return i[0];
	}

	private static CalvingBookDtlActivity form(Intent intent) {
		// Checks the target class before starting, so a launch of the wrong screen fails here and
		// not later on a view lookup.
		assertEquals(CalvingBookDtlActivity.class.getName(), intent.getComponent().getClassName());
		CalvingBookDtlActivity d = start(CalvingBookDtlActivity.class, intent);
		Spinner sex = d.findViewById(R.id.spAnmSexCt);
		// The form counts as ready only once the calf-sex spinner has an adapter, because its
		// choices arrive from a background load.
		waitFor(() -> sex.getAdapter() != null);
		return d;
	}

	/** Opens the lookup the screen started, taps row i (if i >= 0), hands the choice back; returns its rows. */
	private static String pick(Activity from, int i) {
		// The lookup's rows are captured before any tap. With i below 0 nothing is tapped, and
		// whatever result code and intent the lookup set are handed back as they are. For example,
		// pick(d, 3) on the sire lookup taps the fourth row, BC9.
		Intent intent = started(from);
		TableLookupActivity lookup = start(TableLookupActivity.class, intent);
		String rows = String.join("|", rows(list(lookup, R.id.lvData)));
		if (i >= 0)
			tap(list(lookup, R.id.lvData), i);
		shadowOf(from).receiveResult(intent, shadowOf(lookup).getResultCode(), shadowOf(lookup).getResultIntent());
		return rows;
	}

	/** The fields' texts (a spinner's choice, a box's checked state) joined by spaces. */
	private static String texts(Activity a, int... ids) {
		StringBuilder sb = new StringBuilder();
		for (int id : ids) {
			View v = a.findViewById(id);
			// The space goes in only before the second and later fields, so an empty field still
			// keeps its place. For example, tag Z9 followed by an empty registration number and an
			// empty date gives "Z9  " with two trailing spaces.
			sb.append(sb.length() > 0 ? " " : "").append(v instanceof Spinner ? ((Spinner) v).getSelectedItem()
					: v instanceof CheckBox ? ((CheckBox) v).isChecked() : ((TextView) v).getText());
		}
		return sb.toString();
	}

	/** When the form closes, hands its result to the list; returns the list's rows once reloaded. */
	private static String done(CalvingBookActivity book, Intent opened, CalvingBookDtlActivity d) {
		// The reload is detected by a new adapter instance, not by changed rows. That matters when
		// a save leaves every row's text the same.
		waitFor(d::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
		ListView lv = book.findViewById(R.id.lvDataCart);
		ListAdapter before = lv.getAdapter();
		shadowOf(book).receiveResult(opened, Activity.RESULT_OK, shadowOf(d).getResultIntent());
		waitFor(() -> lv.getAdapter() != before);
		return String.join("|", rows(lv));
	}

	private static String items(Activity a, int id) {
		Spinner sp = a.findViewById(id);
		// Reads every entry in adapter order and casts it to String, so it only works on spinners
		// backed by strings.
		String[] s = new String[sp.getCount()];
		for (int i = 0; i < s.length; i++)
			s[i] = (String) sp.getItemAtPosition(i);
		return String.join("|", s);
	}

	/** Sets the date picker just opened and presses OK. */
	private static void date(int year, int month, int day) {
		// The month is zero-based as in Calendar, so date(2019, 3, 12) picks April 12, which the
		// form shows as 4/12/19.
		DatePickerDialog dp = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dp.updateDate(year, month, day);
		dp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> true);
	}

	private static String message() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static void press(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		waitFor(() -> true);
	}

	/**
	 * Edits an existing record and checks that the edit is stored by opening the record again.
	 */
	@Test
	public void listOpensARecordAndSavesTheEdit() {
		CalvingBookActivity book = book();
		ListView lv = list(book, R.id.lvDataCart);
		assertEquals("Calf: K50 Dam: Y10 -  AAA 18002001|Calf: K51 Dam: Y11 -  AAA 18002002|Calf: K57 Dam: Y17",
				String.join("|", rows(lv)));
		tap(lv, 0);
		Intent opened = next(book, CalvingBookDtlActivity.class);
		CalvingBookDtlActivity d = form(opened);
		// Spinners contribute their selected item and check boxes contribute true or false, so
		// both boxes of this record start unchecked.
		assertEquals("1001 Y10 02/10/2017 AAA 18002001 B1 AAA 17001001 K50 Bull Single 02/20/2025 74 false false Unassisted Born alive SPR"
				+ " 7 - Small to medium 6 - Intermediate, high", texts(d, R.id.txtCustId, R.id.txtDamTag, R.id.txtDamBirthDt, R.id.spDamAssn,
				R.id.txtDamReg, R.id.txtSireTag, R.id.spSireAssn, R.id.txtSireReg, R.id.txtCalfTag, R.id.spAnmSexCt, R.id.spTwinCt,
				R.id.txtAnmBirthDt, R.id.txtBirthWt, R.id.cbEt, R.id.cbFoster, R.id.spCalvingEaseCt, R.id.spBirthCt, R.id.txtBirthGroup,
				R.id.spTeatCt, R.id.spUdderCt));
		// Delete is shown here because the record already exists. A new record from Get Dam hides
		// the button.
		assertEquals(View.VISIBLE, d.findViewById(R.id.btnDelete).getVisibility());
		type(d, R.id.txtBirthWt, "80");
		// Each performClick toggles its box, turning both from false to true.
		d.findViewById(R.id.cbEt).performClick();
		d.findViewById(R.id.cbFoster).performClick();
		((Spinner) d.findViewById(R.id.spCalvingEaseCt)).setSelection(3);
		click(d, "Save");
		// The expected rows are the list before the reload, because birth weight, ET, foster and
		// ease are not part of a row's text.
		assertEquals(String.join("|", rows(lv)), done(book, opened, d));
		tap(lv, 0);
		d = form(next(book, CalvingBookDtlActivity.class));
		// Selection index 3 is "Hard pull", because index 0 of the ease spinner is "(select)".
		assertEquals("80 true true Hard pull", texts(d, R.id.txtBirthWt, R.id.cbEt, R.id.cbFoster, R.id.spCalvingEaseCt));
	}

	@Test
	public void getDamOneManyNoneOrBlank() {
		CalvingBookActivity book = book();
		list(book, R.id.lvDataCart);
		// Lower-case "y12" still finds dam Y12. A single match skips the lookup and opens a new
		// form filled from the dam.
		type(book, R.id.txtDamTag, "y12");
		click(book, "Get Dam");
		CalvingBookDtlActivity d = form(started(book));
		assertEquals("1001 Y12 04/12/2019 AAA 18002003 Single",
				texts(d, R.id.txtCustId, R.id.txtDamTag, R.id.txtDamBirthDt, R.id.spDamAssn, R.id.txtDamReg, R.id.spTwinCt));
		assertEquals(View.GONE, d.findViewById(R.id.btnDelete).getVisibility());

		type(book, R.id.txtDamTag, "K4");
		click(book, "Get Dam");
		// "K4" matches three dams, so a lookup opens instead. Row 1 picks K43, whose date and
		// registration number then fill the form.
		assertEquals("K41 - Prairie Wind Blackcap 401 - AAA 20004002|K43 - Prairie Wind Erica 403 - AAA 20004004|"
				+ "K45 - Prairie Wind Pride 405 - AAA 20004006", pick(book, 1));
		d = form(started(book));
		assertEquals("K43 03/06/2024 20004004", texts(d, R.id.txtDamTag, R.id.txtDamBirthDt, R.id.txtDamReg));

		type(book, R.id.txtDamTag, "Z9");
		click(book, "Get Dam");
		// An unknown tag still opens the form, keeping only the typed tag and leaving the
		// registration number and birth date empty.
		assertEquals("Z9  ", texts(form(started(book)), R.id.txtDamTag, R.id.txtDamReg, R.id.txtDamBirthDt));

		type(book, R.id.txtDamTag, "");
		click(book, "Get Dam");
		// With a blank tag, the form intent is already queued when the click returns, so it is
		// read without waiting. The form carries only the member and the default association.
		assertEquals("1001  AAA", texts(form(next(book, CalvingBookDtlActivity.class)), R.id.txtCustId, R.id.txtDamTag, R.id.spDamAssn));
	}

	@Test
	public void formPickersSpinnersAndGuide() {
		CalvingBookActivity book = book();
		click(book, "Get Dam");
		CalvingBookDtlActivity d = form(next(book, CalvingBookDtlActivity.class));
		// The twin spinner starts on Single, while the other code spinners start on "(select)".
		assertEquals("(select)|Bull|Heifer|Steer Single", items(d, R.id.spAnmSexCt) + " " + texts(d, R.id.spTwinCt));
		assertEquals("(select)|Unassisted|Easy pull|Hard pull|Caesarean|Abnormal presentation", items(d, R.id.spCalvingEaseCt));
		assertEquals("(select)|Born alive|Stillborn|Died within 24 hours", items(d, R.id.spBirthCt));
		// The regex has to match the whole list, so the teat scores must run 0 first, then 9 down
		// to 1.
		assertTrue(items(d, R.id.spTeatCt).matches("0 - Not scored\\|9 - Very small, tight\\|8 - .*\\|2 - Very large\\|1 - Very large, balloon"));
		assertTrue(items(d, R.id.spUdderCt).matches("0 - Not scored\\|9 - Very tight, high\\|.*\\|1 - Very pendulous, broken"));

		d.findViewById(R.id.txtDamBirthDt).performClick();
		date(2019, 3, 12);
		d.findViewById(R.id.txtAnmBirthDt).performClick();
		date(2025, 2, 3);
		// The date fields show the picked dates in short month/day/year form, which differs from
		// the zero-padded form of a loaded record.
		assertEquals("4/12/19 3/3/25", texts(d, R.id.txtDamBirthDt, R.id.txtAnmBirthDt));

		type(d, R.id.txtSireTag, "b");
		click(d, "Find Sire");
		assertEquals("B1 - Stonebridge Resource 101 - AAA 17001001|B2 - Stonebridge Tradition 202 - AAA 17001002|"
				+ "B3 - Oak Hill Highline 30 - AAA 17001003|BC9 - not registered", pick(d, 3));
		assertEquals("BC9 AAA ", texts(d, R.id.txtSireTag, R.id.spSireAssn, R.id.txtSireReg));
		type(d, R.id.txtSireTag, "b");
		click(d, "Find Sire");
		pick(d, 1);
		assertEquals("B2 AAA 17001002", texts(d, R.id.txtSireTag, R.id.spSireAssn, R.id.txtSireReg));
		type(d, R.id.txtSireTag, "Q7");
		click(d, "Find Sire");
		// With no match, the lookup holds a single message row. Tapping it leaves the typed tag
		// unchanged.
		assertEquals("No data found...", pick(d, 0));
		assertEquals("Q7", texts(d, R.id.txtSireTag));

		// The sire-group field opens its lookup on a plain click rather than through a button.
		d.findViewById(R.id.txtSireGrp).performClick();
		assertEquals("Spring AI|Cleanup bulls", pick(d, 1));
		assertEquals("Cleanup bulls", texts(d, R.id.txtSireGrp));

		click(d, "Teat/Udder Scoring Guide");
		// The guide intent is read at once, without polling, because the click launches it
		// directly.
		Intent guide = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, guide.getAction());
		assertTrue(guide.getDataString().endsWith("/Teat_Udder_Scoring_Guideline_2021.pdf"));
	}

	@Test
	public void saveChecksTheFormThenTheServiceThenStores() {
		CalvingBookActivity book = book();
		list(book, R.id.lvDataCart);
		type(book, R.id.txtDamTag, "Y12");
		click(book, "Get Dam");
		Intent opened = started(book);
		CalvingBookDtlActivity d = form(opened);
		click(d, "Save");
		assertEquals("Sire or sire group is required.", message());
		d.findViewById(R.id.txtSireGrp).performClick();
		// Row 0 of the group lookup is "Spring AI". A sire tag typed alongside that group is then
		// refused with its own message, and clearing the tag moves on to the next check.
		pick(d, 0);
		type(d, R.id.txtSireTag, "B2");
		click(d, "Save");
		assertEquals("Invalid sire. Sire or sire group is required.", message());
		type(d, R.id.txtSireTag, "");
		click(d, "Save");
		assertEquals("Calf tag required.", message());
		type(d, R.id.txtCalfTag, "K50");
		click(d, "Save");
		assertEquals("Invalid calf sex.", message());
		((Spinner) d.findViewById(R.id.spAnmSexCt)).setSelection(2);
		click(d, "Save");
		assertEquals("Calf birth date required.", message());
		d.findViewById(R.id.txtAnmBirthDt).performClick();
		date(2025, 2, 3);
		type(d, R.id.txtBirthWt, "300");
		click(d, "Save");
		// With the form checks passed, the service's findings open a separate list screen. Here it
		// reports both the 300 lb weight outside 20 to 200 and the duplicate tag K50, and the form
		// stays open.
		ValidationListActivity v = start(ValidationListActivity.class, started(d));
		assertEquals("Birth weight must be between 20 and 200 lb.|Calf tag K50 is already in the calving book.",
				String.join("|", rows(list(v, R.id.lvData))));
		assertFalse(d.isFinishing());
		type(d, R.id.txtBirthWt, "72");
		type(d, R.id.txtCalfTag, "K52");
		click(d, "Save");
		// The new calf is added as the last row, so index 3 below opens it.
		assertTrue(done(book, opened, d).endsWith("|Calf: K52 Dam: Y12 -  AAA 18002003"));
		tap(book.findViewById(R.id.lvDataCart), 3);
		d = form(next(book, CalvingBookDtlActivity.class));
		assertEquals("Spring AI Heifer 03/03/2025 72", texts(d, R.id.txtSireGrp, R.id.spAnmSexCt, R.id.txtAnmBirthDt, R.id.txtBirthWt));
	}

	@Test
	public void cancelAsksAndDeleteRemovesTheRecord() {
		CalvingBookActivity book = book();
		ListView lv = list(book, R.id.lvDataCart);
		tap(lv, 2);
		CalvingBookDtlActivity d = form(next(book, CalvingBookDtlActivity.class));
		assertEquals("K57 Y17", texts(d, R.id.txtCalfTag, R.id.txtDamTag));
		click(d, "Cancel");
		assertEquals("Are you sure you want to cancel?", message());
		press(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(d.isFinishing());
		d.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		// The back key raises the same question as the Cancel button.
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(d.isFinishing());

		// Cancelling left the list unchanged, so index 2 is still calf K57.
		tap(lv, 2);
		Intent opened = next(book, CalvingBookDtlActivity.class);
		d = form(opened);
		click(d, "Delete");
		assertEquals("Are you sure you want to delete?", message());
		press(DialogInterface.BUTTON_POSITIVE);
		// After a confirmed delete the form still finishes with RESULT_OK, and the reloaded list
		// has lost K57.
		assertEquals("Calf: K50 Dam: Y10 -  AAA 18002001|Calf: K51 Dam: Y11 -  AAA 18002002", done(book, opened, d));
	}

	@Test
	public void wrongPasswordFindsNothing() {
		loggedIn("1001", "wrong"); // My Herd would drop a wrong login before its buttons could be used
		// The book is started directly because My Herd is skipped, which leaves the bad password
		// in the stored login.
		CalvingBookActivity book = start(CalvingBookActivity.class);
		ListView lv = list(book, R.id.lvDataCart);
		// With nothing found, the list holds one message row. Tapping that row starts no screen.
		assertEquals(List.of("No animals found."), rows(lv));
		tap(lv, 0);
		assertNull(shadowOf(book).getNextStartedActivity());
		type(book, R.id.txtDamTag, "Y12");
		click(book, "Get Dam");
		// The lookup failure surfaces only as a toast, which comes from background work, so the
		// test polls for it.
		waitFor(() -> "Invalid member code or password.".equals(ShadowToast.getTextOfLatestToast()));
	}
}
