/*
 * Drives the main screen and the Searches and Tools hubs under Robolectric. The HomeTabs
 * preference, a comma list of section ids, decides which four sections fill the first tabs, and
 * More always comes last. The tests write that preference before starting AngusMobileActivity, and
 * one test changes it from the More screen while the main screen is running. Hub tests click a
 * button and check which screen the next started intent names.
 */
package org.cyrono.AngusMobile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

import valvadex.ai_angusanalytics.AngusMobile.R;

/** The main screen's tabs, the More tab's "Move to Tab" and the Searches and Tools hubs. */
public class MainTest extends AppTest {

	/**
	 * Returns only the final five tab labels. subList throws IndexOutOfBoundsException if there
	 * are fewer than five.
	 */
	private static List<String> lastTabs(AngusMobileActivity main) {
		List<String> labels = tabLabels(main);
		return labels.subList(labels.size() - 5, labels.size());
	}

	@Test
	public void tabsComeFromHomeTabs() {
		assertEquals(Arrays.asList("News", "Calendar", "Searches", "My Herd", "More"),
				tabLabels(start(AngusMobileActivity.class)));

		// commit() writes synchronously, so the new order is stored before the next activity reads
		// it; ids 9, 13, 5 and 11 show as Videos, Reference, Sale Books and About.
		prefs().edit().putString("HomeTabs", "9,13,5,11").commit();
		assertEquals(Arrays.asList("Videos", "Reference", "Sale Books", "About", "More"),
				tabLabels(start(AngusMobileActivity.class)));
	}

	@Test
	public void badHomeTabsFallBackToTheDefault() {
		// "x" is not a number and only two ids are given, so the activity rewrites the preference
		// to the default "0,1,2,3".
		prefs().edit().putString("HomeTabs", "0,x").commit();
		AngusMobileActivity main = start(AngusMobileActivity.class);
		assertEquals("0,1,2,3", prefs().getString("HomeTabs", ""));
		assertEquals(Arrays.asList("News", "Calendar", "Searches", "My Herd", "More"), lastTabs(main));
	}

	@Test
	public void longPressMovesASectionToAHomeTab() {
		// The main screen is started first so that a change made from More can be seen on its
		// running tabs without a restart.
		AngusMobileActivity main = start(AngusMobileActivity.class);
		MoreActivity more = start(MoreActivity.class);
		more.findViewById(R.id.btnVideos).performLongClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Item 1 picks the second home-tab slot, so section 9 replaces id 1 (Calendar) and the
		// stored list becomes "0,9,2,3".
		shadowOf(dialog).clickOnItem(1);

		assertEquals("0,9,2,3", prefs().getString("HomeTabs", ""));
		assertEquals(Arrays.asList("News", "Videos", "Searches", "My Herd", "More"), lastTabs(main));
		// A section on a home tab now opens its tab.
		more.findViewById(R.id.btnVideos).performClick();
		// Videos now sits on tab index 1, so clicking its More button switches to that tab and
		// does not open a separate screen.
		assertEquals(1, main.getCurrentTab());
	}

	@Test
	public void searchesHubStartsEachSearch() {
		SearchesActivity hub = start(SearchesActivity.class);
		click(hub, "Animal Search");
		// next() takes the intent the hub just started, and starting that class from it shows the
		// form opens with what the hub sent.
		start(AnimalSearchActivity.class, next(hub, AnimalSearchActivity.class));
		click(hub, "Member Search by Member Code");
		start(MemberSearchMemberCodeActivity.class, next(hub, MemberSearchMemberCodeActivity.class));
		click(hub, "Member Search by Name / Zip");
		start(MemberSearchNameZipActivity.class, next(hub, MemberSearchNameZipActivity.class));
		click(hub, "Member Search by Name / City / State");
		start(MemberSearchNameCityStActivity.class, next(hub, MemberSearchNameCityStActivity.class));
	}

	@Test
	public void toolsHubStartsTheCalculatorAndTheTablesForAMonth() {
		ToolsActivity hub = start(ToolsActivity.class);
		hub.findViewById(R.id.btnGestCalc).performClick();
		start(GestCalcActivity.class, next(hub, GestCalcActivity.class));
		((Spinner) hub.findViewById(R.id.spMonth)).setSelection(4);
		hub.findViewById(R.id.btnGestTables).performClick();
		Intent tables = next(hub, GestTablesDtlActivity.class);
		assertEquals("May", tables.getStringExtra("month_value"));
		start(GestTablesDtlActivity.class, tables);
	}
}
