/*
 * Exercises the screens that work without the registry's search services: the gestation and
 * age-in-days calculators, settings, about, contact buttons, the options menu, outside links, push
 * messages and location lookup. Screens are reached as a user would reach them, by clicking and
 * then starting whatever intent the click produced. follow parcels that intent first, so an extra
 * that cannot be written to a Parcel fails the test. Some tests change process-wide state, such as
 * the default time zone, the Geocoder shadow's static place and stored preferences; the time zone
 * is put back in a finally block.
 */
package org.cyrono.AngusMobile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.*;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.*;

import valvadex.ai_angusanalytics.AngusMobile.R;

/** Tools, age in days, performance, settings, about, menus, links, push messages and location. */
public class LocalTest extends AppTest {

	/**
	 * Base that the expected web links are built on.
	 */
	private static final String WEB = "https://www.cattle-registry.example/";

	/** The app makes its own Geocoder, so the place it finds is given here. */
	@Implements(Geocoder.class)
	public static class PlaceShadow {
		/**
		 * Static so a test can set it before the app builds its own Geocoder. Every lookup returns
		 * this one address.
		 */
		static Address place;

		/**
		 * Takes the place of Geocoder.getFromLocation while the shadow is active, ignoring lat,
		 * lng and max.
		 */
		@Implementation
		protected List<Address> getFromLocation(double lat, double lng, int max) {
			return Collections.singletonList(place);
		}
	}

	/** Starts the next screen with a parcelled copy of its intent, as Android would. */
	private static <T extends Activity> T follow(Activity from, Class<T> cls) {
		android.os.Parcel p = android.os.Parcel.obtain();
		next(from, cls).writeToParcel(p, 0);
		// Rewinding to position 0 after writing is needed; otherwise createFromParcel would read
		// from the end of the data.
		p.setDataPosition(0);
		return start(cls, Intent.CREATOR.createFromParcel(p));
	}

	/**
	 * DatePicker months are zero-based, so 2 is March and 11 is December.
	 */
	private static void date(Activity a, int id, int y, int m, int d) {
		((DatePicker) a.findViewById(id)).updateDate(y, m, d);
	}

	/**
	 * Consumes the next started intent, so each call checks a different launch, which must be a
	 * VIEW of exactly that address.
	 */
	private static void view(Activity from, String url) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals(url, i.getDataString());
	}

	@Test
	public void gestationCalculatorAndTable() {
		ToolsActivity tools = start(ToolsActivity.class);
		tools.findViewById(R.id.btnGestCalc).performClick();
		GestCalcActivity calc = follow(tools, GestCalcActivity.class);
		// Service on 1 March 2024 gives 8 December, 282 days later: 30 days remain in March, April
		// through November add 244, and 8 more reach the due date.
		date(calc, R.id.dpStartDt, 2024, 2, 1);
		click(calc, "Calculate");
		assertEquals("For date of service March 01, calf is due on December 08.",
				text(follow(calc, GestCalcDtlActivity.class), R.id.tvGestCalc));
		((RadioButton) calc.findViewById(R.id.rbDue)).setChecked(true);
		date(calc, R.id.dpStartDt, 2024, 11, 8);
		click(calc, "Calculate");
		assertEquals("For calf due on December 08, service took place on March 01.",
				text(follow(calc, GestCalcDtlActivity.class), R.id.tvGestCalc));

		((Spinner) tools.findViewById(R.id.spMonth)).setSelection(2);
		tools.findViewById(R.id.btnGestTables).performClick();
		GestTablesDtlActivity table = follow(tools, GestTablesDtlActivity.class);
		ListView rows = list(table, R.id.lvDataGestTables);
		assertEquals(31, rows.getAdapter().getCount());
		assertEquals("March 1 - December 08", row(rows, 0));
		assertEquals("March 31 - January 07", row(rows, 30));
	}

	@Test
	public void performanceAndAgeInDays() {
		TimeZone tz = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("America/Chicago"));	// a span over a clock change
		try {
			PerformanceMainActivity perf = start(PerformanceMainActivity.class);
			ListView pages = list(perf, R.id.lvDataPerfPages);
			tap(pages, 0);	// header row
			assertNull(shadowOf(perf).getNextStartedActivity());
			tap(pages, 1);
			// A tap on a link row opens the page in an outside viewer, while the row's arrow opens
			// it in the app.
			view(perf, WEB + "performance/AhirGuidelines");
			MembersTest.arrow(pages, 1);	// in the app's own viewer
			assertEquals(WEB + "performance/AhirGuidelines", viewerUrl(perf));
			MembersTest.arrow(pages, 3);	// the calculator's row has no link
			// That arrow starts the calculator, and next consumes the intent, so follow after the
			// tap reads the tap's own launch.
			next(perf, AgeInDaysActivity.class);
			tap(pages, 3);
			AgeInDaysActivity birth = follow(perf, AgeInDaysActivity.class);
			// Birth on 15 January 2024 to 24 April 2024 is 100 days: 16 left in January, 29 in
			// leap-year February, 31 in March and 24 in April.
			date(birth, R.id.dpAnmBirthDt, 2024, 0, 15);
			click(birth, "Next");
			AgeInDaysCalcActivity calc = follow(birth, AgeInDaysCalcActivity.class);
			date(calc, R.id.dpSpecificDt, 2024, 3, 24);
			click(calc, "Next");
			assertEquals("Calf is 100 days old on 04/24/2024 given a birth date of 01/15/2024.",
					text(follow(calc, AgeInDaysResultActivity.class), R.id.tvResults));

			// Typing an age turns the calculation around: 100 days from the birth date gives back
			// 04/24/2024.
			EditText age = calc.findViewById(R.id.txtAgeInDays);
			age.setText("100");
			click(calc, "Next");
			assertEquals("04/24/2024 is the date when the calf is 100 days old, given the birth date of 01/15/2024.",
					text(follow(calc, AgeInDaysResultActivity.class), R.id.tvResults));

			// An age of 0 and a selected date before the birth date are both refused with a toast,
			// and neither starts a screen.
			age.setText("0");
			click(calc, "Next");
			assertNull(shadowOf(calc).getNextStartedActivity());
			assertTrue(ShadowToast.getTextOfLatestToast().startsWith("If using age in days"));
			click(calc, "Clear");
			date(calc, R.id.dpSpecificDt, 2024, 0, 14);
			click(calc, "Next");
			assertNull(shadowOf(calc).getNextStartedActivity());
			assertEquals("Birth date can not be greater than selected date.", ShadowToast.getTextOfLatestToast());

			// Uses only the birth screen's date. Each range is a fixed day offset from 15 January
			// 2024; txtWnDtRange, for example, runs from 120 to 280 days after birth.
			click(birth, "Calc Age Window");
			AgeInDaysResultActivity res = follow(birth, AgeInDaysResultActivity.class);
			assertEquals("05/14/2024 - 10/21/2024", text(res, R.id.txtWnDtRange));
			assertEquals("11/30/2024 - 03/30/2025", text(res, R.id.txtYrDtRange));
			assertEquals("11/30/2024 - 04/19/2025", text(res, R.id.txtUsndCowDtRange));
			assertEquals("11/30/2024 - 05/09/2025", text(res, R.id.txtUsndSteerDtRange));
		} finally {
			// Puts back the default so later tests in the same JVM keep their time zone.
			TimeZone.setDefault(tz);
		}
	}

	@Test
	public void settingsAndAbout() {
		SettingsActivity settings = start(SettingsActivity.class);
		// Push starts checked. Each toggle stores PushNoti as 0 or 1, and a new Settings screen
		// reads the stored 0 back as unchecked.
		ToggleButton push = settings.findViewById(R.id.btnPushNotifications);
		assertTrue(push.isChecked());
		push.performClick();
		assertEquals("0", prefs().getString("PushNoti", ""));
		assertFalse(((ToggleButton) start(SettingsActivity.class).findViewById(R.id.btnPushNotifications)).isChecked());
		push.performClick();
		assertEquals("1", prefs().getString("PushNoti", ""));

		// About copies the FCMToken preference to the clipboard only on the fifth tap of its
		// title, so four taps leave the clipboard empty.
		prefs().edit().putString("FCMToken", "tok-123").commit();
		AboutActivity about = start(AboutActivity.class);
		assertEquals("\u00a9Copyright " + Calendar.getInstance().get(Calendar.YEAR) + ", All rights reserved.",
				text(about, R.id.TextView05));
		ClipboardManager clip = about.getSystemService(ClipboardManager.class);
		for (int i = 0; i < 4; i++)
			click(about, "Angus Mobile");
		assertFalse(clip.hasPrimaryClip());
		click(about, "Angus Mobile");
		assertEquals("tok-123", clip.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void emailAndPhoneOnEveryScreenOfferingThem() {
		start(AngusMobileActivity.class);
		// Every listed screen must have an Email button that opens a chooser around an ACTION_SEND
		// to the registry address. It must also have a Phone button whose Call choice opens the
		// registry number.
		for (Class<? extends Activity> cls : Arrays.asList(AboutActivity.class, CalendarActivity.class,
				CalvingBookActivity.class, EventsActivity.class, MoreActivity.class, MyHerdActivity.class,
				NewsActivity.class, PerformanceMainActivity.class, RefLinksActivity.class, SaleBooksActivity.class,
				SaleReportsActivity.class, SettingsActivity.class, ShowsActivity.class, VideosActivity.class)) {
			Activity a = start(cls);
			click(a, "Email");
			Intent mail = shadowOf(a).getNextStartedActivity();
			assertEquals(cls.getName(), Intent.ACTION_CHOOSER, mail.getAction());
			Intent send = mail.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, send.getAction());
			assertArrayEquals(new String[] { "members@cattle-registry.example" }, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
			click(a, "Phone", "Call");
			view(a, "tel:+15555550100");
		}
	}

	@Test
	public void optionsMenu() {
		AngusMobileActivity main = start(AngusMobileActivity.class);
		// Go Home from another screen puts the main screen back on tab 0 and starts it, and the
		// new instance also shows tab 0.
		main.setCurrentTab(2);
		GestCalcActivity calc = start(GestCalcActivity.class);
		assertTrue(calc.onOptionsItemSelected(new RoboMenuItem(R.id.go_home)));
		assertEquals(0, main.getCurrentTab());
		AngusMobileActivity home = follow(calc, AngusMobileActivity.class);
		assertEquals(0, home.getCurrentTab());
		calc.onOptionsItemSelected(new RoboMenuItem(R.id.go_settings));
		next(calc, SettingsActivity.class);
		// Exit moves the task to the back rather than finishing, as the check on home shows.
		calc.onOptionsItemSelected(new RoboMenuItem(R.id.exit_app));
		assertTrue(shadowOf((Activity) home).isTaskMovedToBack());

		AboutActivity about = start(AboutActivity.class);	// finishes first
		about.onOptionsItemSelected(new RoboMenuItem(R.id.go_home));
		assertTrue(about.isFinishing());
		next(about, AngusMobileActivity.class);
		SettingsActivity settings = start(SettingsActivity.class);	// already Settings
		while (shadowOf(settings).getNextStartedActivity() != null);
		assertTrue(settings.onOptionsItemSelected(new RoboMenuItem(R.id.go_settings)));
		assertNull(shadowOf(settings).getNextStartedActivity());
		// screens whose Settings item did nothing
		for (Class<? extends Activity> cls : Arrays.asList(PerformanceMainActivity.class, DnaDefLabResultsActivity.class,
				DnaDefLabResultsDtlActivity.class, DnaTestingGenomicParentageResultsActivity.class,
				DnaTestingGenomicParentageResults2Activity.class, DnaTestingGenomicResultsActivity.class,
				DnaTestingGenomicResults2Activity.class, PotentialCarrierReportDtlActivity.class,
				PotentialCarrierReportResultsActivity.class)) {
			// Built but not created, so only onOptionsItemSelected runs, and each screen must
			// start Settings.
			Activity a = Robolectric.buildActivity(cls).get();
			a.onOptionsItemSelected(new RoboMenuItem(R.id.go_settings));
			next(a, SettingsActivity.class);
		}
	}

	@Test
	public void webSiteNceInfoAndLoginLinks() {
		AngusMobileActivity main = start(AngusMobileActivity.class);
		// Both screens open their page in a viewer and reset the main screen to tab 0.
		main.setCurrentTab(2);
		view(start(AngusOrgActivity.class), WEB);
		assertEquals(0, main.getCurrentTab());
		main.setCurrentTab(2);
		view(start(NCEInfoActivity.class), WEB + "nce-info");
		assertEquals(0, main.getCurrentTab());

		loggedIn("1001", "prairie1");
		LoginActivity login = start(LoginActivity.class);
		click(login, "Become a Member");
		view(login, "https://www.breeders.example/become-member");
		click(login, "Sign Up");
		view(login, "https://www.members.example/Account/Create");
		click(login, "Forgot Password");
		view(login, "https://www.members.example/Account/Login#");
		click(login, "Cancel Account");
		view(login, "https://www.breeders.example/about/data-policy/data-deletion-policy");
		// The credentials stored before the login screen opened are gone. MainMemberCode holds an
		// empty string, since its default x would otherwise show, and Wwd is empty or absent.
		assertEquals("", prefs().getString("MainMemberCode", "x") + prefs().getString("Wwd", ""));
	}

	/**
	 * Pairs are read in order and must come in an even count. Keys starting with gcm.n. make a
	 * notification message, while a plain key such as URL makes a data message.
	 */
	private static RemoteMessage message(String... kv) {
		Bundle b = new Bundle();
		for (int i = 0; i < kv.length; i += 2)
			b.putString(kv[i], kv[i + 1]);
		return new RemoteMessage(b);
	}

	@Test
	public void pushMessages() throws Exception {
		// Setting up the startup provider initialises WorkManager, which the data message below
		// schedules work on.
		Robolectric.setupContentProvider(androidx.startup.InitializationProvider.class,
				"valvadex.ai_angusanalytics.AngusMobile.androidx-startup");
		AngusMobileActivity main = start(AngusMobileActivity.class);	// though the FCM token fetch fails
		assertEquals("News", tabLabels(main).get(0));
		org.robolectric.shadows.ShadowActivity.PermissionsRequest ask = shadowOf((Activity) main).getLastRequestedPermission();
		// Checks permission and request code together: the first request asks for
		// POST_NOTIFICATIONS with code 101.
		assertEquals(Manifest.permission.POST_NOTIFICATIONS + 101, ask.requestedPermissions[0] + ask.requestCode);
		NotificationManager nm = main.getSystemService(NotificationManager.class);
		assertEquals("News and messages from the registry", nm.getNotificationChannel("default_channel_id").getDescription());

		AMFirebaseMessageService svc = Robolectric.setupService(AMFirebaseMessageService.class);
		// A title and a body give notification 0 on default_channel_id, and that notification
		// opens the main screen.
		svc.onMessageReceived(message("gcm.n.e", "1", "gcm.n.title", "Sale tonight", "gcm.n.body", "Lot 1 at 7"));
		Notification n = shadowOf(nm).getNotification(0);
		assertEquals("default_channel_id", n.getChannelId());
		assertEquals("Sale tonight: Lot 1 at 7", n.extras.getString(Notification.EXTRA_TITLE) + ": " + n.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(AngusMobileActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		// Without a title the app uses FCM Message, and without a body it posts nothing.
		svc.onMessageReceived(message("gcm.n.e", "1", "gcm.n.body", "No title"));
		assertEquals("FCM Message", shadowOf(nm).getNotification(0).extras.getString(Notification.EXTRA_TITLE));
		nm.cancelAll();
		svc.onMessageReceived(message("gcm.n.e", "1", "gcm.n.title", "No body"));
		assertEquals(0, shadowOf(nm).size());

		String url = WEB + "sale";
		svc.onMessageReceived(message("URL", url));	// data only: no notification
		assertEquals(0, shadowOf(nm).size());
		WorkManager wm = WorkManager.getInstance(main);
		// The URL is handled by one work item under workTag, and the test waits until that item
		// has succeeded.
		waitFor(() -> {
			try {
				List<WorkInfo> w = wm.getWorkInfosByTag(AMFirebaseMessageService.workTag).get();
				return w.size() == 1 && w.get(0).getState() == WorkInfo.State.SUCCEEDED;
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});

		// Starting the main screen with a URL extra opens that address in a viewer.
		view(start(AngusMobileActivity.class, new Intent(main, AngusMobileActivity.class).putExtra("URL", url)), url);
	}

	@Test
	@Config(shadows = PlaceShadow.class)
	public void locationFillsMemberSearches() {
		// Every Geocoder lookup returns this Iowa address, and the passive provider is given a
		// last known location for the app to read.
		Address place = new Address(Locale.US);
		place.setAdminArea("Iowa");
		place.setPostalCode("50010");
		PlaceShadow.place = place;
		Location loc = new Location(LocationManager.PASSIVE_PROVIDER);
		loc.setLatitude(42.03);
		loc.setLongitude(-93.62);
		LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
		shadowOf(lm).setLastKnownLocation(LocationManager.PASSIVE_PROVIDER, loc);

		start(AngusMobileActivity.class);	// no permission: nothing stored
		assertFalse(prefs().contains("LastLocSt"));
		// Once fine location is granted, starting the main screen stores the place's postal code
		// and state.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		start(AngusMobileActivity.class);
		assertEquals("50010", prefs().getString("LastLocPostalCode", ""));
		assertEquals("Iowa", prefs().getString("LastLocSt", ""));

		// Member searches fill their fields from those stored values: the zip text and the state
		// spinner.
		SearchesActivity searches = start(SearchesActivity.class);
		click(searches, "Member Search by Name / Zip");
		assertEquals("50010", text(follow(searches, MemberSearchNameZipActivity.class), R.id.txtZip));
		click(searches, "Member Search by Name / City");
		MemberSearchNameCityStActivity cityst = follow(searches, MemberSearchNameCityStActivity.class);
		assertEquals("Iowa", ((Spinner) cityst.findViewById(R.id.spState)).getSelectedItem().toString());
	}
}
