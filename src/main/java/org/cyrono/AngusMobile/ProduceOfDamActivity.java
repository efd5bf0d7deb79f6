/*
 * Search form for the produce-of-dam report. onCreate binds the views, reads the stored
 * credentials and starts LoadFormDataSvcTask. That task fills Common's shared herdbook and
 * animal-set arrays if they are empty, then builds both spinners on the UI thread. Four radio
 * buttons pick one search mode, and each click handler enables only that mode's inputs.
 * onSearchClick checks the chosen mode's input, fills the other criteria with fixed defaults and
 * starts ProduceOfDamResultsActivity with them as extras.
 */
package org.cyrono.AngusMobile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import valvadex.ai_angusanalytics.AngusMobile.R;

public class ProduceOfDamActivity extends Activity {
	
	private EditText itxtRegNum;
	private EditText itxtBegYr;
	private EditText itxtEndYr;
	private EditText itxtTattTag;
	private Spinner ispAnmSet;
	private CheckBox icbIncludeOwners;
	private CheckBox icbIncludePrevOwnedDams;
	private RadioButton irbRegNum;
	private RadioButton irbBirthYears;
	private RadioButton irbTattTag;
	private RadioButton irbAnmSet;
	private Spinner ispDamAssn;
	private String isMemberCode = "";
	private String isCustWwd = "";
	private Context iContext;
	
	private ProgressDialog ipdWebSvc;
	
	
	/**for menu*/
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
	        	// Home also closes this form before navigating; the settings item leaves it on the
	        	// back stack.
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
			setContentView(R.layout.produce_of_dam);
			
	        itxtRegNum = (EditText) findViewById(R.id.txtRegNum);
	        itxtBegYr = (EditText) findViewById(R.id.txtBegYr);
	        itxtEndYr = (EditText) findViewById(R.id.txtEndYr);
	        itxtTattTag = (EditText) findViewById(R.id.txtTatt);
	        ispAnmSet = (Spinner) findViewById(R.id.spAnmSet); 
	        icbIncludeOwners = (CheckBox) findViewById(R.id.cbIncludeOwners);
	        irbRegNum = (RadioButton) findViewById(R.id.rbRegNum);
	        irbBirthYears = (RadioButton) findViewById(R.id.rbBirthYears);
	        irbTattTag = (RadioButton) findViewById(R.id.rbTattTag);
	        irbAnmSet = (RadioButton) findViewById(R.id.rbAnmSet);
	        
	        ispDamAssn = (Spinner) findViewById(R.id.spDamAssn);
	        icbIncludePrevOwnedDams = (CheckBox) findViewById(R.id.cbIncludePrevOwnedDams);
	      
	        iContext = getApplicationContext();
	        
			// User Settings
			SharedPreferences prefs = this.getSharedPreferences(
				      "AngusMobilePrefs", Context.MODE_PRIVATE);
			isMemberCode = prefs.getString("MainMemberCode", "");
			isCustWwd = prefs.getString("Wwd", "");

			// Load Spinner Data
			LoadFormDataSvcTask myTask = new LoadFormDataSvcTask();
			// The task runs asynchronously, so SetDefaults below runs before the spinners have
			// adapters; LoadNew later sets their real default selections.
			myTask.execute();
			
			SetDefaults();

		}
	    
	    /**
	     * Must run after Common.ioHerdbookMain and Common.ioAnmSet are filled and on the UI
	     * thread, which onPostExecute provides. The spinner positions match array indexes, and
	     * onSearchClick relies on that.
	     */
	    public void LoadFormData() {
	        
	    
	        //Assn. Data
	        ArrayAdapter<String> opoAdapterAssn = new ArrayAdapter<String>(this,
	        		android.R.layout.simple_spinner_item,
	        		Common.GetItemDisplayArray(Common.ioHerdbookMain, 1));
	      
	        opoAdapterAssn
	                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        
	        ispDamAssn.setAdapter(opoAdapterAssn);
	  
	        
	        //Animal Sets Data
	        ArrayAdapter<String> opoAdapterAnmSet;

	        opoAdapterAnmSet = new ArrayAdapter<String>(this,
	    		android.R.layout.simple_spinner_item,
	    		Common.GetItemDisplayArray(Common.ioAnmSet, 1));

	        opoAdapterAnmSet
	                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        
	        ispAnmSet.setAdapter(opoAdapterAnmSet);

	        
	        LoadNew();
	        
	    }   
	    
	    private void LoadNew() {
		       
	        // The default association is found by the value "AAA" and the default set by "0", the
	        // same set id onSearchClick sends when no set is chosen.
	        ispDamAssn.setSelection(
	        		Common.GetItemValuePosition(Common.ioHerdbookMain, "AAA", 1, 1));
	        ispAnmSet.setSelection(
	        		Common.GetItemValuePosition(Common.ioAnmSet, "0", 0, 0));
	      }
		/**
		 * Button Actions
		 */
		
		public void onBackClick(View v) {
			finish();
		}
		
		public void onSearchClick(View v) {
			
			String lsIncludeOwners;
			String lsAssn;
			String lsRegNum;
			String lsBegYr;
			String lsEndYr;
			String lsAnmRightTatt;
			String lsAnmSetId;
			String lsIncludePrevOwnedDams;
			
			// Checks run in order and the first failure shows a toast and sends nothing. A
			// registration number over 25 characters, a tattoo/tag over 15, or exactly one birth
			// year filled are each rejected; two empty years are accepted as no range.
			if(irbRegNum.isChecked() && itxtRegNum.getText().length() > 25 ){
				Toast.makeText(this, "Invalid Registration Number", Toast.LENGTH_LONG).show();
				return;
			}
			else if( irbBirthYears.isChecked() && (( itxtBegYr.getText().length() > 0 && itxtEndYr.getText().length() == 0 )
					|| ( itxtBegYr.getText().length() == 0 && itxtEndYr.getText().length() > 0)) ){
				Toast.makeText(this, "Invalid Begin and End Years", Toast.LENGTH_LONG).show();
				return;
			}
			else if(irbBirthYears.isChecked() && itxtBegYr.getText().length() > 0 && 
					itxtEndYr.getText().length() > 0 ){
				
				int liBegYr = Integer.parseInt(itxtBegYr.getText().toString());
				int liEndYr = Integer.parseInt(itxtEndYr.getText().toString());
				
				// Both years must be in 1901–3000 and begin must not exceed end, so 1995 to 1990
				// is rejected while 1990 to 1990 is accepted.
				if(liBegYr < 1901 || liBegYr  > 3000 || liEndYr < 1901 
						|| liEndYr > 3000 || liBegYr > liEndYr){
					Toast.makeText(this, "Invalid Begin and End Years", Toast.LENGTH_LONG).show();
					return;
				}
				
			
			}
			if(irbTattTag.isChecked() && itxtTattTag.getText().length() > 15 ){
				Toast.makeText(this, "Invalid Tattoo/Tag", Toast.LENGTH_LONG).show();
				return;
			}
			
			// An unchecked owners box sends "None" and a checked one sends "All". Previously owned
			// dams are sent as "T" or "F"; "T" only in tattoo/tag mode, the box's own mode.
			lsIncludeOwners = "All";
			if(icbIncludeOwners.isChecked() == false)
				lsIncludeOwners = "None";
			
			lsIncludePrevOwnedDams = "F";
			if(icbIncludePrevOwnedDams.isChecked() && irbTattTag.isChecked())
				lsIncludePrevOwnedDams = "T";
			
			//Default to "No Range"
			lsAssn = "ALL";
			// Only the checked mode's input replaces its default. In birth-years mode with 2010 to
			// 2015 the extras become sBegYr "2010", sEndYr "2015", sRegNum "", sAssn "ALL" and
			// sAnmSetId "0".
			lsRegNum = "";
			lsBegYr = "No Range";
			lsEndYr = "No Range";
			lsAnmRightTatt = "";
			lsAnmSetId = "0";

			if(!irbRegNum.isChecked()){
				if(irbBirthYears.isChecked()){
					if(itxtBegYr.getText().length() > 0)
						lsBegYr = itxtBegYr.getText().toString();
					if(itxtEndYr.getText().length() > 0)
						lsEndYr = itxtEndYr.getText().toString();
				}
				else if(irbTattTag.isChecked()){
					lsAnmRightTatt = itxtTattTag.getText().toString();
				}
				else if(irbAnmSet.isChecked()){
					// The set id is read from Common.ioAnmSet at the spinner's selected position,
					// which is valid because the adapter was built from that array in the same
					// order.
					lsAnmSetId = Common.GetItemValueFromArray(Common.ioAnmSet, ispAnmSet.getSelectedItemPosition(), 0);
				}
			}
			else{
				lsRegNum = itxtRegNum.getText().toString();
				// The association is sent only in registration-number mode; every other mode sends
				// "ALL".
				lsAssn = Common.GetItemValueFromArray(Common.ioHerdbookMain, ispDamAssn.getSelectedItemPosition(), 1);

			}

			Intent intent = new Intent(this, ProduceOfDamResultsActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			intent.putExtra("sIncludeOwners",lsIncludeOwners); 
			intent.putExtra("sAssn",lsAssn); 
			intent.putExtra("sRegNum",lsRegNum); 
			intent.putExtra("sBegYr",lsBegYr); 
			intent.putExtra("sEndYr",lsEndYr); 
			intent.putExtra("sAnmRightTatt",lsAnmRightTatt); 
			intent.putExtra("sAnmSetId",lsAnmSetId); 
			// New searches always start from the first row index.
			intent.putExtra("sLastRowIndex","0"); 
			intent.putExtra("sIncludePrevOwnedDams",lsIncludePrevOwnedDams);
			
	        startActivity(intent);
	      
		}
		
		/**
		 * Restores the registration-number mode: its fields are enabled, the other inputs are
		 * cleared and disabled, and owners are included.
		 */
		public void SetDefaults() {
			
	        //spinners
	        ispDamAssn.setSelection(0);
	        
	        //fields
	        itxtRegNum.setText("");
	        //default radio button
	        irbRegNum.setChecked(true);
	        
	        itxtBegYr.setText("");
	        itxtEndYr.setText("");
	        itxtTattTag.setText("");
	        ispAnmSet.setSelection(0);
	        icbIncludeOwners.setChecked(true);
	        
	        //default
	        itxtRegNum.setEnabled(true);
	        ispDamAssn.setEnabled(true);
	        itxtBegYr.setEnabled(false);
	        itxtEndYr.setEnabled(false);
	        itxtTattTag.setEnabled(false);
	        ispAnmSet.setEnabled(false);
	        
	        //include prev owned
	        icbIncludePrevOwnedDams.setChecked(false);
	        
	      }

		public void onClearClick(View v) {
			SetDefaults();
		}
		
		/**
		 * Each radio handler enables exactly one mode's inputs. The previously-owned-dams box is
		 * enabled only in tattoo/tag mode, the only mode in which onSearchClick can send "T".
		 */
		public void onrbRegNumClick(View v) {
			itxtRegNum.setEnabled(true);
			ispDamAssn.setEnabled(true);
			itxtBegYr.setEnabled(false);
			itxtEndYr.setEnabled(false);
			itxtTattTag.setEnabled(false);
			ispAnmSet.setEnabled(false);
			icbIncludePrevOwnedDams.setEnabled(false);
			
		}
		
		public void onrbBirthYearsClick(View v) {
			itxtRegNum.setEnabled(false);
			ispDamAssn.setEnabled(false);
			itxtBegYr.setEnabled(true);
			itxtEndYr.setEnabled(true);
			itxtTattTag.setEnabled(false);
			ispAnmSet.setEnabled(false);
			icbIncludePrevOwnedDams.setEnabled(false);
			
		}
		
		public void onrbTattTagClick(View v) {
			itxtRegNum.setEnabled(false);
			ispDamAssn.setEnabled(false);
			itxtBegYr.setEnabled(false);
			itxtEndYr.setEnabled(false);
			itxtTattTag.setEnabled(true);
			ispAnmSet.setEnabled(false);
			icbIncludePrevOwnedDams.setEnabled(true);
			
		}
		
		public void onrbAnmSetClick(View v) {
			itxtRegNum.setEnabled(false);
			ispDamAssn.setEnabled(false);
			itxtBegYr.setEnabled(false);
			itxtEndYr.setEnabled(false);
			itxtTattTag.setEnabled(false);
			ispAnmSet.setEnabled(true);
			icbIncludePrevOwnedDams.setEnabled(false);
			
		}
		/**
		 * MY HANDLER FOR THE WORKER THREAD
		 */
		
		public class LoadFormDataSvcTask extends AsyncTask<String, Void, Void> {
		      /**
		       * Runs on the UI thread before doInBackground, showing a modal dialog that the user
		       * cannot cancel.
		       */
		      protected void onPreExecute() {
		          //Display progress dialog
		          ipdWebSvc = ProgressDialog.show(ProduceOfDamActivity.this, "Please...Wait", "Loading...", true, false);
		      }
		      
		      
		      protected Void doInBackground(String... params) {
					 // Each list is fetched only when it is null or empty, so arrays already held
					 // in Common's static fields are reused without a web call.
					 if (Common.ioHerdbookMain == null || Common.ioHerdbookMain.length < 1) {
						 Common.ioHerdbookMain =	WebSvcUtility.GetHerdbookMain(iContext, true, 0, 
								 "", false, false);
					 }

					 if (Common.ioAnmSet == null || Common.ioAnmSet.length < 1) {

						 Common.ioAnmSet = WebSvcUtility.GetAnmSet(iContext, isMemberCode, isCustWwd);

					 }

		        return null;
		      }
		      
		      /**
		       * Runs on the UI thread, where the spinners can be given adapters; an exception is
		       * printed and not rethrown.
		       */
		      protected void onPostExecute(Void v) {
					try {
			            LoadFormData();
			            ipdWebSvc.dismiss();
					} catch (Exception e) {
						System.out.println(e.getMessage());       	
					} 
		      }
		      
		      
		}
	
}
