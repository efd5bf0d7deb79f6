/*
 * Collects herd-inventory search criteria and starts HerdInventoryResultsActivity with them as
 * intent extras. onCreate binds the form widgets and reads the member code and Wwd from saved
 * preferences. It then starts a worker thread that fills the shared Common.ioAnmSet cache from the
 * web service when that cache is empty, and fills the animal-set spinner on the UI thread. Radio
 * buttons choose a search mode: registration number with year, sex and tattoo filters, an animal
 * set, or the last six EID digits, and each handler enables only that mode's inputs. onSearchClick
 * validates the fields, maps spinner positions to codes and launches the results screen.
 */
package org.cyrono.AngusMobile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import valvadex.ai_angusanalytics.AngusMobile.R;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

public class HerdInventoryActivity extends Activity {

	/**
	 * Application context kept for the worker thread's web call.
	 */
	private Context iContext;
	/**
	 * Shown and dismissed on the worker thread while the animal sets load.
	 */
	private ProgressDialog ipdWebSvc;
	/**
	 * Read from the "AngusMobilePrefs" preferences in onCreate, defaulting to empty, and passed
	 * with isCustWwd to the animal-set web request.
	 */
	private String isMemberCode = "";
	private String isCustWwd = "";
	private RadioButton irbRegNum;
	private RadioButton irbLastSixEid;
	private RadioButton irbAnmSet;
	private EditText itxtRegNum;
	private EditText itxtBegYr;
	private EditText itxtEndYr;
	private EditText itxtLastSixEid;
	private EditText itxtTatt;
	private Spinner ispSex;
	private Spinner ispAnmSet;
	private Spinner ispSortBy;
	private Spinner ispSortDir;
	private CheckBox icbIncludeOwners;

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
	            // This screen is finished before going home, so it is not returned to; the
	            // settings item leaves it open.
	            finish();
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
		setContentView(R.layout.herd_inventory);

		irbRegNum = (RadioButton)findViewById(R.id.rbRegNum);
        itxtRegNum = (EditText)findViewById(R.id.txtRegNum);
        itxtBegYr = (EditText)findViewById(R.id.txtBegYr);
        itxtEndYr = (EditText)findViewById(R.id.txtEndYr);
        itxtTatt = (EditText)findViewById(R.id.txtTatt);
        itxtLastSixEid = (EditText)findViewById(R.id.txtLastSixEid);
		irbLastSixEid = (RadioButton)findViewById(R.id.rbLastSixEid);
        ispSex = (Spinner)findViewById(R.id.spSex);
        ispAnmSet = (Spinner)findViewById(R.id.spAnmSet);
        ispSortBy = (Spinner)findViewById(R.id.spSortBy);
        ispSortDir = (Spinner)findViewById(R.id.spSortDir);
        icbIncludeOwners = (CheckBox)findViewById(R.id.cbIncludeOwners);
        irbAnmSet = (RadioButton)findViewById(R.id.rbAnmSet);
        
        //
    	//	Read settings to get animal list
        //
    	SharedPreferences settings = getSharedPreferences("AngusMobilePrefs", MODE_PRIVATE);
    	isMemberCode = settings.getString("MainMemberCode", "");
    	isCustWwd = settings.getString("Wwd", "");
		iContext = getApplicationContext();

		// Each execute call starts a fresh thread; if starting fails, the exception is only
		// printed and the animal-set spinner never gets an adapter.
		ExecutorImp executor= new ExecutorImp();
		try {

			executor.execute(new NewThread());
			
		} catch (RejectedExecutionException e){
			System.out.println(e);
			
		}catch (NullPointerException e){
			System.out.println(e);

		}		
		
		//
		//	Set defaults
		//
		SetDefaults();

	}
	
	/**
	 * Runs on NewThread after Common.ioAnmSet is loaded and builds the spinner items from it via
	 * GetItemDisplayArray.
	 */
	public void LoadFormData() {

        //
        //	Load animal list
        //
		final ArrayAdapter<String> loSPAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item,Common.GetItemDisplayArray(Common.ioAnmSet,1));
		loSPAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
        // LoadFormData is called from the worker thread, so the spinner adapter and its default
        // selection are set on the UI thread.
        runOnUiThread(new Runnable() {

			@Override
			public void run() {
				ispAnmSet.setAdapter(loSPAdapter);
				LoadNew();
			}
			
        });

	}	
	
	private void LoadNew() {
	    
		// "0" is the same animal-set id that onSearchClick sends when no set is chosen.
		ispAnmSet.setSelection(Common.GetItemValuePosition(Common.ioAnmSet, "0", 0, 0));
	}

	public void onBackClick(View v) {
		finish();
	}
	
	/**
	 * Each check stops at the first failure with a toast, and nothing is launched.
	 */
	public void onSearchClick(View v) {

		if (itxtRegNum.getText().length() > 25) {
			Toast.makeText(this, "Invalid Registration Number", Toast.LENGTH_LONG).show();	
			return;
		}
		
		// Years must be given together: one filled and the other blank is rejected here or by the
		// next check.
		if (itxtBegYr.getText().length() > 0 && itxtEndYr.getText().length() == 0) {
			Toast.makeText(this, "Invalid Begin and End Years", Toast.LENGTH_LONG).show();	
			return;
		}
		
		if (itxtBegYr.getText().length() == 0 && itxtEndYr.getText().length() > 0) {
			Toast.makeText(this, "Invalid Begin and End Years", Toast.LENGTH_LONG).show();	
			return;
		}

		// Together with the empty and short checks further down, EID mode accepts exactly six
		// characters.
		if (irbLastSixEid.isChecked() && itxtLastSixEid.getText().length() > 6) {
			Toast.makeText(this, "Invalid EID", Toast.LENGTH_LONG).show();	
			return;
		}
		
		if (itxtBegYr.getText().length() > 0 && itxtEndYr.getText().length() > 0) {
		
			int BegYr = Integer.parseInt(itxtBegYr.getText().toString());
			int EndYr = Integer.parseInt(itxtEndYr.getText().toString());
			
			// Both years must lie in 1901 to 3000 and must not be reversed; 2010 to 2005 fails on
			// BegYr > EndYr, while 2005 to 2005 passes.
			if (BegYr < 1901 || BegYr > 3000 || EndYr < 1901 || EndYr > 3000 || BegYr > EndYr) {
				Toast.makeText(this, "Invalid Begin and End Years", Toast.LENGTH_LONG).show();	
				return;
			}
		}
		
		if (itxtTatt.getText().length() > 15) {
			Toast.makeText(this, "Invalid Tattoo", Toast.LENGTH_LONG).show();	
			return;
		}
		
		// A checked box sends "All", an unchecked one "None".
		String sIncludeOwners = icbIncludeOwners.isChecked() ? "All" : "None";
		String sSortBy = "ident_num";
		// Positions map to column names in spinner order; any other position keeps the default
		// "ident_num".
		switch(ispSortBy.getSelectedItemPosition()){
		
			//	Animal
			case 0:
				sSortBy = "ident_num";
				break;
				
			//	Name
			case 1:
				sSortBy = "anm_name";
				break;
			
			//	Sex
			case 2:
				sSortBy = "anm_sex_ct";
				break;
			
			//   Birth Date
			case 3:
				sSortBy = "anm_birth_dt";
				break;	
				
			//	Tattoo
			case 4:
				sSortBy = "anm_r_tatt";
				break;
				
			case 5:
				sSortBy = "et_ct";
				break;
				
			//	Dam
			case 6:
				sSortBy = "dam_ident_num";
				break;
				
			//	Sire
			case 7:
				sSortBy = "sire_ident_num";
				break;
			
		}
		
		// Position 0 or any unmatched position gives "ASC".
		String sSortDir = "ASC";
		switch(ispSortDir.getSelectedItemPosition()){
			case 0:
				sSortDir = "ASC";
				break;
				
			case 1:
				sSortDir = "DESC";
				break;
		}
	
		String sRegNum = itxtRegNum.getText().toString();		
		// An empty year is sent as the text "No Range". Because of the earlier checks, either both
		// years carry this text or both are numbers.
		String sBegYr = "No Range";
		if (itxtBegYr.getText().length() > 0) {
			sBegYr = itxtBegYr.getText().toString();
		}

		String sEndYr = "No Range";
		if (itxtEndYr.getText().length() > 0) {
			sEndYr = itxtEndYr.getText().toString();
		}
		
		String sLastSixEid = itxtLastSixEid.getText().toString();
		
		// Position 0 and any position above 3 keep "A"; positions 1, 2 and 3 map to "B", "C" and
		// "S".
		String sAnmSex = "A";
		
		switch (ispSex.getSelectedItemPosition()) {
		
			case 1:
				sAnmSex = "B";
				break;
			case 2:
				sAnmSex = "C";
				break;
			case 3:
				sAnmSex = "S";
				break;
		}

		String sAnmRightTatt = itxtTatt.getText().toString();
		
		// Outside animal-set mode the id stays "0". An empty value at the selected position means
		// no animal set is available.
		String sAnmSetId = "0";
		if (irbAnmSet.isChecked()){		
		    sAnmSetId = Common.GetItemValueFromArray(Common.ioAnmSet, ispAnmSet.getSelectedItemPosition(), 0);
		    if (sAnmSetId.isEmpty()){
		    	Toast.makeText(this, "There are no animal sets defined.", Toast.LENGTH_LONG).show();
				return;
		    }
		}
		
        // sLastSixEid was already read above; this block only adds the empty and length checks in
        // EID mode.
        if (irbLastSixEid.isChecked()) {
            sLastSixEid = itxtLastSixEid.getText().toString();
            if (sLastSixEid.isEmpty()) {
                Toast.makeText(this, "EID can not be empty.", Toast.LENGTH_LONG).show();
                return;
            } else if (sLastSixEid.length()<6) {
                Toast.makeText(this, "EID must be 6 digits.", Toast.LENGTH_LONG).show();
                return;
            }
        }

		// Every criterion is sent whatever the mode, including text left in fields that a mode
		// handler disabled but did not clear. sLastRowIndex "0" starts the results at the first
		// row. CLEAR_TOP closes any activities above an existing results screen in this task.
		Intent ilLaunchHerdInvRes = new Intent(this, HerdInventoryResultsActivity.class);
		ilLaunchHerdInvRes.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		ilLaunchHerdInvRes.putExtra("sIncludeOwners", sIncludeOwners);
		ilLaunchHerdInvRes.putExtra("sSortBy", sSortBy);
		ilLaunchHerdInvRes.putExtra("sSortDir", sSortDir);
		ilLaunchHerdInvRes.putExtra("sRegNum", sRegNum);
		ilLaunchHerdInvRes.putExtra("sBegYr", sBegYr);
		ilLaunchHerdInvRes.putExtra("sEndYr", sEndYr);
		ilLaunchHerdInvRes.putExtra("sAnmSex", sAnmSex);
		ilLaunchHerdInvRes.putExtra("sAnmRightTatt", sAnmRightTatt);
		ilLaunchHerdInvRes.putExtra("sAnmSetId", sAnmSetId);
		ilLaunchHerdInvRes.putExtra("sLastSixEid", sLastSixEid);
		ilLaunchHerdInvRes.putExtra("sLastRowIndex","0");
		startActivity(ilLaunchHerdInvRes);
	}
	
	/**
	 * Resets the form to registration-number mode. All text is cleared, spinners go to their first
	 * entries and owners are included. The animal-set spinner and EID field are disabled, and the
	 * keyboard is hidden.
	 */
	private void SetDefaults() {
		
		//	Clears any default checked radio button
		RadioGroup lrgGroup = (RadioGroup)findViewById(R.id.rbgHerdInv);
		// Clearing the group first drops whichever button the layout or an earlier click left
		// checked, before registration number is checked.
		lrgGroup.clearCheck();
		irbRegNum.setChecked(true);
		irbAnmSet.setChecked(false);

		itxtRegNum.setText("");
		itxtBegYr.setText("");
		itxtEndYr.setText("");
		itxtTatt.setText("");
		itxtLastSixEid.setText("");
		itxtLastSixEid.setEnabled(false);
		irbLastSixEid.setChecked(false);
		ispSex.setSelection(0);
		ispAnmSet.setSelection(0);
		ispSortBy.setSelection(0);
		ispSortDir.setSelection(0);
		icbIncludeOwners.setChecked(true);
		
		itxtRegNum.setEnabled(true);
		itxtBegYr.setEnabled(true);
		itxtEndYr.setEnabled(true);
		itxtTatt.setEnabled(true);
		ispSex.setEnabled(true);
		ispAnmSet.setEnabled(false);
		itxtRegNum.requestFocus();

		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(itxtRegNum.getWindowToken(), 0);
		
	}
	
	public void onClearClick(View v) {
		SetDefaults();
	}

	/**
	 * Switching back to registration-number mode clears only the EID text; the other fields keep
	 * their values.
	 */
	public void onrbRegNumClick(View v) {

		RadioGroup lrgGroup = (RadioGroup)findViewById(R.id.rbgHerdInv);	
		lrgGroup.clearCheck();
		irbRegNum.setChecked(true);
		irbAnmSet.setChecked(false);

		itxtRegNum.setEnabled(true);
		itxtRegNum.requestFocus();

		itxtBegYr.setEnabled(true);
		itxtEndYr.setEnabled(true);
		ispSex.setEnabled(true);
		itxtTatt.setEnabled(true);
		ispAnmSet.setEnabled(false);
		itxtLastSixEid.setText("");
		itxtLastSixEid.setEnabled(false);

		irbLastSixEid.setChecked(false);

		//	Open keyboard
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(itxtRegNum, InputMethodManager.SHOW_IMPLICIT);
	}
		
	public void onrbAnmSetClick(View v) {

		RadioGroup lrgGroup = (RadioGroup)findViewById(R.id.rbgHerdInv);	
		lrgGroup.clearCheck();
		irbAnmSet.setChecked(true);

		itxtRegNum.setEnabled(false);
		itxtBegYr.setEnabled(false);
		itxtEndYr.setEnabled(false);
		ispSex.setEnabled(false);
		itxtTatt.setEnabled(false);
		ispAnmSet.setEnabled(true);
		ispAnmSet.requestFocus();
		itxtLastSixEid.setText("");
		itxtLastSixEid.setEnabled(false);

		irbLastSixEid.setChecked(false);


		// An empty value at the current spinner entry means no sets are loaded, so the spinner is
		// disabled again while animal-set mode stays checked.
		if (!Common.GetItemValueFromArray(Common.ioAnmSet, ispAnmSet.getSelectedItemPosition(), 0).isEmpty()){	
		    //	Hide keyboard
		    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		    imm.hideSoftInputFromWindow(ispAnmSet.getWindowToken(), 0);
		} else {
			Toast.makeText(this, "There are no animal sets defined.", Toast.LENGTH_LONG).show();
			ispAnmSet.setEnabled(false);
			return;
		}
	}

	
	/**
	 * Disables every other input and opens the keyboard on the EID field. The field is not
	 * cleared, so earlier EID text remains.
	 */
	public void onrbLastSixEidClick(View v) {

		RadioGroup lrgGroup = (RadioGroup)findViewById(R.id.rbgHerdInv);	
		lrgGroup.clearCheck();
		irbAnmSet.setChecked(false);

		itxtRegNum.setEnabled(false);
		itxtBegYr.setEnabled(false);
		itxtEndYr.setEnabled(false);
		ispSex.setEnabled(false);
		itxtTatt.setEnabled(false);
		ispAnmSet.setEnabled(false);
		itxtLastSixEid.setEnabled(true);
		itxtLastSixEid.requestFocus();

		//	Open keyboard
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(itxtLastSixEid, InputMethodManager.SHOW_IMPLICIT);
	}
	
	/**
	 * 	Executor and Thread subclasses
	 */

	class ExecutorImp implements Executor{

		/**
		 * There is no pooling or queue: each call starts a new thread.
		 */
		public void execute(Runnable r) {
			
			new Thread(r).start();
		}
	}


	class NewThread implements Runnable {

		public void run() {
			// Prepares a Looper on this worker thread, which Android needs before a dialog can be
			// created on it.
			Looper.prepare();
			try{
				
		        //
		        //	Thread for web service
		        //
				ipdWebSvc = ProgressDialog.show(HerdInventoryActivity.this, "Please...Wait", "Loading...", true, false);

				// Animal sets are fetched once and cached in the static Common.ioAnmSet, so later
				// visits skip the web call while it holds entries.
				if (Common.ioAnmSet == null || Common.ioAnmSet.length < 1) {
                    Common.ioAnmSet = WebSvcUtility.GetAnmSet(iContext, isMemberCode, isCustWwd);

				}

            	LoadFormData();

                ipdWebSvc.dismiss();

			} catch (Exception ex) {
				System.out.println(ex.getMessage());
			}
			
			// This runs after the catch too, so the dialog also closes when an exception skipped
			// the dismiss inside the try.
			ipdWebSvc.dismiss();
			System.out.println("Thread executed under an executor");	
		}
	}
	
}
