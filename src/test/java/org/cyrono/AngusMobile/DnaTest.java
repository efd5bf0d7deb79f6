/*
 * Walks the DNA testing results screens, reached from My Herd: the defect lab search, the genomic
 * file search and the genomic parentage file search, each going from a file or animal list down to
 * one animal's detail and its viewer links. open is the link between screens: it polls until the
 * current screen has queued a launch, because launches follow background loads, and then starts
 * that activity. Long lists are paged, with a final "more" row that more taps, waiting for a new
 * adapter. A search with one match skips the list and finishes it, and a search with no match
 * shows one message row. The herdbook list cached in Common is cleared before each test so the
 * forms load it from the service again.
 */
package org.cyrono.AngusMobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import valvadex.ai_angusanalytics.AngusMobile.R;

/** DNA testing results from My Herd: defect lab report, genomic results, genomic parentage results. */
public class DnaTest extends AppTest {

	/**
	 * Base address for the in-app viewer links the detail screens open.
	 */
	static final String WEB = "https://www.cattle-registry.example/";
	/**
	 * The message row shown when the genomic or parentage searches find nothing.
	 */
	static final String NO_DATA = "No data found. Try changing search criteria.";

	/** Each test loads the herdbook list the forms share from the service. */
	@Before
	public void herdbooks() {
		// Forms share this static list, so without clearing it a list loaded or set by one test
		// would carry into the next.
		Common.ioHerdbookMain = null;
	}

	/** The screen the activity started next, once its load has started it. */
	static <T extends Activity> T open(Activity from, Class<T> cls) {
		// Peeking does not consume the intent, so next can still take it and check that it targets
		// cls.
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		return start(cls, next(from, cls));
	}

	static <T extends Activity> T click(Activity a, View v, Class<T> cls) {
		v.performClick();
		return open(a, cls);
	}

	/** My Herd, then logging in as member 1001 with this password, then DNA testing results. */
	static DnaTestingResultsActivity menu(String password) {
		MyHerdActivity herd = start(MyHerdActivity.class);
		// The login is stored after My Herd starts but before the DNA button is pressed, so the
		// menu and its searches use this password.
		loggedIn("1001", password);
		return click(herd, herd.findViewById(R.id.btnDnaTestResults), DnaTestingResultsActivity.class);
	}

	/**
	 * The defect, sort field and sort direction are spinner indexes, and owners sets the
	 * include-owners box.
	 */
	static DnaDefLabResultsActivity defLab(String password, int defect, int sortBy, int dir, boolean owners) {
		DnaTestingResultsActivity menu = menu(password);
		DnaDefLabActivity form = click(menu, menu.findViewById(R.id.btnResultsForAmNhCaDdM1D2Search), DnaDefLabActivity.class);
		((Spinner) form.findViewById(R.id.spAnmDefectCt)).setSelection(defect);
		((Spinner) form.findViewById(R.id.spSortBy)).setSelection(sortBy);
		((Spinner) form.findViewById(R.id.spSortDir)).setSelection(dir);
		((CheckBox) form.findViewById(R.id.cbIncludeOwners)).setChecked(owners);
		click(form, "Search");
		return open(form, DnaDefLabResultsActivity.class);
	}

	/** Fills a genomic or parentage search form (once its associations are in) and searches. */
	static <T extends Activity> T genomic(int button, Class<? extends Activity> formCls, String reg, String tatt, Class<T> cls) {
		DnaTestingResultsActivity menu = menu("prairie1");
		Activity form = click(menu, menu.findViewById(button), formCls);
		// The form is filled only once its association spinner has its adapter, which arrives
		// after the herdbook list loads.
		waitFor(() -> ((Spinner) form.findViewById(R.id.spAssn)).getAdapter() != null);
		type(form, R.id.txtRegNum, reg);
		type(form, R.id.txtTatt, tatt);
		click(form, "Search");
		return open(form, cls);
	}

	/** Taps the "more" row and waits for the next page. */
	static void more(ListView lv) {
		// The old adapter is kept so the new page is detected by a new adapter instance. The
		// "more" row is always the last row.
		ListAdapter page = lv.getAdapter();
		assertEquals("Click here for more data...", row(lv, page.getCount() - 1));
		tap(lv, page.getCount() - 1);
		waitFor(() -> lv.getAdapter() != page);
	}

	@Test
	public void defectLabPagesToAnAnimalAndItsEpds() {
		// CA, birth date descending, owners included: 10 animals, two of them owned by others
		DnaDefLabResultsActivity res = defLab("prairie1", 0, 1, 1, true);
		ListView lv = list(res, R.id.lvDataDnaDefLab);
		// The first page holds five animals plus the "more" row. The second page holds the other
		// five with no "more" row, which makes up the ten animals.
		assertEquals(6, lv.getAdapter().getCount());
		assertTrue(row(lv, 0).startsWith("18002004 Prairie Wind Queen 103\n"));
		more(lv);
		assertEquals(5, lv.getAdapter().getCount());
		assertTrue(row(lv, 1), row(lv, 1).startsWith("17001003 ") && row(lv, 1).contains("CA: CAC") && row(lv, 1).contains("Owner Oak Hill Farms"));
		tap(lv, 0);
		DnaDefLabResultsDtlActivity dtl = open(res, DnaDefLabResultsDtlActivity.class);
		// Tapping row 0 of the second page opens animal 18002002.
		assertTrue(text(dtl, R.id.tvDnaDefLabResultsDtl).startsWith("18002002 Prairie Wind Erica 101"));
		// That animal has no dam EPD button, while its sire EPD button opens the viewer at the
		// sire's registration number.
		assertEquals(View.GONE, dtl.findViewById(R.id.btnDamEPD).getVisibility());
		dtl.findViewById(R.id.btnSireEPD).performClick();
		assertEquals(WEB + "EPD?regNum=17001002", viewerUrl(dtl));
	}

	@Test
	public void defectLabOwnHerdNoMatchSingleMatchAndWrongPassword() {
		ListView lv = list(defLab("prairie1", 0, 0, 0, false), R.id.lvDataDnaDefLab);
		assertEquals(6, lv.getAdapter().getCount());
		// Sort index 0 with direction 0 puts 18002001 first, and the owners box is left unchecked.
		assertTrue(row(lv, 0).startsWith("18002001 "));
		lv = list(defLab("prairie1", 1, 0, 0, false), R.id.lvDataDnaDefLab);
		assertEquals("No animals found. Try changing search criteria.", row(lv, 0));
		DnaDefLabResultsActivity one = defLab("prairie1", 2, 0, 0, false);
		DnaDefLabResultsDtlActivity dtl = open(one, DnaDefLabResultsDtlActivity.class);
		// A search with a single match opens the detail screen directly and finishes the result
		// list.
		assertTrue(one.isFinishing());
		assertTrue(text(dtl, R.id.tvDnaDefLabResultsDtl).contains("NH: NHF"));
		// A wrong password yields the same empty-result row as a search with no match.
		lv = list(defLab("wrong", 0, 0, 0, true), R.id.lvDataDnaDefLab);
		assertEquals("No animals found. Try changing search criteria.", row(lv, 0));
	}

	@Test
	public void genomicFilesToAnAnimalAndItsLinks() {
		DnaTestingGenomicResultsActivity files = genomic(R.id.btnGenomicTestResultsSearch, DnaTestingGenomicActivity.class, "", "",
				DnaTestingGenomicResultsActivity.class);
		ListView lv = list(files, R.id.lvDataGenomicResults);
		assertEquals(2, lv.getAdapter().getCount());
		// A file row shows the file number, its processed date and its animal count.
		assertEquals("File G24050  Processed 05/20/2024\n7 animals", row(lv, 0));
		tap(lv, 0);
		DnaTestingGenomicResults2Activity file = open(files, DnaTestingGenomicResults2Activity.class);
		lv = list(file, R.id.lvDataGenomicResults);
		assertEquals(6, lv.getAdapter().getCount());
		more(lv);
		// Five animals plus "more" on the first page and two on the second give the seven animals
		// the file row reports.
		assertEquals(2, lv.getAdapter().getCount());
		tap(lv, 1);
		DnaTestingGenomicDtlActivity dtl = open(file, DnaTestingGenomicDtlActivity.class);
		assertTrue(text(dtl, R.id.tvDnaTestGenDtl).startsWith("20004007 Prairie Wind Tradition 406"));
		assertTrue(text(dtl, R.id.tvDnaTestGenDtl).endsWith("Call rate 98.7%"));
		assertEquals(View.VISIBLE, dtl.findViewById(R.id.btnDamEPD).getVisibility());
		// The file number and DNA data buttons each open a viewer address built from this animal's
		// file or registration number.
		dtl.findViewById(R.id.btnFileNum).performClick();
		assertEquals(WEB + "Genomics/File?fileNum=G24050", viewerUrl(dtl));
		dtl.findViewById(R.id.btnDNAData).performClick();
		assertEquals(WEB + "Genomics/Data?regNum=20004007", viewerUrl(dtl));
	}

	@Test
	public void genomicRegNumShortcutAndNoMatch() {
		// A registration number that matches one file opens that file directly and finishes the
		// file list.
		DnaTestingGenomicResultsActivity files = genomic(R.id.btnGenomicTestResultsSearch, DnaTestingGenomicActivity.class, "18002002", "",
				DnaTestingGenomicResultsActivity.class);
		DnaTestingGenomicResults2Activity file = open(files, DnaTestingGenomicResults2Activity.class);
		assertTrue(files.isFinishing());
		ListView lv = list(file, R.id.lvDataGenomicResults);
		assertEquals(4, lv.getAdapter().getCount());
		// a call rate still pending: no DNA data and no file link yet
		assertTrue(row(lv, 3), row(lv, 3).startsWith("18002005 ") && row(lv, 3).endsWith("Call rate pending"));
		tap(lv, 3);
		DnaTestingGenomicDtlActivity dtl = open(file, DnaTestingGenomicDtlActivity.class);
		assertEquals(View.VISIBLE, dtl.findViewById(R.id.btnCalfEPD).getVisibility());
		assertEquals(View.GONE, dtl.findViewById(R.id.btnFileNum).getVisibility());
		assertEquals(View.GONE, dtl.findViewById(R.id.btnDNAData).getVisibility());
		files = genomic(R.id.btnGenomicTestResultsSearch, DnaTestingGenomicActivity.class, "", "K99", DnaTestingGenomicResultsActivity.class);
		lv = list(files, R.id.lvDataGenomicResults);
		// A tattoo with no match leaves only the message row.
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals(NO_DATA, row(lv, 0));
		// the member's password changed after the file list loaded: the file finds no animals
		files = genomic(R.id.btnGenomicTestResultsSearch, DnaTestingGenomicActivity.class, "", "", DnaTestingGenomicResultsActivity.class);
		lv = list(files, R.id.lvDataGenomicResults);
		// The new password is stored after the file list loaded, so only the file's own load uses
		// it.
		loggedIn("1001", "changed");
		tap(lv, 0);
		file = open(files, DnaTestingGenomicResults2Activity.class);
		lv = list(file, R.id.lvDataGenomicResults);
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals(NO_DATA, row(lv, 0));
	}

	@Test
	public void parentageFilesToAnAnimalsDetail() {
		DnaTestingGenomicParentageResultsActivity files = genomic(R.id.btnGenomicParentageResults, DnaTestingGenomicParentageActivity.class,
				"", "", DnaTestingGenomicParentageResultsActivity.class);
		ListView lv = list(files, R.id.lvDataGenParentageResults);
		assertEquals(2, lv.getAdapter().getCount());
		tap(lv, 0);
		DnaTestingGenomicParentageResults2Activity file = open(files, DnaTestingGenomicParentageResults2Activity.class);
		lv = list(file, R.id.lvDataGenParentageResults);
		// The first page shows five animals plus "more", and the second page three more, eight in
		// all. Each row ends with the sire and dam results on separate lines.
		assertEquals(6, lv.getAdapter().getCount());
		assertTrue(row(lv, 2).endsWith("Sire: Excluded\nDam: Qualifies"));
		more(lv);
		assertEquals(3, lv.getAdapter().getCount());
		tap(lv, 0);
		DnaTestingGenomicParentageDtlActivity dtl = open(file, DnaTestingGenomicParentageDtlActivity.class);
		assertTrue(text(dtl, R.id.tvDnaTestGenParDtl).startsWith("20004006 Prairie Wind Pride 405\n"));
		// The parentage data button opens the viewer at this animal's registration number.
		dtl.findViewById(R.id.btnParentageData).performClick();
		assertEquals(WEB + "Genomics/Parentage?regNum=20004006", viewerUrl(dtl));
		// results still pending: no file or parentage link yet
		assertTrue(row(lv, 2), row(lv, 2).startsWith("18002005 ") && row(lv, 2).endsWith("Sire: Pending\nDam: Pending"));
		tap(lv, 2);
		dtl = open(file, DnaTestingGenomicParentageDtlActivity.class);
		assertEquals(View.VISIBLE, dtl.findViewById(R.id.btnCalfEPD).getVisibility());
		assertEquals(View.GONE, dtl.findViewById(R.id.btnFile).getVisibility());
		assertEquals(View.GONE, dtl.findViewById(R.id.btnParentageData).getVisibility());
	}

	@Test
	public void parentageTattooShortcutsToTheDetailAndNoMatch() {
		// A tattoo that matches one animal opens its file and then its detail, each screen
		// starting the next with no tap.
		DnaTestingGenomicParentageResultsActivity files = genomic(R.id.btnGenomicParentageResults, DnaTestingGenomicParentageActivity.class,
				"", "P103", DnaTestingGenomicParentageResultsActivity.class);
		DnaTestingGenomicParentageResults2Activity file = open(files, DnaTestingGenomicParentageResults2Activity.class);
		DnaTestingGenomicParentageDtlActivity dtl = open(file, DnaTestingGenomicParentageDtlActivity.class);
		assertTrue(text(dtl, R.id.tvDnaTestGenParDtl).endsWith("Sire: Qualifies\nDam: No data"));
		assertEquals(null, shadowOf(file).getNextStartedActivity()); // opened once
		files = genomic(R.id.btnGenomicParentageResults, DnaTestingGenomicParentageActivity.class, "20004099", "",
				DnaTestingGenomicParentageResultsActivity.class);
		ListView lv = list(files, R.id.lvDataGenParentageResults);
		// An unknown registration number leaves only the message row in the file list.
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals(NO_DATA, row(lv, 0));
	}

	@Test
	public void parentageFormClosesItsDialogWhenTheHerdbookListIsBad() {
		Common.ioHerdbookMain = new String[] { "No herdbooks found." }; // the list the service sent: one message row
		DnaTestingResultsActivity menu = menu("prairie1");
		click(menu, menu.findViewById(R.id.btnGenomicParentageResults), DnaTestingGenomicParentageActivity.class);
		// Passes only once the latest dialog stops showing, so the form must dismiss its loading
		// dialog even when the list holds just a message row.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}
}
