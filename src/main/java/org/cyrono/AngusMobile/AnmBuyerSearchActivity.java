package org.cyrono.AngusMobile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import valvadex.ai_angusanalytics.AngusMobile.R;

/**
 * Buyer search form. It gathers the criteria as strings and passes them to the results screen.
 */
public class AnmBuyerSearchActivity extends Activity {
	
	@Override
	public boolean onCreateOptionsMenu(Menu poMenu) {
	    MenuInflater loInflater = getMenuInflater(); //Grabbing the MenuInflater
	    loInflater.inflate(R.menu.main_menu, poMenu); //Inflating the Menu XML File into the Menu object poMenu
	    return true; //Boolean to inform the Android OS that a menu should be displayed
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem poItem) {
	    switch(poItem.getItemId()) {
	        case R.id.go_home:
	        	{
		        	this.finish(); //terminate this instance
		        	Common.GoHome(this); //run the .GoHome sub
		            return true;
		        } 
	        case R.id.go_settings:
	        	{
	        		Common.GoSettings(this); //run the .GoSettings sub
	    			return true;
	        	}
	        case R.id.exit_app:
	        	{
	        		Common.ExitApp(); //run the .ExitApp sub
					return true;
	        	}
	        default: 
	        	{
	            return super.onOptionsItemSelected(poItem); //The menu item selected wasn't any of our custom ones, so hand it off to the OS
	        	}
	    }
	}
	
	private ProgressDialog ipdWebSvc; //global for webservice progress dialog
	private EditText itxtBuyerCode;
	private EditText itxtBuyerName;
	private Spinner ispBuyerState;
	private Spinner ispTypeOfBuyer;
	private CheckBox icbIncludeOwners;
	private RadioButton irb5YrsBack;
	private RadioButton irb10YrsBack;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.anm_buyer_search);
	    itxtBuyerCode = (EditText) findViewById(R.id.txtBuyerCode); 
	    itxtBuyerName = (EditText) findViewById(R.id.txtBuyerName); 
	    ispBuyerState = (Spinner) findViewById(R.id.spState);
	    ispTypeOfBuyer = (Spinner) findViewById(R.id.spTypeOfBuyer);
	    icbIncludeOwners = (CheckBox) findViewById(R.id.cbIncludeOwners);
	    irb5YrsBack = (RadioButton) findViewById(R.id.rb5YrsBack);
	    irb10YrsBack = (RadioButton) findViewById(R.id.rb10YrsBack);
	    
	    // The task does no background work. It only shows the progress dialog and then dismisses
	    // it.
	    LoadFormDataSvcTask ltTask = new LoadFormDataSvcTask(); //initialization and calling of async task
	    ltTask.execute();
	    
	    // execute() has already run onPreExecute on this thread, so the dialog is up before the
	    // defaults are set.
	    SetDefaults(); //set defaults of controls
	}
	
	public void onBackClick(View view) {
	    this.finish(); //terminate this instance
	}
	
	public void onSearchClick(View view) {
		String lsIncludeOwners;
		String lsTypeOfBuyer;
		String lsBuyerCode;
		String lsYrsBack;
		String lsBuyerSt;
		String lsBuyerName;
		
		// The checkbox maps to "All" when checked and "None" when not.
		lsIncludeOwners = "None";
		if (icbIncludeOwners.isChecked()) {
			lsIncludeOwners = "All";
		}
		// Stays empty when neither the 5-year nor the 10-year button is checked.
		lsYrsBack = "";
		if (irb5YrsBack.isChecked()) {
			lsYrsBack = "5";
		} else {
			if (irb10YrsBack.isChecked()) {
				lsYrsBack = "10";
			}
		}
		lsBuyerCode = itxtBuyerCode.getText().toString();
		lsBuyerName = itxtBuyerName.getText().toString();
		
		// Sends the state spinner's display text. With no selection, String.valueOf gives the text
		// "null".
		String lsTmp = String.valueOf(ispBuyerState.getSelectedItem());
		lsBuyerSt = lsTmp;

	    lsTmp = "A";
	    // Positions 0, 1 and 2 map to "A", "B" and "C". Any other position keeps "A", so the
	    // spinner order must match this mapping.
	    switch (ispTypeOfBuyer.getSelectedItemPosition()) {
	    	case 0:
	    		{
	    			lsTmp = "A";
	    			break;
	    		}
	    	case 1:
	    		{
	    			lsTmp = "B";
	    			break;
	    		}
	    	case 2:
	    		{
	    			lsTmp = "C";
	    			break;
	    		}
	    }
	    
	    lsTypeOfBuyer = lsTmp;
		Intent intent = new Intent(this, AnmBuyerSearchResultsActivity.class);
	    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    
	    // These are the same extra keys AnmBuyerSearchDtlActivity reads.
	    intent.putExtra("sIncludeOwners", lsIncludeOwners);
	    intent.putExtra("sTypeOfBuyer", lsTypeOfBuyer);
	    intent.putExtra("sBuyerCode", lsBuyerCode);
	    intent.putExtra("sYrsBack", lsYrsBack);
	    intent.putExtra("sBuyerSt", lsBuyerSt);
	    intent.putExtra("sBuyerName", lsBuyerName);
	    // Paging starts at row "0". Later pages take their start index from the "more data" row.
	    intent.putExtra("sLastRowIndex", "0");
	    startActivity(intent);

	}
	
	/**
	 * Defaults are: first buyer type, 5 years back, owners included, first state, and empty code
	 * and name.
	 */
	public void SetDefaults() {
		//set defaults
		ispTypeOfBuyer.setSelection(0);
	    itxtBuyerCode.setText(""); //default value
	    irb5YrsBack.setChecked(true);
	    itxtBuyerName.setText(""); //default value
	    ispBuyerState.setSelection(0);
	    icbIncludeOwners.setChecked(true);
	}
	
	public void onClearClick(View view) {
	    //set defaults
		SetDefaults();
	}
	
    public class LoadFormDataSvcTask extends AsyncTask<String, Void, Void> { //class for activity to show progress while the form loads

        @Override
        protected void onPreExecute() { //show the progress dialog before
            ipdWebSvc = ProgressDialog.show(AnmBuyerSearchActivity.this, "Please...Wait", "Loading...", true, false);  
        }

        @Override
        protected void onPostExecute(Void unused) { //completed, dismiss progress
       	 // An exception from dismiss is only printed and never reaches the caller.
       	 try {
       		 ipdWebSvc.dismiss();
       	 }
       	 catch (Exception e) {
       		 System.out.println(e.getMessage());
       	 }
        }

		@Override
		protected Void doInBackground(String... params){
		 return null;
		}
	}
}
