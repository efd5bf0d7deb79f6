/*
 * Lets the user pick a start date, preset to today, and one option from a radio group, then hands
 * both to GestCalcDtlActivity, which does the date arithmetic. onCalcClick reads the picker and
 * the checked button only when Calculate is tapped, so no state is kept in fields between taps.
 * The options menu sends its three items to the shared Common helpers.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;

import valvadex.ai_angusanalytics.AngusMobile.R;

import java.util.Calendar;

public class GestCalcActivity extends Activity
{
	//Creates the option menu
  	@Override
  	public boolean onCreateOptionsMenu (Menu menu) 
  	{
  		MenuInflater oMI = getMenuInflater();
  		oMI.inflate(R.menu.main_menu, menu);
  		return true;
  	}
  	
  	//handles clicks of items in the option menu
  	@Override
  	public boolean onOptionsItemSelected (MenuItem item) 
  	{
  		// Handle item selection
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

    //this is called when GestCalcActivity is called
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gest_calc);

        // Calendar.MONTH is zero-based, as DatePicker.updateDate expects, so the three fields pass
        // straight through.
        Calendar oCal = Calendar.getInstance();
        int iiYear = oCal.get(Calendar.YEAR);
        int iiMonth = oCal.get(Calendar.MONTH);
        int iiDay = oCal.get(Calendar.DAY_OF_MONTH);

        DatePicker oDP = (DatePicker) findViewById(R.id.dpStartDt);
        oDP.updateDate(iiYear, iiMonth, iiDay);  //Start with today's date
    }

    //Tied to the Calculate button
    public void onCalcClick(View v)
    {
        DatePicker oDP = (DatePicker) findViewById(R.id.dpStartDt);
        Calendar oCal = Calendar.getInstance();
        // set replaces only year, month and day; the time of day from getInstance stays, and
        // GestCalcDtlActivity reads back only the date fields.
        oCal.set(oDP.getYear(), oDP.getMonth(), oDP.getDayOfMonth());

        RadioGroup oRGSvcOrDue = (RadioGroup) findViewById(R.id.rgServiceOrDue);
        RadioButton oRBSvcOrDue = (RadioButton) findViewById(oRGSvcOrDue.getCheckedRadioButtonId());

        Intent oGestCalcDtl = new Intent (GestCalcActivity.this, GestCalcDtlActivity.class);
        oGestCalcDtl.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        oGestCalcDtl.putExtra("title_value", "Angus Mobile - Gestation Calc");
        // The Calendar travels as a Serializable extra and is read back under the key date_value.
        oGestCalcDtl.putExtra("date_value", oCal);
        // The button's visible label is passed, and GestCalcDtlActivity compares it with Service
        // to choose the direction.
        oGestCalcDtl.putExtra("svcdue_value", oRBSvcOrDue.getText());
        startActivity(oGestCalcDtl);
    }

    //Tied to the Go Backonclick call. Closes activity.
    public void onBackClick(View v)
    {
        finish();
    }
}
