/*
 * First step of the age-in-days tool. The user picks a birth date, and the picker defaults to
 * today. Next sends that date to AgeInDaysCalcActivity as "date1_value". The calculate button goes
 * straight to AgeInDaysResultActivity with the same date as "date2_value". Both screens receive
 * the date as a Serializable Calendar extra.
 */
package org.cyrono.AngusMobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;

import valvadex.ai_angusanalytics.AngusMobile.R;

import java.util.Calendar;

public class AgeInDaysActivity extends Activity{

	public boolean onCreateOptionsMenu(Menu main_menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.main_menu, main_menu);
	    return true;
	}
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        case R.id.go_home:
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
        setContentView(R.layout.age_in_day);

        //Default to system date
		 final Calendar dtNow = Calendar.getInstance();
		 final int iYear = dtNow.get(Calendar.YEAR);
		 final int iMonth = dtNow.get(Calendar.MONTH);
		 final int iDay = dtNow.get(Calendar.DAY_OF_MONTH);

	     final DatePicker datePicker = (DatePicker) findViewById(R.id.dpAnmBirthDt);
	     // Calendar.MONTH is zero-based, like the picker's month, so no adjustment is needed;
	     // March is 2.
	     datePicker.updateDate(iYear, iMonth, iDay);
    }

    public void onNextClick(View view) {
    	DatePicker loDate = (DatePicker) findViewById(R.id.dpAnmBirthDt);
    	Calendar loAnmBirthDt = Calendar.getInstance();
    	// Only year, month and day are set, so the time of day stays at the moment getInstance
    	// ran.
    	loAnmBirthDt.set(loDate.getYear(), loDate.getMonth(), loDate.getDayOfMonth());

    	Intent loIntent = new Intent(AgeInDaysActivity.this, AgeInDaysCalcActivity.class);

    	loIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	// Calendar is Serializable, so the whole object travels in the intent.
    	loIntent.putExtra("date1_value", loAnmBirthDt);
        startActivity(loIntent);
    }

    public void onCalcAgeWinClick(View view) {
    	DatePicker loDate = (DatePicker) findViewById(R.id.dpAnmBirthDt);
    	Calendar loAnmBirthDt = Calendar.getInstance();
    	loAnmBirthDt.set(loDate.getYear(), loDate.getMonth(), loDate.getDayOfMonth());


    	Intent loAgeInDays = new Intent(AgeInDaysActivity.this, AgeInDaysResultActivity.class);

    	loAgeInDays.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Here the birth date goes under "date2_value" and no "date1_value" is sent.
        loAgeInDays.putExtra("date2_value", loAnmBirthDt);
        startActivity(loAgeInDays);

    }

    public void onBackClick(View view) {
    	finish();
    }
}
