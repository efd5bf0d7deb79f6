package org.cyrono.AngusMobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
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

	@Test
	public void start() throws Exception {
		System.out.println("Stand-in web service at " + stub.url());
		AngusMobileActivity main = start(AngusMobileActivity.class);
		TabHost tabHost = main.getTabHost();
		ShadowTabHost tabs = shadowOf(tabHost);
		TabHost.TabSpec first = null;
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
		waitFor(() -> false || screen.getWindow().getDecorView().findViewById(android.R.id.content) != null);
		Thread.sleep(500);
		waitFor(() -> true);
		View root = screen.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved target/start.png (" + screen.getClass().getSimpleName() + ")");
	}
}
