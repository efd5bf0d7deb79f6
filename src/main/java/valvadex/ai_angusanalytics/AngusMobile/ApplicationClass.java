/*
 * Application subclass whose onCreate only calls the superclass and adds no startup work.
 */
package valvadex.ai_angusanalytics.AngusMobile;

import android.app.Application;

public class ApplicationClass extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
	}
}
