/*
 * Lets the user switch push notifications on or off, and keeps the choice in the "PushNoti"
 * preference as "1" or "0". onCreate sets the toggle from the saved value, and
 * onPushNotificationsClick writes the toggle's new state back after each click.
 */
package org.cyrono.AngusMobile;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ToggleButton;

import valvadex.ai_angusanalytics.AngusMobile.R;

public class SettingsActivity extends Activity {

	private ToggleButton ibtnPushNotifications;
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
	    switch (item.getItemId()) {
	        case R.id.exit_app:
	            Common.ExitApp();
	            return true;
	        case R.id.go_settings:
		    	// The user is already on the settings screen, so this item is consumed without
		    	// starting anything.
		    	return true;
	        case R.id.go_home:
	        	Common.GoHome(this);
	            return true;	        
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		
		setContentView(R.layout.settings);
		
		ibtnPushNotifications = (ToggleButton) findViewById(R.id.btnPushNotifications);
		
        SharedPreferences prefs = getSharedPreferences("AngusMobilePrefs", MODE_PRIVATE);
        // A missing key reads as "1", and the next line maps a saved empty string to "1" too.
        // Notifications therefore count as on unless "0" or some other value was saved.
        String csPushNoti = prefs.getString("PushNoti","1");
        csPushNoti = csPushNoti.equals("") ? "1" : csPushNoti;

        // Any saved value other than "1" leaves the toggle unchecked.
        if (csPushNoti.equals("1")) {
        	ibtnPushNotifications.setChecked(true);
        }
        else {
        	ibtnPushNotifications.setChecked(false);
        }						
	}

	public void onEmailClick(View v) {
		Common.SendAAAEmail(this);
	}
	
	public void onPhoneClick(View v) {
		Common.CallAAA(this);
	}	
	
	/**
	 * Runs after the toggle has already changed state, so isChecked gives the state the user just
	 * chose.
	 */
	public void onPushNotificationsClick(View v) {
		String cs = "";
		
        if (ibtnPushNotifications.isChecked()) {
    		cs = "1";
        }
        else {
    		cs = "0";
        }
    	
        final SharedPreferences settings = getSharedPreferences("AngusMobilePrefs", MODE_PRIVATE);
        final SharedPreferences.Editor ed = settings.edit();

        ed.putString("PushNoti", cs);
        // commit writes the change to storage before it returns.
        ed.commit();    			
	}
}
