/*
 * Displays the results of a calf age calculation together with the standard date windows that
 * follow from the birth date. onCreate reads two Calendar extras and an age in days from the
 * launching intent, then doCalc picks one of three cases. With a positive age it computes the
 * target date. With no first date it shows only the windows. Otherwise it counts the days between
 * the two dates. Each case ends in doCalcAhirDtRanges, which fills the weaning, yearling and three
 * book ranges as fixed day offsets from the birth date. Menu and back handling delegate to Common
 * or finish the activity.
 */
package org.cyrono.AngusMobile;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import valvadex.ai_angusanalytics.AngusMobile.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class AgeInDaysResultActivity extends Activity {

	/**
	 * doCalc treats null here as meaning ioDate2 alone holds the birth date.
	 */
	private Calendar ioDate1;
	/**
	 * Receives the computed target date in the age-in-days case; otherwise it is the end date, or
	 * the birth date when ioDate1 is null.
	 */
	private Calendar ioDate2;
	/**
	 * Stays 0 when the extra is missing, because getInt defaults to 0; zero or below selects one
	 * of the date-only cases in doCalc.
	 */
	private int iiAgeInDays;
	private TextView itvResults;
	private TextView itxtView9;
	private TextView itxtUsndBullDtRange;
	private TextView itxtUsndCowDtRange;
	private TextView itxtUsndSteerDtRange;
	private TextView itxtWnDtRange;
	private TextView itxtYrDtRange;
	
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_menu, menu);
		return true;
    }

    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
     // Home, settings and exit go to the Common helpers, and any other item falls through to the
     // framework.
     switch (item.getItemId())     
        {          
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
    
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	Bundle extras;
    	
        super.onCreate(savedInstanceState);
        setContentView(R.layout.age_in_day_result);
        
		itvResults = (TextView)findViewById(R.id.tvResults);
		
        extras = getIntent().getExtras();
	     
		// Without extras the fields keep their defaults: both dates null and an age of 0.
		if (extras != null){
			ioDate1 = (Calendar) extras.get("date1_value");
			ioDate2 = (Calendar) extras.get("date2_value");
			iiAgeInDays = extras.getInt("age_in_days_value");
		}
        
        // Runs after itvResults is looked up, since two of doCalc's branches write to it.
        doCalc();
    }


	private void doCalc() {
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
		long diff;
		int iDays;
		
        // With an age in days, ioDate1 is the birth date and ioDate2 receives the resulting date
        
        if (iiAgeInDays > 0) {
        	// Only year, month and day are copied, so ioDate2 keeps its own time of day; the age
        	// is then added, e.g. birth 01/01/2021 plus 100 days gives 04/11/2021.
        	ioDate2.set(ioDate1.get(Calendar.YEAR), ioDate1.get(Calendar.MONTH), ioDate1.get(Calendar.DAY_OF_MONTH));
        	ioDate2.add(Calendar.DATE, iiAgeInDays);
        	itvResults.setText(sdf.format(ioDate2.getTime()) + " is the date when the calf is " + Integer.toString(iiAgeInDays) + " days old, given the birth date of " + sdf.format(ioDate1.getTime()) + ".");
            doCalcAhirDtRanges(ioDate1);
        } else if (ioDate1 == null) {
        	// Only the date windows are filled here; itvResults keeps its layout text.
        	doCalcAhirDtRanges(ioDate2);
        } else {
	        diff = ioDate2.getTimeInMillis() - ioDate1.getTimeInMillis();
	        // Milliseconds are divided by 86,400,000 and rounded, so a daylight-saving hour between
	        // the dates does not lose a day.
	        iDays = (int) Math.round(diff / (24.0 * 60 * 60 * 1000) );
	        itvResults.setText("Calf is " + Integer.toString(iDays) + " days old on " + sdf.format(ioDate2.getTime()) + " given a birth date of " + sdf.format(ioDate1.getTime()) + ".");
            // The result text is formatted before this call because the range calculation moves
            // ioDate1 in place.
            doCalcAhirDtRanges(ioDate1);
        }

	}

	
	/**
	 * Fills five date windows from the birth date in ioInputDt. ioInputDt itself is shifted by the
	 * adds below, so a caller cannot rely on its value afterwards.
	 */
	private void doCalcAhirDtRanges(Calendar ioInputDt) {
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
		Calendar ioBirthDate;
		Calendar ioDate1;
		String lsWnBgn, lsWnEnd, lsYrBgn, lsYrEnd, lsUsndBullEnd, lsUsndCowEnd, lsUsndSteerEnd; 
		
		itxtView9 = (TextView)findViewById(R.id.textView9);
		// Appends to the label's current text, so each call adds another suffix.
		itxtView9.setText(itxtView9.getText() + " for Calf Birth Date " + sdf.format(ioInputDt.getTime()));
		
		ioBirthDate = Calendar.getInstance();
		ioDate1 = Calendar.getInstance(TimeZone.getDefault());
		ioDate1.getAvailableLocales();
		// The birth date is kept in a separate Calendar because ioDate1 below is the same object
		// as ioInputDt and moves with every add.
		ioBirthDate.set(ioInputDt.get(Calendar.YEAR), ioInputDt.get(Calendar.MONTH), ioInputDt.get(Calendar.DAY_OF_MONTH));
		
		// Weaning date range; the input date is reused and moved for each range
		ioDate1 = ioInputDt;
		ioDate1.set(ioInputDt.get(Calendar.YEAR), ioInputDt.get(Calendar.MONTH), ioInputDt.get(Calendar.DAY_OF_MONTH));
		// Weaning begins 120 days after birth; e.g. 01/01/2021 gives 05/01/2021.
		ioDate1.add(Calendar.DATE, 120);
		lsWnBgn = sdf.format(ioDate1.getTime());
		// Resets to the birth date before each offset; without this the 280 days would be added on
		// top of the 120.
		ioDate1.set(ioBirthDate.get(Calendar.YEAR), ioBirthDate.get(Calendar.MONTH), ioBirthDate.get(Calendar.DAY_OF_MONTH));
		ioDate1.add(Calendar.DATE, 280);
		lsWnEnd = sdf.format(ioDate1.getTime());			
		itxtWnDtRange = (TextView)findViewById(R.id.txtWnDtRange);
		itxtWnDtRange.setVisibility(1);
		itxtWnDtRange.setText(lsWnBgn + " - " + lsWnEnd);
		
		// Yearling date range
		ioDate1.set(ioBirthDate.get(Calendar.YEAR), ioBirthDate.get(Calendar.MONTH), ioBirthDate.get(Calendar.DAY_OF_MONTH));
		// The yearling window runs from 320 to 440 days after birth.
		ioDate1.add(Calendar.DATE, 320);
		lsYrBgn = sdf.format(ioDate1.getTime());
		ioDate1.set(ioBirthDate.get(Calendar.YEAR), ioBirthDate.get(Calendar.MONTH), ioBirthDate.get(Calendar.DAY_OF_MONTH));
		ioDate1.add(Calendar.DATE, 440);
		lsYrEnd = sdf.format(ioDate1.getTime());	
		itxtYrDtRange = (TextView)findViewById(R.id.txtYrDtRange);
		itxtYrDtRange.setVisibility(1);
		itxtYrDtRange.setText(lsYrBgn + " - " + lsYrEnd);

		// USND Bull Book date range
		ioDate1.set(ioBirthDate.get(Calendar.YEAR), ioBirthDate.get(Calendar.MONTH), ioBirthDate.get(Calendar.DAY_OF_MONTH));
		ioDate1.add(Calendar.DATE, 440);
		lsUsndBullEnd = sdf.format(ioDate1.getTime());	
		itxtUsndBullDtRange = (TextView)findViewById(R.id.txtUsndBullDtRange);
		itxtUsndBullDtRange.setVisibility(1);
		// All three book ranges start at the yearling begin date (day 320) and differ only in
		// their end offset: 440, 460 and 480 days.
		itxtUsndBullDtRange.setText(lsYrBgn + " - " + lsUsndBullEnd);

		// USND Cow Book date range
		ioDate1.set(ioBirthDate.get(Calendar.YEAR), ioBirthDate.get(Calendar.MONTH), ioBirthDate.get(Calendar.DAY_OF_MONTH));
		ioDate1.add(Calendar.DATE, 460);
		lsUsndCowEnd = sdf.format(ioDate1.getTime());	
		itxtUsndCowDtRange = (TextView)findViewById(R.id.txtUsndCowDtRange);
		itxtUsndCowDtRange.setVisibility(1);
		itxtUsndCowDtRange.setText(lsYrBgn + " - " + lsUsndCowEnd);

		// USND Steer Book date range
		ioDate1.set(ioBirthDate.get(Calendar.YEAR), ioBirthDate.get(Calendar.MONTH), ioBirthDate.get(Calendar.DAY_OF_MONTH));
		ioDate1.add(Calendar.DATE, 480);
		lsUsndSteerEnd = sdf.format(ioDate1.getTime());	
		itxtUsndSteerDtRange = (TextView)findViewById(R.id.txtUsndSteerDtRange);
		itxtUsndSteerDtRange.setVisibility(1);
		itxtUsndSteerDtRange.setText(lsYrBgn + " - " + lsUsndSteerEnd);

	}
	
	public void onBackClick(View v) {
    	
        // Closes this screen, returning to the previous activity on the back stack.
        finish();
    }
	

}
