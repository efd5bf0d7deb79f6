/*
 * Shows the date that lies 282 days after or before a chosen date, in the direction picked on the
 * previous screen. onCreate pulls the title, the Calendar and the option label from the intent and
 * calls doCalc, which fills the text view. With no extras nothing is computed and the text stays
 * as laid out.
 */
package org.cyrono.AngusMobile;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import valvadex.ai_angusanalytics.AngusMobile.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class GestCalcDtlActivity extends Activity
{
    private TextView    itvGestCalc;
    private Calendar    ioDate;
    private String      isSvcDue;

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

    //this is fires when GestCalcDtlActivity is called
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gest_calc_dtl);
        Bundle oBundle = getIntent().getExtras();

        if (oBundle != null)
        {
            //Set the title bar text.
            String sTitleValue = oBundle.getString("title_value");
            TextView otvTitleBar = (TextView) findViewById(R.id.tvBarTitle);
            otvTitleBar.setText(sTitleValue);

            itvGestCalc = (TextView) findViewById(R.id.tvGestCalc);
            ioDate = (Calendar) oBundle.get("date_value");
            isSvcDue = oBundle.getString("svcdue_value");
            doCalc();
        }
    }

    private void doCalc()
    {
        // MMMM dd prints the month name and a two-digit day with no year, so a result in another
        // year reads the same as one in the same year.
        SimpleDateFormat oSDF = new SimpleDateFormat("MMMM dd");
        // The offset goes forward from a service date and backward from a due date; for example, a
        // service date of March 01 gives December 08, and a due date of December 08 gives March
        // 01.
        int iNoDays = 282;

        // Any label other than exactly Service takes the backward branch.
        if (isSvcDue.equals("Service"))
            iNoDays = iNoDays * 1;
        else
            iNoDays = iNoDays * -1;

        // Copying the date fields into a new Calendar leaves ioDate unchanged, so it can still be
        // printed as the starting date below.
        Calendar oCal = Calendar.getInstance();
        oCal.set(ioDate.get(Calendar.YEAR), ioDate.get(Calendar.MONTH), ioDate.get(Calendar.DAY_OF_MONTH));
        oCal.add(Calendar.DATE, iNoDays);

        if (isSvcDue.equals("Service"))
        {
            itvGestCalc.setText("For date of service " + oSDF.format(ioDate.getTime()) + ", calf is due on " + oSDF.format(oCal.getTime()) + ".");
        }
        else
        {
            itvGestCalc.setText("For calf due on " + oSDF.format(ioDate.getTime()) + ", service took place on " + oSDF.format(oCal.getTime()) + ".");
        }
    }

    //Tied to the Go Back onclick call. Closes activity.
    public void onBackClick(View v)
    {
        finish();
    }
}
