/*
 * Base class for screen tests under Robolectric. Before each test it starts a RegistryStub and
 * stores its address as WebSvcUrl, so every WebSvcUtility call in the app reaches the stub. After
 * each test it waits for screen worker threads to end, then stops the stub. The helpers drive the
 * main Looper until background results arrive, then read lists, labels and started intents, or
 * click views as a user would.
 */
package org.cyrono.AngusMobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import registrystub.RegistryStub;

/**
 * Base of the app's tests: starts the stand-in web service and points the app at it, and helps
 * a test wait for a screen's background load and follow the intents it starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/**
	 * A new instance for every test, created before it and stopped after it.
	 */
	protected RegistryStub stub;

	@Before
	public void startStub() throws Exception {
		stub = RegistryStub.start(0);
		// commit writes synchronously, so the address is stored before any screen starts and makes
		// its first service call.
		prefs().edit().putString("WebSvcUrl", stub.url()).commit();
	}

	/**
	 * Waits for the screens' worker threads (each a plain new Thread, named "Thread-N") to end
	 * before the stand-in stops. Such a thread prepares a Looper for its ProgressDialog and never
	 * loops; Robolectric's reset after a test posts to every such Looper and waits, so a worker
	 * still alive then would hang the run. The events screens' Timer threads hold no Looper.
	 */
	@After
	public void stopStub() {
		// Threads still carrying the default "Thread-" name prefix are treated as screen workers.
		// Between checks, waitFor idles the main Looper so results the workers post back can run
		// and let them finish.
		waitFor(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.isAlive() && t.getName().startsWith("Thread-")));
		// Stopped only after the workers end, so no worker sees the service disappear in the
		// middle of a call.
		stub.stop();
	}

	protected static android.content.SharedPreferences prefs() {
		Context ctx = RuntimeEnvironment.getApplication();
		// Same file name and mode that WebSvcUtility.baseUrl reads.
		return ctx.getSharedPreferences("AngusMobilePrefs", Context.MODE_PRIVATE);
	}

	/** Stores a member's login as LoginActivity does. */
	protected static void loggedIn(String memberCode, String password) {
		// The RedirUrl value has the shape of AuthCustomer's sReason base, ending in
		// "?returnUrl=".
		prefs().edit().putString("MainMemberCode", memberCode).putString("Wwd", password)
				.putString("RedirUrl", "https://members.cattle-registry.example/Login?returnUrl=").commit();
	}

	/** My Herd with this member's login stored, once it has checked that login with the service. */
	protected static MyHerdActivity myHerd(String memberCode, String password) {
		loggedIn(memberCode, password);
		MyHerdActivity herd = start(MyHerdActivity.class);
		// Requires that some dialog has been shown since the test began; otherwise getLatestDialog
		// returns null.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		return herd;
	}

	/**
	 * Whether a dialog belongs to the main Looper, the one that loops (a dialog made on a worker
	 * belongs to that worker's Looper and is never drawn).
	 */
	protected static boolean onMainLooper(android.app.Dialog dialog) {
		// Reads Dialog's private mHandler field by reflection, so this depends on that field name
		// in the Android version Robolectric runs.
		return ((android.os.Handler) org.robolectric.util.ReflectionHelpers.getField(dialog, "mHandler"))
				.getLooper() == Looper.getMainLooper();
	}

	/** Runs the main looper until the condition holds (background loads post back to it). */
	protected static void waitFor(BooleanSupplier condition) {
		// 20-second limit for the whole wait. A condition that already holds returns after a
		// single idle pass.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			try {
				// idle runs only what is already posted, so the short sleep gives worker threads
				// time to post more.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Starts a screen with an intent and brings it to the front. */
	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
		// setup runs create, start, postCreate, resume and visible, so the screen is fully shown
		// when returned.
		return controller.setup().get();
	}

	protected static <T extends Activity> T start(Class<T> cls) {
		// The default intent names only the class and carries no extras.
		return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	/** The next intent the screen started, asserted to be for the given class. */
	protected static Intent next(Activity from, Class<?> cls) {
		// getNextStartedActivity removes the intent from the recorded queue, so repeated calls
		// walk through the started screens in order; it returns null when none are left.
		Intent intent = shadowOf(from).getNextStartedActivity();
		org.junit.Assert.assertNotNull("no screen started", intent);
		org.junit.Assert.assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Waits for a list to fill and returns it. */
	protected static ListView list(Activity activity, int id) {
		ListView list = activity.findViewById(id);
		// Waits for at least one row, so a list that stays empty fails with a timeout after 20 s.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		return list;
	}

	/** The headline text of row i of a SpecialAdapter list. */
	protected static String row(ListView list, int i) {
		ListAdapter adapter = list.getAdapter();
		// Builds a new row view (no convertView) instead of reading a displayed child, so rows
		// scrolled off screen can be read too.
		View v = adapter.getView(i, null, list);
		return ((TextView) v.findViewById(valvadex.ai_angusanalytics.AngusMobile.R.id.headline)).getText().toString();
	}

	/** The headline texts of all rows of a SpecialAdapter list. */
	protected static java.util.List<String> rows(ListView list) {
		java.util.List<String> out = new java.util.ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			out.add(row(list, i));
		return out;
	}

	/** The text a field or label shows. */
	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Types into a field (replacing its text). */
	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** The address of the in-app web viewer the screen started next. */
	protected static String viewerUrl(Activity from) {
		// The viewer's address travels in the "url_value" extra.
		return next(from, CommonWebViewerActivity.class).getStringExtra("url_value");
	}

	/**
	 * The labels of the main screen's tabs in order (Robolectric's TabHost only records the specs,
	 * and keeps earlier ones after clearAllTabs, so the newest come last).
	 */
	protected static java.util.List<String> tabLabels(AngusMobileActivity main) {
		org.robolectric.shadows.ShadowTabHost tabs = shadowOf(main.getTabHost());
		java.util.List<String> labels = new java.util.ArrayList<>();
		// Steps through tab indexes until getCurrentTabSpec throws, then puts the selection back
		// on tab 0.
		for (int i = 0; ; i++) {
			main.getTabHost().setCurrentTab(i);
			TabHost.TabSpec spec;
			try {
				spec = tabs.getCurrentTabSpec();
			} catch (IndexOutOfBoundsException e) {
				main.getTabHost().setCurrentTab(0);
				return labels;
			}
			// Each tag is expected to start with "tab"; the label is the rest of the tag.
			labels.add(spec.getTag().substring("tab".length()));
		}
	}

	/**
	 * Clicks, as a user would, the clickable view that shows one of the texts (labels differ between
	 * screens): exactly, else at its start.
	 */
	protected static void click(Activity activity, String... texts) {
		// Two passes: every text is tried for an exact match first, then for a prefix match. An
		// exact match on a later text therefore wins over a prefix match on an earlier one.
		for (boolean exact : new boolean[] { true, false })
			for (String text : texts) {
				java.util.ArrayList<View> found = new java.util.ArrayList<>();
				// TextView matches here by case-insensitive substring, so the check below narrows
				// the results to exact or leading matches.
				activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
				for (View v : found) {
					String shown = ((TextView) v).getText().toString();
					if (v.isClickable() && (exact ? shown.equals(text) : shown.startsWith(text))) {
						v.performClick();
						return;
					}
				}
			}
		// The message names only the first text, even when several were tried.
		throw new AssertionError("no view says " + texts[0]);
	}

	/** Taps row i of a list as a user would. */
	protected static void tap(ListView list, int i) {
		View v = list.getAdapter().getView(i, null, list);
		// Passes the position as the row id as well, rather than the adapter's getItemId.
		list.performItemClick(v, i, i);
	}
}
