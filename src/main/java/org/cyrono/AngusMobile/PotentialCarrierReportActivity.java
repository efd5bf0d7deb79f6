/*
 * Collects search criteria for a potential-carrier report and starts
 * PotentialCarrierReportResultsActivity with them as string extras. Four radio buttons choose one
 * search mode: registration number, birth-date range with sex, tattoo, or animal set. Each mode
 * handler enables only that mode's inputs, and onSearchClick sends a value only for the checked
 * mode. LoadFormDataSvcTask fills the animal-set spinner from the static Common.ioAnmSet, fetching
 * it once with the member code and Wwd read from preferences. Two date pickers share one set of
 * year, month and day fields and write M/D/YY text into the date boxes.
 */
package org.cyrono.AngusMobile;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import valvadex.ai_angusanalytics.AngusMobile.R;

import java.util.Calendar;

public class PotentialCarrierReportActivity extends Activity {

	private EditText itxtRegNum;
	private EditText itxtBegBirthDt;
	private EditText itxtEndBirthDt;
	private EditText itxtTatt;
	private RadioButton irbRegNum;
	private RadioButton irbBirthYears;
	private RadioButton irbTattTag;
	private RadioButton irbAnmSet;
	private CheckBox icbIncludeOwners;
	private Spinner ispSortBy;
	private Spinner ispSortDir;
	private Spinner ispSex;
	private Spinner ispAnmSet;
	private Spinner ispAnmDefectCt;
	private Spinner ispDefectDesc;
	/**
	 * Read from AngusMobilePrefs in onCreate and passed to the web service call in
	 * LoadFormDataSvcTask; empty when the setting is absent.
	 */
	private String isMemberCode = "";	//	Settings
	private String isCustWwd = "";

	/**
	 * Shown in onPreExecute and dismissed in onPostExecute of LoadFormDataSvcTask.
	 */
	private ProgressDialog ipdWebSvc;
	/**
	 * Application context handed to the web service call on the background thread.
	 */
	private Context iContext;
	
    // dialog id of the begin birth date picker
    private static final int DATE_DIALOG_ID = 0;
  
    /**
     * Seed date for whichever picker is created next. Both pickers and their listeners share these
     * fields, and each update method resets them to today after writing its text.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    
    // the callback received when the user "sets" the date in the dialog
    private DatePickerDialog.OnDateSetListener mBeginBirthDtSetListener =
	    new DatePickerDialog.OnDateSetListener() {
	    public void onDateSet(DatePicker view, int year, 
	                          int monthOfYear, int dayOfMonth) {
	        // Stores the picked date in the shared fields first, because updateBegBirthDt formats
	        // the text from the fields and not from the parameters.
	        mYear = year;
	        mMonth = monthOfYear;
	        mDay = dayOfMonth;
	        updateBegBirthDt();
	    }
	};

	// the callback received when the user "sets" the date in the dialog
    private DatePickerDialog.OnDateSetListener mEndBirthDtSetListener =
	    new DatePickerDialog.OnDateSetListener() {
	    public void onDateSet(DatePicker view, int year, 
	                          int monthOfYear, int dayOfMonth) {
	        mYear = year;
	        mMonth = monthOfYear;
	        mDay = dayOfMonth;
	        updateEndBirthDt();
	    }
	};

    @Override
    protected Dialog onCreateDialog(int id) {
        // Id 0 builds the begin-date picker and id 1 the end-date picker, matching the ids the
        // click listeners in onCreate pass to showDialog. Any other id yields no dialog.
        switch (id) {
        case DATE_DIALOG_ID:
            return new DatePickerDialog(this, mBeginBirthDtSetListener, mYear, mMonth, mDay);
        case 1:
            return new DatePickerDialog(this, mEndBirthDtSetListener, mYear, mMonth, mDay);
        }
        return null;
    }

    // updates the date in the text box
    private void updateBegBirthDt() {
        // Calendar months start at 0, so mMonth + 1 gives the calendar month, and substring(2)
        // keeps the last two digits of a four-digit year. For example, month index 0 and day 5
        // become 1/5/ followed by the two year digits.
        itxtBegBirthDt.setText(new StringBuilder().append(mMonth + 1).append("/").append(mDay).append("/")
        		   .append(Integer.toString(mYear).substring(2)));
	    //	Reset the picker date to today
	    final Calendar c = Calendar.getInstance();
	    // Reset so the next picker that is created starts at today instead of at the date just
	    // chosen.
	    mYear = c.get(Calendar.YEAR);
	    mMonth = c.get(Calendar.MONTH);
	    mDay = c.get(Calendar.DAY_OF_MONTH);
        
    }
    
    // updates the date in the text box
    private void updateEndBirthDt() {
        // Same M/D/YY format as updateBegBirthDt, written to the end-date box.
        itxtEndBirthDt.setText(new StringBuilder().append(mMonth + 1).append("/").append(mDay).append("/")
     		   .append(Integer.toString(mYear).substring(2)));
	    //	Reset the picker date to today
	    final Calendar c = Calendar.getInstance();
	    mYear = c.get(Calendar.YEAR);
	    mMonth = c.get(Calendar.MONTH);
	    mDay = c.get(Calendar.DAY_OF_MONTH);
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_menu, menu);
		
		return true;
	}

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        switch (item.getItemId()) {
        case R.id.exit_app:
        	Common.ExitApp(); return true;
        case R.id.go_home:
        	// Finishes this form before Common.GoHome runs; the other menu items leave the form
        	// open.
        	finish(); Common.GoHome(this); return true;
        case R.id.go_settings:
        	Common.GoSettings(this); return true;
		default:
			return super.onOptionsItemSelected(item);
        }
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.potential_carrier_report);
		
		//	I.  Components
		ispAnmDefectCt = (Spinner)findViewById(R.id.spAnmDefectCt);
		itxtRegNum = (EditText)findViewById(R.id.txtRegNum);
		itxtBegBirthDt = (EditText)findViewById(R.id.txtBegBirthDt);
		itxtEndBirthDt = (EditText)findViewById(R.id.txtEndBirthDt);
		itxtTatt = (EditText)findViewById(R.id.txtTatt);
		ispSex = (Spinner)findViewById(R.id.spSex);
		ispDefectDesc = (Spinner)findViewById(R.id.spPotCarrFree);
		ispAnmSet = (Spinner)findViewById(R.id.spAnmSet);
		irbRegNum = (RadioButton)findViewById(R.id.rbRegNum);
		irbBirthYears = (RadioButton)findViewById(R.id.rbBirthYears);
		irbTattTag = (RadioButton)findViewById(R.id.rbTattTag);
		irbAnmSet = (RadioButton)findViewById(R.id.rbAnmSet);
		
		//	II.  Context
		iContext = getApplicationContext();
		
		// Pickers open on today's date until a date is chosen.
		final Calendar c = Calendar.getInstance();
	    mYear = c.get(Calendar.YEAR);
	    mMonth = c.get(Calendar.MONTH);
	    mDay = c.get(Calendar.DAY_OF_MONTH);
		
		// add a click listener to the button
        itxtBegBirthDt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showDialog(DATE_DIALOG_ID);
            }
        });
        
     // add a click listener to the button
        itxtEndBirthDt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showDialog(1);
            }
        });
        
		//	III. Settings 
		SharedPreferences preferences = getSharedPreferences("AngusMobilePrefs", Activity.MODE_PRIVATE);
		// Both settings must be read before the task below starts, because its background step
		// reads these fields.
		isMemberCode = preferences.getString("MainMemberCode", "");
		isCustWwd = preferences.getString("Wwd", "");
		
		//	Load form data (drop-down lists, etc)
		new LoadFormDataSvcTask().execute();
	
		// These lookups must stay before SetDefaults, which sets the selection of every spinner
		// and the checkbox.
		ispSortBy = (Spinner)findViewById(R.id.spSortBy);
		ispSortDir = (Spinner)findViewById(R.id.spSortDir);
		icbIncludeOwners = (CheckBox)findViewById(R.id.cbIncludeOwners);

		SetDefaults();
	}
	
	public void onBackClick(View v) {
        finish(); 
	}
	
	public void onSearchClick(View v) {
		String sAnmSetId, sSex, sSortBy, sSortDir, sIncludeOwners;
		String sRegNum = "";
		String sBegBirthDt = "";
		String sEndBirthDt = "";
		String sTatt = "";
		String sDefectDesc = "All";
		String sAnmDefectCt = "CA";
		
		// Each check applies only when its mode is checked. A registration number over 25
		// characters is refused here, and a tattoo over 15 characters is refused further down.
		if ((irbRegNum.isChecked()) && (itxtRegNum.getText().length() > 25)) {
			Toast.makeText(this, "Invalid Registration Number", Toast.LENGTH_LONG).show(); return;
		}
		
		// Refuses a range with exactly one end filled. Two empty boxes pass and send empty dates.
		if ((irbBirthYears.isChecked()) && ((itxtBegBirthDt.getText().length() > 0) && (itxtEndBirthDt.getText().length() == 0) 
				|| (itxtBegBirthDt.getText().length() == 0) && (itxtEndBirthDt.getText().length() > 0))){
			Toast.makeText(this, "Invalid Begin and End Birth Dates", Toast.LENGTH_LONG).show(); return;
		}
		
		if (irbBirthYears.isChecked()) {	
			sBegBirthDt = itxtBegBirthDt.getText().toString();
			sEndBirthDt = itxtEndBirthDt.getText().toString();
		}
		
		if ((irbTattTag.isChecked()) && (itxtTatt.getText().length() > 15)) {
			Toast.makeText(this, "Invalid Tattoo", Toast.LENGTH_LONG).show(); return;
		}
		
		sIncludeOwners = icbIncludeOwners.isChecked() ? "All" : "None";
		
		
		// Each spinner position maps to a fixed code that the results screen receives, so
		// reordering a spinner's entries changes the code each position sends. A position outside
		// the cases, such as -1 when nothing is selected, falls back to the first code.
		int iPos = ispSortBy.getSelectedItemPosition();
		switch (iPos) {
		case 0 : sSortBy = "ident_num"; break;
		case 1 : sSortBy = "anm_sex_ct"; break;
		case 2 : sSortBy = "anm_birth_dt"; break;
		case 3 : sSortBy = "anm_right_tatt"; break;
		case 4 : sSortBy = "anm_tag"; break;
		default : sSortBy = "ident_num"; break;
		}
		 
		iPos = ispSortDir.getSelectedItemPosition();
		switch (iPos) {
		case 0 : sSortDir = "ASC"; break;
		case 1 : sSortDir = "DESC"; break;
		default : sSortDir = "ASC"; break;
		}
		
		iPos = ispSex.getSelectedItemPosition();
		switch (iPos) {
		case 0 : sSex = "A"; break;
		case 1 : sSex = "B"; break; 
		case 2 : sSex = "C"; break; 
		case 3 : sSex = "S"; break; 
		default : sSex = "A"; break;
		}
		
		// For example, position 5 sends "D2", and any position past 7 sends "CA".
		iPos = ispAnmDefectCt.getSelectedItemPosition();
		switch (iPos) {
		case 0 : sAnmDefectCt = "CA"; break;
		case 1 : sAnmDefectCt = "DD"; break; 
		case 2 : sAnmDefectCt = "NH"; break; 
		case 3 : sAnmDefectCt = "AM"; break; 
		case 4 : sAnmDefectCt = "M1"; break; 
		case 5 : sAnmDefectCt = "D2"; break; 
		case 6 : sAnmDefectCt = "OH"; break; 
		case 7 : sAnmDefectCt = "OS"; break; 
		default : sAnmDefectCt = "CA"; break;
		}
		
		iPos = ispDefectDesc.getSelectedItemPosition();
		switch (iPos) {
		case 0 : sDefectDesc = "All"; break;
		case 1 : sDefectDesc = "Free"; break; 
		case 2 : sDefectDesc = "Carrier"; break; 
		case 3 : sDefectDesc = "No Carrier Ancestor"; break; 
		case 4 : sDefectDesc = "Potential Carrier"; break; 
		default : sDefectDesc = "All"; break;
		}
		
		// Criteria for unchecked modes keep their empty defaults, so only the checked mode's input
		// reaches the results screen.
		if (irbRegNum.isChecked()) {	//	Reg Nmbr
			sRegNum = itxtRegNum.getText().toString();
		}
		
		if (irbBirthYears.isChecked()) {	//	BirthYears
			if (itxtBegBirthDt.getText().length() > 0) {
				sBegBirthDt = itxtBegBirthDt.getText().toString();
			}
			if (itxtEndBirthDt.getText().length() > 0) {
				sEndBirthDt = itxtEndBirthDt.getText().toString();
			}
		}
		
		if (irbTattTag.isChecked()) {	
			sTatt = itxtTatt.getText().toString();
		}
		
		// Index 0 is passed to read the set id, while LoadFormData passes index 1 for the spinner
		// labels. "0" is sent when set mode is off.
		if (irbAnmSet.isChecked()) {
			sAnmSetId = Common.GetItemValueFromArray(Common.ioAnmSet, ispAnmSet.getSelectedItemPosition(), 0);
		} else {
			sAnmSetId = "0";
		}
		
		Intent iResults = new Intent(this, PotentialCarrierReportResultsActivity.class);
		// CLEAR_TOP reuses a results screen already in the task instead of stacking another.
		iResults.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		iResults.putExtra("sIncludeOwners", sIncludeOwners);
		iResults.putExtra("sSortBy", sSortBy);
		iResults.putExtra("sSortDir", sSortDir);
		iResults.putExtra("sRegNum", sRegNum);
		iResults.putExtra("sBegBirthDt", sBegBirthDt);
		iResults.putExtra("sEndBirthDt", sEndBirthDt);
		iResults.putExtra("sAnmSex", sSex);
		iResults.putExtra("sAnmRightTatt", sTatt);
		iResults.putExtra("sAnmSetId", sAnmSetId);
		iResults.putExtra("sAnmDefectCt", sAnmDefectCt);
		iResults.putExtra("sLastRowIndex", "0");
		iResults.putExtra("sDefectDesc", sDefectDesc);
		startActivity(iResults);
	}
	
	/**
	 * Restores registration-number mode. Its box is the only enabled input, the other three radio
	 * buttons are unchecked, all texts are emptied, all six spinners return to position 0 and
	 * owners are included. onClearClick also calls this method.
	 */
	public void SetDefaults() {
		
		ispAnmDefectCt.setSelection(0);
		irbRegNum.setChecked(true);
		ispDefectDesc.setSelection(0);	//	All
		
		itxtRegNum.setText("");
		itxtBegBirthDt.setText("");
		itxtEndBirthDt.setText("");
		itxtTatt.setText("");
		
		ispSex.setSelection(0); ispSortBy.setSelection(0);
		ispSortDir.setSelection(0); icbIncludeOwners.setChecked(true);
		ispAnmSet.setSelection(0);
		
		itxtRegNum.setEnabled(true);
		itxtBegBirthDt.setEnabled(false);
		itxtEndBirthDt.setEnabled(false);
		ispSex.setEnabled(false);
		itxtTatt.setEnabled(false);
		ispAnmSet.setEnabled(false);
		
		irbAnmSet.setChecked(false);
		irbBirthYears.setChecked(false);
		irbTattTag.setChecked(false);
	}
	
	public void onClearClick(View v) {
		SetDefaults();
	}
	
	/**
	 * Each of the four mode handlers enables only its own inputs and unchecks the other three
	 * buttons. A new mode needs its own handler plus a line in each of the others and in
	 * SetDefaults.
	 */
	public void onrbRegNumClick(View v) {
		itxtRegNum.setEnabled(true);
		itxtBegBirthDt.setEnabled(false);
		itxtEndBirthDt.setEnabled(false);
		ispSex.setEnabled(false);
		itxtTatt.setEnabled(false);
		ispAnmSet.setEnabled(false);
		irbAnmSet.setChecked(false);
		irbBirthYears.setChecked(false);
		irbTattTag.setChecked(false);
	}
	
	
	public void onrbBirthDtClick(View v) {
		itxtRegNum.setEnabled(false);
		itxtBegBirthDt.setEnabled(true);
		itxtEndBirthDt.setEnabled(true);
		// The sex spinner is enabled only in birth-date mode, though onSearchClick sends its value
		// in every mode.
		ispSex.setEnabled(true);
		itxtTatt.setEnabled(false);
		ispAnmSet.setEnabled(false);
		irbAnmSet.setChecked(false);
		irbRegNum.setChecked(false);
		irbTattTag.setChecked(false);
	}
	
	public void onrbTattTagClick(View v) {
		itxtRegNum.setEnabled(false);
		itxtBegBirthDt.setEnabled(false);
		itxtEndBirthDt.setEnabled(false);
		ispSex.setEnabled(false);
		itxtTatt.setEnabled(true);
		ispAnmSet.setEnabled(false);
		irbAnmSet.setChecked(false);
		irbBirthYears.setChecked(false);
		irbRegNum.setChecked(false);
	}
	
	
	public void onrbAnmSetClick(View v) {
		itxtRegNum.setEnabled(false);
		itxtBegBirthDt.setEnabled(false);
		itxtEndBirthDt.setEnabled(false);
		ispSex.setEnabled(false);
		itxtTatt.setEnabled(false);
		ispAnmSet.setEnabled(true);
		irbRegNum.setChecked(false);
		irbBirthYears.setChecked(false);
		irbTattTag.setChecked(false);
	}
	
	/**
	 * Runs on the UI thread from onPostExecute once Common.ioAnmSet is filled.
	 */
	public void LoadFormData() {
		ArrayAdapter<String> adapterAnmSet = new ArrayAdapter<String>(this, 
				android.R.layout.simple_spinner_item, Common.GetItemDisplayArray(Common.ioAnmSet, 1));
		adapterAnmSet.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		ispAnmSet.setAdapter(adapterAnmSet);
		
		LoadNew();
	}
	
	private void LoadNew() {
		// Selects the entry that GetItemValuePosition finds for value "0", the same id
		// onSearchClick sends when set mode is off.
		ispAnmSet.setSelection(Common.GetItemValuePosition(Common.ioAnmSet, "0", 0, 0));
	}
	
    /**
     * Inner class, so its callbacks reach the activity's fields and views directly.
     */
    public class LoadFormDataSvcTask extends AsyncTask<String, Void, Void> {
		
		protected void onPreExecute() {
			// Indeterminate and not cancelable, so the form is blocked until onPostExecute
			// dismisses the dialog.
			ipdWebSvc = ProgressDialog.show(PotentialCarrierReportActivity.this, "Please...Wait", "Loading...", true, false);
		}
		
		@Override
		protected Void doInBackground(String... params) {
			// Fetches only when the shared static list is missing or empty, so later visits reuse
			// the list from the first load.
			if ((Common.ioAnmSet == null) || (Common.ioAnmSet.length < 1)) { 
				Common.ioAnmSet = WebSvcUtility.GetAnmSet(iContext, isMemberCode, isCustWwd); 
			}	
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Any exception from binding the spinner or dismissing the dialog is printed to
			// standard output.
			try {
				LoadFormData(); 
				ipdWebSvc.dismiss();	
			} catch (Exception e){
				System.out.println(e.getMessage());
			}

		}
	}
}
