/*
 * Runs the app's main tab activity under Robolectric with native graphics. It prints each tab's
 * label and the activity its content intent names, then starts the first tab's activity directly
 * from that intent. It waits for that screen's first ListView, if any, to get an adapter, lays the
 * window out at 480 by 800, draws it into a bitmap, writes a PNG and prints the list's rows.
 */
package org.cyrono.AngusMobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowTabHost;

import java.io.FileOutputStream;

/**
 * The start example (README): starts the stand-in web service, points the app at it, launches the
 * main screen as Android would, prints its tabs and saves a picture of the first tab's screen to
 * target/start.png. Run with: mvn -B test -Dtest=StartApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

	/**
	 * Searches depth-first in child order and returns the view itself when it is a ListView, else
	 * the first one found below it, else null.
	 */
	private static ListView firstList(View view) {
		if (view instanceof ListView)
			return (ListView) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ListView list = firstList(((ViewGroup) view).getChildAt(i));
				if (list != null)
					return list;
			}
		return null;
	}

	@Test
	public void start() throws Exception {
		System.out.println("Stand-in web service at " + stub.url());
		AngusMobileActivity main = start(AngusMobileActivity.class);
		TabHost tabHost = main.getTabHost();
		ShadowTabHost tabs = shadowOf(tabHost);
		TabHost.TabSpec first = null;
		// Each spec is looked up under the tag "tab" plus its label, so this depends on the
		// activity registering its tabs under that scheme.
		for (String label : AppTest.tabLabels(main)) {
			TabHost.TabSpec spec = tabs.getSpecByTag("tab" + label);
			Intent intent = shadowOf(spec).getContentAsIntent();
			System.out.println("Tab: " + label + " -> " + intent.getComponent().getShortClassName());
			if (first == null)
				first = spec;
		}
		Intent intent = shadowOf(first).getContentAsIntent();
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity screen = start(cls, intent);
		// Without this wait the adapter could still be null when its rows are counted at the end.
		ListView list = firstList(screen.getWindow().getDecorView());
		if (list != null)
			waitFor(() -> list.getAdapter() != null);
		View root = screen.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bitmap));
		// FileOutputStream throws if target/ does not exist; PNG is lossless, so the quality of
		// 100 has no effect.
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		if (list != null)
			for (int i = 0; i < list.getAdapter().getCount(); i++)
				System.out.println("  " + row(list, i));
		System.out.println("Saved target/start.png (" + screen.getClass().getSimpleName() + ")");
	}
}
