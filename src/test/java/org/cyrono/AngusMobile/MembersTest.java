/*
 * Runs animal and member searches from the Searches hub, plus My Herd login, stored-login checks
 * and account info, all through Robolectric. Helpers open a form, fill fields, press Search and
 * return the results ListView, so each test asserts only on row text, toasts and the intents a tap
 * starts. Replies load asynchronously, so tests wait on list counts, visibility or preference
 * changes before asserting. Taps on a row and on its arrow are checked to open the same page. Bare
 * "No Data Found." style rows are checked to start nothing.
 */
package org.cyrono.AngusMobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import valvadex.ai_angusanalytics.AngusMobile.R;

/** Animal and member searches, My Herd login and account info, run against the stand-in. */
public class MembersTest extends AppTest {

	/**
	 * This is the base the expected viewer URLs are built on: each one is SITE followed by a page
	 * path and query.
	 */
	static final String SITE = "https://members.cattle-registry.example/";

	/** Taps the arrow of row i as laid out in the list. */
	static void arrow(ListView list, int i) {
		// getChildAt counts only rows that have been laid out, starting from the first visible
		// one, so the wait ensures row i exists before the arrow is clicked.
		waitFor(() -> list.getChildCount() > i);
		list.getChildAt(i).findViewById(R.id.listArrow).performClick();
	}

	/** The text of the latest toast, plain or built with a view of its own. */
	static String toast() {
		// A toast built with its own view has no plain text, so the text is read from the first
		// child of that view group. Any other layout would throw ClassCastException.
		String text = ShadowToast.getTextOfLatestToast();
		if (text == null || text.isEmpty())
			text = ((TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(0)).getText().toString();
		return text;
	}

	static String browsed(Activity from) {
		// Takes the next started intent and returns its data URI, the link handed to a browser
		// rather than to the in-app viewer.
		return shadowOf(from).getNextStartedActivity().getDataString();
	}

	/** Opens a search form from the Searches hub. */
	static <T extends Activity> T fromSearches(String button, Class<T> cls) {
		// A fresh hub is started on every call, so forms from earlier steps never share state.
		SearchesActivity hub = start(SearchesActivity.class);
		click(hub, button);
		return start(cls, next(hub, cls));
	}

	ListView animals(String value, int option) {
		AnimalSearchActivity form = fromSearches("Animal Search", AnimalSearchActivity.class);
		// An all-digit value such as "18002001" goes in the registration number field; anything
		// else, such as "prairie wind erica", goes in the name field.
		type(form, value.matches("\\d+") ? R.id.txtAnimalSearch : R.id.txtAnimalSearchName, value);
		// Option 0 keeps the form's default match choice, 1 clicks rbContains and 2 clicks
		// rbContainsStar.
		if (option > 0)
			((RadioButton) form.findViewById(option == 1 ? R.id.rbContains : R.id.rbContainsStar)).performClick();
		click(form, "Search");
		// Clicking Search starts the results screen, and the list returned is the one on that
		// screen.
		return list(start(AnimalSearchDtlActivity.class, next(form, AnimalSearchDtlActivity.class)), R.id.lvDataAnmSrchDtl);
	}

	@Test
	public void animalSearchByNumberOpensItsPage() {
		ListView list = animals("18002001", 0);
		assertEquals(1, list.getCount());
		assertTrue(row(list, 0).startsWith("AAA 18002001 Prairie Wind Blackcap 100\nFemale, born 02/10/2017"));
		assertTrue(row(list, 0).endsWith("Owner: Prairie Wind Cattle Co"));
		Activity dtl = (Activity) list.getContext();
		tap(list, 0);
		// The page id aid=5004 comes from the reply row and not from the registration number that
		// was typed.
		assertEquals(SITE + "Animal/Epd?aid=5004", viewerUrl(dtl));
		arrow(list, 0);
		assertEquals(SITE + "Animal/Epd?aid=5004", viewerUrl(dtl));
	}

	@Test
	public void animalSearchByNameBeginsOrContains() {
		ListView list = animals("prairie wind erica", 0);
		assertEquals(2, list.getCount());
		assertTrue(row(list, 0).startsWith("AAA 18002002 Prairie Wind Erica 101"));
		assertTrue(row(list, 1).startsWith("AAA 20004004 Prairie Wind Erica 403"));
		assertEquals(2, animals("Erica", 1).getCount());
		assertEquals(2, animals("Blackcap", 2).getCount());
		list = animals("Erica", 0); // status 0 with no rows
		assertEquals(1, list.getCount());
		assertEquals("No Data Found.", row(list, 0));
		tap(list, 0);
		assertEquals(null, shadowOf((Activity) list.getContext()).getNextStartedActivity());
	}

	@Test
	public void animalSearchFormChecks() {
		AnimalSearchActivity form = fromSearches("Animal Search", AnimalSearchActivity.class);
		// One message covers both an empty form and a name shorter than 3 characters, such as
		// "Pr".
		String need = "Animal registration number or at least 3 characters of the animal name is required.";
		click(form, "Search");
		assertEquals(need, toast());
		type(form, R.id.txtAnimalSearchName, "Pr");
		click(form, "Search");
		assertEquals(need, toast());
		// A non-empty number field is checked for digits only, so "18A" is rejected even though a
		// name is also filled in.
		type(form, R.id.txtAnimalSearch, "18A");
		click(form, "Search");
		assertEquals("Animal registration number must be numeric", toast());
		// None of the three failed checks started the results screen.
		assertEquals(null, shadowOf(form).getNextStartedActivity());
	}

	/**
	 * Shared by the three member forms: it presses Search and returns the list on the started
	 * results screen.
	 */
	ListView members(Activity form) {
		click(form, "Search");
		return list(start(MemberSearchDtlActivity.class, next(form, MemberSearchDtlActivity.class)), R.id.lvDataMemSrchDtl);
	}

	@Test
	public void memberSearchByCodeOpensTheSite() {
		MemberSearchMemberCodeActivity form = fromSearches("Member Search by Member Code", MemberSearchMemberCodeActivity.class);
		click(form, "Search");
		assertEquals("Member Code is required.", toast());
		type(form, R.id.txtSearch, "1003");
		ListView list = members(form);
		assertEquals(1, list.getCount());
		assertEquals("Red Rock Ranch (1003)\nManhattan, Kansas 66502\n(555) 203-1003\nranch@redrock.example", row(list, 0));
		Activity dtl = (Activity) list.getContext();
		tap(list, 0);
		// A member row opens the member's own web site through browsed(), not the in-app viewer.
		assertEquals("https://redrock.example", browsed(dtl));
		arrow(list, 0);
		assertEquals("https://redrock.example", browsed(dtl));
	}

	@Test
	public void memberSearchByNameAndZip() {
		MemberSearchNameZipActivity form = fromSearches("Member Search by Name / Zip", MemberSearchNameZipActivity.class);
		type(form, R.id.txtName, "Willow");
		// A name alone is not enough on this form; the zip is checked first.
		click(form, "Search");
		assertEquals("Zip is required.", toast());
		type(form, R.id.txtZip, "68822");
		type(form, R.id.txtName, "Wi");
		click(form, "Search");
		assertEquals("At least 3 characters are required if searching by name.", toast());
		// "cattle" matches two members in zip 68822, and the name check is not case-sensitive with
		// respect to the stored names.
		type(form, R.id.txtName, "cattle");
		ListView list = members(form);
		assertEquals(2, list.getCount());
		assertTrue(row(list, 0).startsWith("Blue Bluff Cattle (1006)"));
		assertTrue(row(list, 1).startsWith("Prairie Wind Cattle Co (1001)"));
	}

	@Test
	public void memberSearchByNameCityStatePages() {
		MemberSearchNameCityStActivity form = fromSearches("Member Search by Name / City / State", MemberSearchNameCityStActivity.class);
		type(form, R.id.txtCity, "Br");
		click(form, "Search");
		assertEquals("At least 3 characters are required if searching by city.", toast());
		// Clearing the city drops the 3-character rule, so every member comes back: 5 members plus
		// a paging row, 6 rows in all.
		type(form, R.id.txtCity, "");
		ListView list = members(form);
		assertEquals(6, list.getCount());
		assertTrue(row(list, 4).startsWith("Red Rock Ranch"));
		assertEquals("Click here for more results...", row(list, 5));
		tap(list, 5);
		// The next page replaces the list in place once it loads, so the test waits for the new
		// count.
		waitFor(() -> list.getCount() == 2);
		assertTrue(row(list, 0).startsWith("Stonebridge Genetics"));
		assertTrue(row(list, 1).startsWith("Willow Creek Angus"));

		type(form, R.id.txtCity, "broken");
		Spinner st = form.findViewById(R.id.spState);
		// The state is chosen by its text and not by position; the loop leaves the last matching
		// item selected.
		for (int i = 0; i < st.getCount(); i++)
			if ("Nebraska".equals(st.getItemAtPosition(i)))
				st.setSelection(i);
		assertEquals(3, members(form).getCount());
		// Adding a name on top of the city and state narrows the same search to no rows.
		type(form, R.id.txtName, "Oak Hill");
		ListView none = members(form); // status 0 with no rows
		assertEquals(1, none.getCount());
		assertEquals("No Data Found.", row(none, 0));
		tap(none, 0);
		assertEquals(null, shadowOf((Activity) none.getContext()).getNextStartedActivity());
	}

	@Test
	public void loginFromMyHerdThenLogOut() {
		MyHerdActivity herd = start(MyHerdActivity.class);
		click(herd, "Account Info");
		Intent intent = next(herd, LoginActivity.class);
		LoginActivity login = start(LoginActivity.class, intent);
		click(login, "Login");
		assertEquals("Member Code and Password Required.", toast());
		type(login, R.id.txtLogin, "1001");
		type(login, R.id.txtPassword, "wrong");
		click(login, "Login");
		// The login reply arrives asynchronously, so the test waits for the failure toast; a
		// failed login leaves MainMemberCode empty.
		waitFor(() -> toast().startsWith("Login Failed"));
		assertEquals("Login Failed: Invalid member code or password.", toast());
		assertEquals("", prefs().getString("MainMemberCode", ""));
		type(login, R.id.txtLogin, "1001");
		type(login, R.id.txtPassword, "prairie1");
		click(login, "Login");
		waitFor(login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		// A successful login finishes LoginActivity with RESULT_OK and stores RedirUrl.
		assertEquals(SITE + "Login?returnUrl=", prefs().getString("RedirUrl", ""));
		// receiveResult hands the login's result to My Herd the way onActivityResult would, and
		// this updates the logged-in label.
		shadowOf(herd).receiveResult(intent, Activity.RESULT_OK, shadowOf(login).getResultIntent());
		assertEquals("(Logged in as 1001)", text(herd, R.id.tvLoggedInAs));
		click(herd, "Account Info");
		next(herd, AcctInfoActivity.class);
		click(herd, "Log Out");
		// Log Out hides its own button, and afterwards a My Herd button again leads to
		// LoginActivity.
		assertEquals(View.GONE, herd.findViewById(R.id.btnLogOut).getVisibility());
		click(herd, "Herd Inventory");
		next(herd, LoginActivity.class);
	}

	@Test
	public void myHerdRechecksStoredLoginAndOpensWebPages() {
		loggedIn("1001", "prairie1");
		// Clearing RedirUrl shows that the check on start stores it again, because every page link
		// below begins with it.
		prefs().edit().putString("RedirUrl", "").commit();
		MyHerdActivity herd = start(MyHerdActivity.class);
		TextView as = herd.findViewById(R.id.tvLoggedInAs);
		waitFor(() -> as.getVisibility() == View.VISIBLE);
		assertEquals("(Logged in as 1001)", as.getText().toString());
		String base = SITE + "Login?returnUrl=";
		click(herd, "Cart");
		// Each link is the base plus a URL-encoded return path, such as "~/ElecCart/Cart?nh=t"
		// encoded as "~%2FElecCart%2FCart%3Fnh%3Dt".
		assertEquals(base + "~%2FElecCart%2FCart%3Fnh%3Dt", viewerUrl(herd));
		click(herd, "Message Center");
		assertEquals(base + "~%2FMsgCenter%3Fnh%3Dt", viewerUrl(herd));
		click(herd, "Cow Inventory Reporting");
		assertEquals(base + "~%2FPerformance%2FPerformance%2FCowInventoryReporting%3Fnh%3Dt", viewerUrl(herd));
	}

	@Test
	public void myHerdDropsAStoredWrongPassword() {
		loggedIn("1001", "old-password");
		MyHerdActivity herd = start(MyHerdActivity.class);
		// The default "x" means a missing key never ends the wait, so it ends only once Wwd has
		// been stored as empty.
		waitFor(() -> prefs().getString("Wwd", "x").isEmpty());
		assertEquals(View.GONE, herd.findViewById(R.id.tvLoggedInAs).getVisibility());
		click(herd, "Cart");
		next(herd, LoginActivity.class);
	}

	@Test
	public void accountInfoLinesPayAndPages() {
		loggedIn("1001", "prairie1");
		MyHerdActivity herd = start(MyHerdActivity.class);
		click(herd, "Account Info");
		AcctInfoActivity acct = start(AcctInfoActivity.class, next(herd, AcctInfoActivity.class));
		ListView list = list(acct, R.id.lvDataAcctInfo);
		TextView balance = acct.findViewById(R.id.txtBalanceDue);
		// The first page holds 5 account lines and the paging row.
		assertEquals(6, list.getCount());
		assertEquals("INV-24031\n03/01/2024 Registration fees\n$145.00", row(list, 0));
		assertEquals("Click here for more data...", row(list, 5));
		// The balance loads separately from the lines, so it can still be empty right after the
		// list appears.
		waitFor(() -> balance.getText().length() > 0);
		assertEquals("Balance on Account: $135.50", balance.getText().toString());
		click(acct, "Pay Balance");
		// Both pay pages carry the logged-in member code.
		assertEquals(SITE + "Account/PayOnline?member=1001", viewerUrl(acct));
		click(acct, "Pay Member Dues");
		assertEquals(SITE + "Account/PayMemberDues?member=1001", viewerUrl(acct));
		tap(list, 0);
		assertEquals(SITE + "Account/Detail?id=INV-24031", viewerUrl(acct));
		tap(list, 5);
		waitFor(() -> list.getCount() == 2);
		assertEquals("PMT-23298\n11/15/2023 Payment received\n-$150.00", row(list, 0));
		// Paging does not hide the pay buttons once they are shown.
		assertEquals(View.VISIBLE, acct.findViewById(R.id.btnPayBalance).getVisibility());
		assertEquals(View.VISIBLE, acct.findViewById(R.id.btnPayMemDues).getVisibility());

		// Nothing due and no dues line: the rows end in two empty link fields.
		loggedIn("1003", "redrock3");
		AcctInfoActivity paid = start(AcctInfoActivity.class);
		ListView lines = list(paid, R.id.lvDataAcctInfo);
		assertEquals(2, lines.getCount());
		assertEquals("INV-24028\n02/20/2024 Registration fees\n$75.00", row(lines, 0));
		waitFor(() -> paid.findViewById(R.id.btnPayBalance).getVisibility() == View.GONE);
		assertEquals(View.GONE, paid.findViewById(R.id.btnPayMemDues).getVisibility());
		tap(lines, 1);
		assertEquals(SITE + "Account/Detail?id=PMT-24033", viewerUrl(paid));
	}

	@Test
	public void accountInfoSingleLineAndWrongPassword() {
		loggedIn("1002", "oakhill2");
		AcctInfoActivity acct = start(AcctInfoActivity.class);
		// A member with a single account line gets that line's detail page opened directly, and
		// the list screen finishes.
		waitFor(acct::isFinishing);
		assertEquals(SITE + "Account/Detail?id=INV-24030", viewerUrl(acct));

		// The reply is the bare "No account information found." row, for a wrong password and
		// for a member without account lines.
		for (String[] login : new String[][] { { "1001", "wrong" }, { "1004", "willow4" } }) {
			loggedIn(login[0], login[1]);
			acct = start(AcctInfoActivity.class);
			ListView list = list(acct, R.id.lvDataAcctInfo);
			assertEquals(1, list.getCount());
			assertEquals("No account information found.", row(list, 0));
			// The lambda needs an effectively final variable, and acct is reassigned on each pass.
			Activity a = acct;
			waitFor(() -> a.findViewById(R.id.btnPayBalance).getVisibility() == View.GONE);
			assertEquals(View.GONE, acct.findViewById(R.id.btnPayMemDues).getVisibility());
			tap(list, 0);
			assertEquals(null, shadowOf(acct).getNextStartedActivity());
		}
	}
}
