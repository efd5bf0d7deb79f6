package org.cyrono.AngusMobile;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import valvadex.ai_angusanalytics.AngusMobile.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AboutActivity extends Activity{

	private TextView itvCopyright;
	private Context iContext;
	private EditText etFCMToken;
	/**
	 * Taps since the last copy. It starts at 0, is reset after each copy, and is not saved when
	 * the activity is recreated.
	 */
	private int iFCMClicks;


	public boolean onCreateOptionsMenu(Menu main_menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.main_menu, main_menu);
	    return true;
	}
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        case R.id.go_home:
				// Finishing first removes this screen from the back stack before going home.
				finish();
				Common.GoHome(this);
				return true;
	        case R.id.go_settings:
				Common.GoSettings(this);
	            return true;
	        case R.id.exit_app:
				Common.ExitApp();
	            return true;
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	}
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);


    	itvCopyright = (TextView) findViewById(R.id.TextView05);


		iContext = this.getApplicationContext();

		Date dtNow = Calendar.getInstance().getTime();
	    SimpleDateFormat dtYear = new SimpleDateFormat("yyyy", Locale.getDefault());
	    final String formattedyear_datetime = dtYear.format(dtNow);

		// onCreate already runs on the UI thread, so runOnUiThread runs this at once rather than
		// posting it.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				itvCopyright.setText("\u00a9Copyright " + formattedyear_datetime + ", All rights reserved.");
			}
		});

    }


    public void onEmailClick(View view) {
    	Common.SendAAAEmail(this);
    }

    public void onPhoneClick(View view) {
    	Common.CallAAA(this);
    }

    // Copies the stored FCM token to the clipboard after five clicks
    public void onFCMTokenClick(View view) {

		String sFCMToken;
		iFCMClicks += 1;
		// Taps one to four do nothing. The fifth tap copies and resets the count, so the tenth tap
		// copies again.
		if (iFCMClicks >= 5) {
			SharedPreferences loPrefs = getSharedPreferences("AngusMobilePrefs", MODE_PRIVATE);
			// When no token is stored, the fallback message is copied instead, so the clipboard is
			// always set.
			sFCMToken = loPrefs.getString("FCMToken", "Firebase Cloud Messaging Token Not Found.");
			ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clip = ClipData.newPlainText("FCMToken", sFCMToken);
			clipboard.setPrimaryClip(clip);
			iFCMClicks = 0;
		}
    }


}
