/*
 * Exercises the public content screens against a service whose rows the tests know in advance. For
 * each list, the test loads it and then checks what a row tap, or a click on the row's arrow,
 * picture or icon, launches. An ACTION_VIEW intent opens the address outside the app, while
 * CommonWebViewerActivity opens it inside the app with title_value and url_value extras. The
 * viewed and inApp helpers consume the next started intent, so every check matches exactly one
 * launch, in order. shown lays a list out so its child row views exist to be clicked. The failure
 * tests use an unknown event, an unreachable service or a failed event page, and expect the FAILED
 * toast.
 */
package org.cyrono.AngusMobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

import valvadex.ai_angusanalytics.AngusMobile.R;

/** News, calendar, sale books and reports, shows, videos, reference links and events. */
public class ContentTest extends AppTest {

	/**
	 * The toast every screen here shows when a load fails. Tests compare against it exactly.
	 */
	private static final String FAILED = "Failed to load data. Please check your data connection.";

	/** A view of row i as the list lays it out, so a tap on it finds the row. */
	private static View shown(ListView list, int i, int id) {
		// A ListView creates child views only during layout. A fixed 480 by 3000 pass is tall
		// enough for every row these lists hold. The child index is relative to the first visible
		// position, so row i maps to child i minus that position.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 3000);
		return list.getChildAt(i - list.getFirstVisiblePosition()).findViewById(id);
	}

	/** The address the screen last opened with ACTION_VIEW. */
	private static String viewed(Activity a) {
		// Consumes the intent, so a second call checks the next launch rather than the same one.
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		return intent.getDataString();
	}

	/** The address the screen last opened in the in-app viewer, with its title. */
	private static String inApp(Activity a, String title) {
		Intent intent = next(a, CommonWebViewerActivity.class);
		assertEquals(title, intent.getStringExtra("title_value"));
		return intent.getStringExtra("url_value");
	}

	private static <T extends Activity> T follow(Class<T> cls, Activity from) {
		return start(cls, next(from, cls));
	}

	@Test
	public void newsRowOpensStoryArrowOpensViewerLastRowViewsAll() {
		NewsActivity news = start(NewsActivity.class);
		ListView list = list(news, R.id.lvDataNews);
		// The last row, View All, is added after the stories and opens the news site itself.
		assertEquals(List.of("Registry office holiday hours", "Junior association names new board",
				"Winter bull test results posted", "Carcass data program opens enrollment", "View All"), rows(list));
		String site = "https://www.breed-news.example/news";
		tap(list, 0);
		// A row tap opens the story outside the app, while the arrow on row 1 opens its story in
		// the in-app viewer.
		assertEquals(site + "/2026/holiday-hours", viewed(news));
		shown(list, 1, R.id.listArrow).performClick();
		assertEquals(site + "/2026/junior-board", inApp(news, "Angus Mobile - Current News"));
		tap(list, 4);
		assertEquals(site, viewed(news));
	}

	@Test
	public void calendarRowOrArrowOpensItsPageRowWithoutPageDoesNothing() {
		CalendarActivity cal = start(CalendarActivity.class);
		ListView list = list(cal, R.id.lvDataCalendar);
		assertEquals(List.of("01/14/2027 High Plains Stock Show Denver, CO",
				"02/09/2027 Junior Leadership Conference Kansas City, MO", "03/02/2027 Spring Board Meeting Saint Joseph, MO",
				"04/20/2027 Annual Meeting Delegate Deadline Online", "05/15/2027 Summer Field Day Ames, IA"), rows(list));
		tap(list, 0);
		assertEquals("https://calendar.breed-news.example/high-plains-stock-show-2027", viewed(cal));
		shown(list, 2, R.id.listArrow).performClick();
		assertEquals("https://calendar.breed-news.example/board-meeting-2027", viewed(cal));
		// Row 3 has no page, so neither tapping it nor its arrow launches anything.
		tap(list, 3);
		assertNull(shadowOf(cal).getNextStartedActivity());
		// A link without a scheme: no installed app handles it, and the screen stays up.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		tap(list, 4);
		shown(list, 4, R.id.listArrow).performClick();
		assertNull(shadowOf(cal).getNextStartedActivity());
	}

	@Test
	public void saleBooksRowOpensExternallyArrowInApp() {
		SaleBooksActivity books = start(SaleBooksActivity.class);
		ListView list = list(books, R.id.lvDataSaleBooks);
		assertEquals(List.of("01/23/2027 Prairie Wind Bull Sale Broken Bow, NE", "01/30/2027 Sandhills Production Sale Valentine, NE",
				"02/06/2027 Oak Hill Female Sale Ames, IA"), rows(list));
		String site = "https://sales.breed-news.example/books/";
		// Sale books split their actions: a row tap views the book outside the app, while the
		// arrow opens it in the in-app viewer.
		tap(list, 1);
		assertEquals(site + "sandhills-2027.pdf", viewed(books));
		shown(list, 2, R.id.listArrow).performClick();
		assertEquals(site + "oak-hill-2027.pdf", inApp(books, "Angus Mobile - Sale Books"));
	}

	@Test
	public void saleReportsRowOrArrowOpensReportInApp() {
		SaleReportsActivity reports = start(SaleReportsActivity.class);
		ListView list = list(reports, R.id.lvDataSaleReports);
		assertEquals("10/24/2026 Heartland Bred Heifer Sale Salina, KS", row(list, 0));
		// All three rows are loaded, though only the first row's text is checked.
		assertEquals(3, list.getAdapter().getCount());
		String site = "https://sales.breed-news.example/reports/";
		// Sale reports open in the in-app viewer from both the row and its arrow, each time with
		// the same title.
		tap(list, 2);
		assertEquals(site + "oak-hill-winter-2026", inApp(reports, "Angus Mobile - Sale Reports"));
		shown(list, 1, R.id.listArrow).performClick();
		assertEquals(site + "prairie-wind-fall-2026", inApp(reports, "Angus Mobile - Sale Reports"));
	}

	@Test
	public void showsRowOrArrowOpensResultsInApp() {
		ShowsActivity shows = start(ShowsActivity.class);
		ListView list = list(shows, R.id.lvDataShows);
		assertEquals(List.of("11/15/2026 Fall Open Show Louisville, KY", "01/16/2027 High Plains Junior Show Denver, CO",
				"03/13/2027 Cattlemen Classic Show Kearney, NE"), rows(list));
		String site = "https://shows.breed-news.example/results/";
		// Show results, like sale reports, open in the in-app viewer from both the row and the
		// arrow.
		tap(list, 0);
		assertEquals(site + "fall-open-2026", inApp(shows, "Angus Mobile - Shows"));
		shown(list, 2, R.id.listArrow).performClick();
		assertEquals(site + "classic-2027", inApp(shows, "Angus Mobile - Shows"));
	}

	@Test
	public void videosFeaturedWithThumbnailsThenAll() {
		VideosActivity videos = start(VideosActivity.class);
		ListView list = list(videos, R.id.lvDataVideos);
		// A featured video row joins its title and subtitle with a newline. The last row is the
		// view-all row, which also shows a picture.
		assertEquals(List.of("Selecting Replacement Heifers\nTips for picking the keepers",
				"Reading an EPD Table\nWhat each trait means", "Click here to view all videos"), rows(list));
		String site = "https://video.breed-news.example/watch/";
		View thumb = shown(list, 1, R.id.listPicture);
		assertEquals(View.VISIBLE, thumb.getVisibility());
		assertEquals(View.VISIBLE, shown(list, 2, R.id.listPicture).getVisibility());
		thumb.performClick();
		assertEquals(site + "epd-table", viewed(videos));
		shown(list, 0, R.id.listArrow).performClick();
		assertEquals(site + "heifers", viewed(videos));
		// Tapping the view-all row replaces the list with all four videos. The row at index 1 is
		// the one without a subtitle. Only the last row of the full list has no picture, and
		// tapping it opens the registration page.
		tap(list, 2);
		waitFor(() -> list.getAdapter().getCount() == 4);
		assertEquals("Calving Season Checklist", row(list, 1));
		assertEquals(View.VISIBLE, shown(list, 1, R.id.listPicture).getVisibility());
		assertEquals(View.GONE, shown(list, 3, R.id.listPicture).getVisibility());
		tap(list, 3);
		assertEquals(site + "register", viewed(videos));
	}

	@Test
	public void videosViewAllPictureLoadsAllOnTheWorkerThread() {
		VideosActivity videos = start(VideosActivity.class);
		ListView list = list(videos, R.id.lvDataVideos);
		// The view-all row's picture, not only its row, starts loading the full list.
		shown(list, 2, R.id.listPicture).performClick();
		// The tap returns before the list changes: the service call and the thumbnail loads run on
		// the worker thread, not on the UI thread.
		assertEquals(3, list.getAdapter().getCount());
		waitFor(() -> list.getAdapter().getCount() == 4);
		assertEquals(List.of("Selecting Replacement Heifers\nTips for picking the keepers", "Calving Season Checklist",
				"Reading an EPD Table\nWhat each trait means", "Registering Calves Online\nStep by step on the member site"),
				rows(list));
	}

	@Test
	public void refLinksRowOpensExternallyArrowInApp() {
		RefLinksActivity links = start(RefLinksActivity.class);
		ListView list = list(links, R.id.lvDataLinks);
		assertEquals(List.of("Breed Association Bylaws", "EPD Trait Definitions", "Registration Fee Schedule",
				"Tattoo Letter by Year"), rows(list));
		// Reference links follow the sale-books pattern: a row tap opens outside the app, and the
		// arrow opens in the in-app viewer.
		tap(list, 1);
		assertEquals("https://www.breed-news.example/epd-definitions", viewed(links));
		shown(list, 3, R.id.listArrow).performClick();
		assertEquals("https://www.breed-news.example/tattoo-letters", inApp(links, "Angus Mobile - Link"));
	}

	@Test
	public void eventSectionsAndPhotos() throws Exception {
		EventsActivity events = start(EventsActivity.class);
		ListView list = list(events, R.id.lvDataEvents);
		assertEquals(List.of("High Plains Stock Show Week - Denver, CO", "Junior National Show - Kansas City, MO",
				"Pasture Walk", "Annual Convention"), rows(list));
		// The loading dialog must belong to the main Looper, as checked by progressOnMainLooper.
		org.junit.Assert.assertTrue(progressOnMainLooper());
		tap(list, 0);
		EventMainActivity main = follow(EventMainActivity.class, events);
		ListView sections = list(main, R.id.lvDataEventMain);
		// An event's sections end with a note row, "Bull sale moved to Hall 2", after the fixed
		// sections.
		assertEquals(List.of("General Information", "Schedule", "Photos", "Show Website", "Bull sale moved to Hall 2"),
				rows(sections));
		org.junit.Assert.assertTrue(progressOnMainLooper());
		// The icon on the website section opens the show's own site outside the app, while the
		// arrow on General Information opens its detail screen.
		shown(sections, 3, R.id.listIcon).performClick();
		assertEquals("https://shows.breed-news.example/high-plains", viewed(main));
		shown(sections, 0, R.id.listArrow).performClick();
		EventDtlActivity info = follow(EventDtlActivity.class, main);
		ListView details = list(info, R.id.lvDataEventDtl);
		assertEquals(List.of("Location", "Venue\nMain barn, 100 Yard Road", "Parking\nFree parking in lot C"),
				rows(details));
		// A detail line without a link starts nothing, while the Parking line opens a map address.
		tap(details, 1);
		assertNull(shadowOf(info).getNextStartedActivity());
		tap(details, 2);
		assertEquals("https://maps.breed-news.example/high-plains-parking", viewed(info));
		tap(sections, 2);
		Intent toPhotos = next(main, EventDtlActivity.class);
		// The photos screen's title is "Photos" and the event name, joined by a newline.
		assertEquals("Photos\nHigh Plains Stock Show Week", toPhotos.getStringExtra("title_value"));
		EventDtlActivity photos = start(EventDtlActivity.class, toPhotos);
		ListView pics = list(photos, R.id.lvDataEventDtl);
		assertEquals(List.of("Supreme champion bull", "Junior exhibitors"), rows(pics));
		View picture = shown(pics, 1, R.id.listPicture);
		assertEquals(View.VISIBLE, picture.getVisibility());
		picture.performClick();
		// A photo's picture opens its image file with ACTION_VIEW.
		assertEquals(stub.fileUrl("photo_gray.png"), viewed(photos));
	}

	@Test
	public void scheduleSessionGoesToDeviceCalendarOnItsDay() throws Exception {
		// The event screen is started straight from extras, with page_blurb_id naming the event.
		EventMainActivity main = start(EventMainActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				EventMainActivity.class).putExtra("page_blurb_id", "E100").putExtra("event_name", "High Plains"));
		tap(list(main, R.id.lvDataEventMain), 1);
		EventDtlActivity schedule = follow(EventDtlActivity.class, main);
		ListView list = list(schedule, R.id.lvDataEventDtl);
		org.junit.Assert.assertTrue(progressOnMainLooper());
		assertEquals("8:00 AM Junior Show, Stadium Arena", row(list, 1));
		shown(list, 1, R.id.listArrow).performClick();
		Intent add = shadowOf(schedule).getNextStartedActivity();
		// The arrow on a schedule session launches ACTION_EDIT with a title and a beginTime in
		// milliseconds. Read back through a Calendar in the default time zone, the session starts
		// on January 16, 2027 at 8 AM, with JANUARY being month 0.
		assertEquals(Intent.ACTION_EDIT, add.getAction());
		assertEquals("Junior Show", add.getStringExtra("title"));
		Calendar begin = Calendar.getInstance();
		begin.setTimeInMillis(add.getLongExtra("beginTime", 0));
		assertEquals(List.of(2027, Calendar.JANUARY, 16, 8), List.of(begin.get(Calendar.YEAR), begin.get(Calendar.MONTH),
				begin.get(Calendar.DAY_OF_MONTH), begin.get(Calendar.HOUR_OF_DAY)));
	}

	@Test
	public void unknownEventOrNoServiceShowsFailure() {
		EventMainActivity main = start(EventMainActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				EventMainActivity.class).putExtra("page_blurb_id", "E999").putExtra("event_name", "Gone"));
		// An unknown event id loads nothing, so the list never gets an adapter.
		waitFor(() -> FAILED.equals(ShadowToast.getTextOfLatestToast()));
		assertNull(((ListView) main.findViewById(R.id.lvDataEventMain)).getAdapter());
		// Clearing the toast record means the next wait can only pass on a new failure toast, not
		// on the one just seen.
		ShadowToast.reset();
		// commit writes the service address synchronously, so the calendar started next reads the
		// unreachable address.
		prefs().edit().putString("WebSvcUrl", "http://127.0.0.1:1/svc/").commit();
		CalendarActivity cal = start(CalendarActivity.class);
		waitFor(() -> FAILED.equals(ShadowToast.getTextOfLatestToast()));
		assertNull(((ListView) cal.findViewById(R.id.lvDataCalendar)).getAdapter());
	}

	@Test
	public void eventPageThatFailedToLoadIsLoadedAgainByTheTimer() throws Exception {
		EventDtlActivity schedule = start(EventDtlActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				EventDtlActivity.class).putExtra("page_blurb_id", "E200").putExtra("page_blurb_dtl_id", "202")
				.putExtra("event_name", "Junior National Show").putExtra("blurb_name", "Schedule"));
		// Event E200's schedule page fails on its first load.
		waitFor(() -> FAILED.equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
		// The refresh Runnable is private, so reflection fetches it and runs it directly instead
		// of waiting for the timer. Because the toast was reset, a second FAILED toast proves that
		// a second load ran.
		java.lang.reflect.Field refresh = EventDtlActivity.class.getDeclaredField("timerRefresh");
		refresh.setAccessible(true);
		((Runnable) refresh.get(schedule)).run();
		waitFor(() -> FAILED.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Whether the screen's latest dialog is a progress dialog of the main Looper. */
	private static boolean progressOnMainLooper() {
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		// True only when the most recent dialog is a ProgressDialog and the AppTest helper
		// onMainLooper accepts it. A missing dialog makes this false.
		return dialog instanceof android.app.ProgressDialog && onMainLooper(dialog);
	}
}
