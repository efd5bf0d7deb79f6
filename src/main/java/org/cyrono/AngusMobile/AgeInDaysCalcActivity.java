/*
 * Second step of the age-in-days tool. It receives the birth date as "date1_value" from the
 * previous screen. The user then either picks a specific date or types an age in days. After
 * validation, the birth date, the picked date and the typed age (0 when none was typed) are sent
 * to AgeInDaysResultActivity.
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
import android.widget.EditText;
import android.widget.Toast;

import valvadex.ai_angusanalytics.AngusMobile.R;

import java.util.Calendar;

public class AgeInDaysCalcActivity extends Activity{
    /**
     * Null when the launching intent had no extras or no "date1_value".
     */
    private Calendar ioDate1;
	private EditText itxtAgeInDays;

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
        setContentView(R.layout.age_in_day_calc);

        //Default to system date
		 final Calendar dtNow = Calendar.getInstance();
		 final int iYear = dtNow.get(Calendar.YEAR);
		 final int iMonth = dtNow.get(Calendar.MONTH);
		 final int iDay = dtNow.get(Calendar.DAY_OF_MONTH);

	     final DatePicker datePicker = (DatePicker) findViewById(R.id.dpSpecificDt);
	     datePicker.updateDate(iYear, iMonth, iDay);

	     itxtAgeInDays = (EditText) findViewById(R.id.txtAgeInDays);

	     Bundle extras = this.getIntent().getExtras();
			if(extras != null) {
				ioDate1 =(Calendar)extras.get("date1_value");
			}
    }

    /**
     * Clearing the box returns Next to the date-comparison path.
     */
    public void onClearClick(View view) {
    	itxtAgeInDays.setText("");
    }

    public void onNextClick(View view) {
     	DatePicker loDate = (DatePicker) findViewById(R.id.dpSpecificDt);
    	Calendar loDtSelected = Calendar.getInstance();
    	loDtSelected.set(loDate.getYear(), loDate.getMonth(), loDate.getDayOfMonth());

    	// 0 means no age was typed. It is also what the result screen receives on the date path.
    	int iStoredAge = 0;

    	// A typed age takes priority, and the date check is skipped. For example, "365" passes and
    	// is sent along with both dates.
    	if(!itxtAgeInDays.getText().toString().equals("")) {
    		try {
    			iStoredAge = Integer.parseInt(itxtAgeInDays.getText().toString());
    		} catch (NumberFormatException e) {
    			// Too many digits for an int: the age stays 0, so the range message below shows.
    		}
    		// Accepted ages are 1 to 10000 inclusive, so "0" and "10001" are both rejected.
    		if (iStoredAge < 1 || iStoredAge > 10000){
    			Toast.makeText(this, "If using age in days to calculate, then the value has to be greater than 0 and less then 10000.", Toast.LENGTH_LONG).show();
    			return;
    		}
    	}
    	else {
    		// Equal dates pass and give an age of zero days. Calendar.before returns false for a
    		// null argument, so a missing birth date also passes.
    		if (loDtSelected.before(ioDate1)) {
    			Toast.makeText(this, "Birth date can not be greater than selected date.", Toast.LENGTH_LONG).show();
    			return;
    		}
    	}


    	Intent loIntent = new Intent(AgeInDaysCalcActivity.this, AgeInDaysResultActivity.class);

    	loIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	loIntent.putExtra("date1_value", ioDate1);
    	loIntent.putExtra("date2_value", loDtSelected);
    	loIntent.putExtra("age_in_days_value", iStoredAge);
        startActivity(loIntent);
    }

    public void onBackClick(View view) {
    	finish();
    }
}
