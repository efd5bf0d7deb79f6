/*
 * Lets the user pick a work-history record type and opens PerLotSearchResultsActivity for it.
 * onCreate preselects spinner position 7, onSearchClick turns the selected position into a type
 * label and starts the results screen with that label and a years-back value, and onClearClick
 * restores the preselection. The options menu offers home, settings and exit through Common.
 */
package org.cyrono.AngusMobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Spinner;

import valvadex.ai_angusanalytics.AngusMobile.R;

public class PerLotSearchActivity extends Activity 
{
	private Spinner ispType;
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) 
	{
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
        switch (item.getItemId()) 
        {
	        case R.id.go_home:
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
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.per_lot_search);
        
        ispType = (Spinner) findViewById(R.id.spType);
        // Position 7 maps to "Weaning" in onSearchClick, so a fresh screen searches Weaning unless
        // the user changes it.
        ispType.setSelection(7);
    }
    
    public void onBackClick(View view) 
	{
    	finish();
    }
    
    public void onSearchClick(View view) 
	{
		// "6" survives only when the position is outside 0 to 8, for example -1 when the spinner
		// has nothing selected; every other label must match a type string that
		// PerLotSearchResultsActivity compares isType against.
		String lsType = "6";
		
		switch(ispType.getSelectedItemPosition())
		{
			case 0:
				lsType = "All";
				break;
			case 1:
				lsType = "Breedings";
				break;
			case 2:
				lsType = "Carcass";
				break;
				
			case 3:
				lsType = "Cow Data";
				break;
			case 4:
				lsType = "Feed Intake";
				break;
				
			case 5:
				lsType = "PAP Score";
				break;
			case 6:
				lsType = "Ultrasound";
				break;
				
			case 7:
				lsType = "Weaning";
				break;
			case 8:
				lsType = "Yearling";
				break;
		}
		
		Intent loIntent = new Intent(PerLotSearchActivity.this, PerLotSearchResultsActivity.class);
		loIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		loIntent.putExtra("sType", lsType);
		// Years back is always sent as the string "5"; the results screen uses its own default
		// only when it gets no extras at all.
		loIntent.putExtra("sYearsBack", "5");
		
		PerLotSearchActivity.this.startActivity(loIntent);
    }
    
    public void onClearClick(View view)
    {
    	// Same preselection as onCreate, so a cleared screen searches Weaning again.
    	ispType.setSelection(7);
    }
    
    
}
