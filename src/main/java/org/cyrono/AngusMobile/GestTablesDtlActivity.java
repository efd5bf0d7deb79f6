/*
 * Lists every day of a month named in the launching intent, one row per day in the current year,
 * and shows a caption taken from the same intent. The options menu hands navigation to Common.
 * onCreate reads the extras and calls BuildGestMonthList, which fills ioRows and binds them to the
 * list through SpecialAdapter.
 */
package org.cyrono.AngusMobile;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import valvadex.ai_angusanalytics.AngusMobile.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class GestTablesDtlActivity extends Activity {

	private ListView ilvData;
	private String[] ioRows;
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main_menu, menu);
        return true;
    }

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection
        switch (item.getItemId()) {

	        case R.id.go_home:
	            Common.GoHome(this);
	            return true;
	        case R.id.exit_app:
	        	Common.ExitApp();
	        	return true;
	        case R.id.go_settings:
	            Common.GoSettings(this);
	            return true;  	
        
	        default:
	            return super.onOptionsItemSelected(item);
        }
        
    }
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.gest_tables_dtl);
		
		ilvData = (ListView)findViewById(R.id.lvDataGestTables);

		//
		//	Get data from previous activity
		//
        Bundle extras = getIntent().getExtras(); 
        
        // Without extras the caption keeps its layout text and no adapter is set, so the list
        // stays empty.
        if(extras !=null) {
        	String lsTitle = extras.getString("title_value");
        	TextView itvCaption = (TextView) findViewById(R.id.tvBarTitle);
        	itvCaption.setText(lsTitle);
        	BuildGestMonthList(extras.getString("month_value"));
        }

	    
		
	}
	
	private void BuildGestMonthList(String sMonth) {
        
		SimpleDateFormat sdf=new SimpleDateFormat("MMMM");
		SimpleDateFormat sdf2=new SimpleDateFormat("MMMM dd");

		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int nMonth = Common.GetMonthIntFromStr(sMonth);
		// The value from GetMonthIntFromStr is treated as one-based; subtracting one gives
		// Calendar's zero-based month.
		nMonth = nMonth - 1;
		c.set(year,nMonth, 1);
		
		// The row count is the real length of that month in the current year, so February gives 28
		// or 29 rows.
		int nCnt = c.getActualMaximum(Calendar.DAY_OF_MONTH);

		ioRows = new String[nCnt];
		
		for (int i=1; i <= nCnt; i++) {
			Calendar c2 = Calendar.getInstance();
			c2.set(year,nMonth, 1);
			// Each row's second date is the first of the month plus i + 281 days; when nMonth is 2
			// (March) and i is 1, March 1 plus 282 days is December 8.
			c2.add(Calendar.DATE,  i + 281);
			// c always holds the first of the month, so the left part is only the month name and
			// the day index, giving e.g. "March 1 - December 08".
			String sCombo = sdf.format(c.getTime()) + " " + Integer.toString(i) + " - " + sdf2.format(c2.getTime());
			ioRows[i-1] = sCombo;
		}
		
		SpecialAdapter iadapter = new SpecialAdapter(this, ioRows, null, null, false, false);
		ilvData.setAdapter(iadapter);

	}	
	
	public void onBackClick(View v) {
		finish();
	}

}
