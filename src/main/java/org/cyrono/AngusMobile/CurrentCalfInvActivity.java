/*
 * Collects search criteria for a current-calf inventory lookup and hands them as String extras to
 * CurrentCalfInvResultsActivity. onCreate binds the views, reads the member code and Wwd from
 * private preferences, starts LoadFormDataSvcTask and then resets the form with SetDefaults. The
 * task fills Common's static herdbook and animal-set arrays only when they are null or empty, then
 * LoadFormData fills the association and animal-set spinners on the UI thread. Five radio buttons
 * choose a search mode, and each radio click handler enables only that mode's inputs.
 * onSearchClick validates the checked mode, builds the extras and falls back to fixed defaults for
 * every value that mode does not set.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import valvadex.ai_angusanalytics.AngusMobile.R;

import java.util.Calendar;

public class CurrentCalfInvActivity extends Activity {
    /**
     * Both values are read from preferences in onCreate and are used only as arguments to
     * WebSvcUtility.GetAnmSet in the background task.
     */
    private String isMemberCode = "";
    private String isCustWwd = "";
    private EditText itxtRegNum;
    private EditText itxtBegYr;
    private EditText itxtEndYr;
    private EditText itxtTattTag;
    private Spinner ispAnmSet;
    private Spinner ispSex;
    private CheckBox icbIncludeOwners;
    /**
     * onSearchClick tests these mode radios in the order registration number, birth years,
     * tattoo/tag, animal set, last-six EID, so the first checked one in that order decides the
     * search.
     */
    private RadioButton irbRegNum;
    private RadioButton irbBirthYears;
    private RadioButton irbTattTag;
    private RadioButton irbAnmSet;
    private RadioButton irbLastSixEid;
    /**
     * The association spinner is filled by LoadFormData, while the two sort spinners are read only
     * by their position in onSearchClick.
     */
    private Spinner ispAssn;
    private Spinner ispSortBy;
    private Spinner ispSortDir;
    private EditText itxtLastSixEid;
    /**
     * This is a field so that the inner task's pre-execute, background and post-execute steps can
     * all reach the same dialog.
     */
    private ProgressDialog ipdWebSvc;
    /**
     * The application context is captured in onCreate and passed to the WebSvcUtility fetches that
     * run off the UI thread.
     */
    private Context iContext;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the shared main menu, and returning true lets it be shown.
        MenuInflater mMenuInflater = getMenuInflater();
        mMenuInflater.inflate(R.menu.main_menu, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.go_home:
                // finish() removes this screen before Common.GoHome runs, so the form is not kept
                // behind the home screen.
                finish();
                Common.GoHome(this);
                return true;
            case R.id.go_settings:
                Common.GoSettings(this);
                return true;
            case R.id.exit_app:
                Common.ExitApp();
                return true;
            // Unknown item ids go to the base class, which returns false for items it does not
            // handle.
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before the findViewById calls below, or they find no views.
        setContentView(R.layout.current_calf_inv);

        itxtRegNum = (EditText) findViewById(R.id.txtRegNum);
        itxtBegYr = (EditText) findViewById(R.id.txtBegYr);
        itxtEndYr = (EditText) findViewById(R.id.txtEndYr);
        itxtTattTag = (EditText) findViewById(R.id.txtTatt);
        itxtLastSixEid = (EditText) findViewById(R.id.txtLastSixEid);
        ispAnmSet = (Spinner) findViewById(R.id.spAnmSet);
        ispSex = (Spinner) findViewById(R.id.spSex);
        icbIncludeOwners = (CheckBox) findViewById(R.id.cbIncludeOwners);
        irbRegNum = (RadioButton) findViewById(R.id.rbRegNum);
        irbBirthYears = (RadioButton) findViewById(R.id.rbBirthYears);
        irbTattTag = (RadioButton) findViewById(R.id.rbTattTag);
        irbAnmSet = (RadioButton) findViewById(R.id.rbAnmSet);
        irbLastSixEid = (RadioButton) findViewById(R.id.rbLastSixEid);
        ispAssn = (Spinner) findViewById(R.id.spAssn);
        ispSortBy = (Spinner) findViewById(R.id.spSortBy);
        ispSortDir = (Spinner) findViewById(R.id.spSortDir);

        // A missing key gives "", and that empty code and value are still sent to GetAnmSet.
        SharedPreferences sp = getSharedPreferences("AngusMobilePrefs", MODE_PRIVATE);
        isMemberCode = sp.getString("MainMemberCode", "");
        isCustWwd = sp.getString("Wwd", "");

        iContext = getApplicationContext();

        // The task runs asynchronously, so SetDefaults runs before the spinners have adapters.
        // LoadNew later replaces its spinner selections once LoadFormData runs.
        new LoadFormDataSvcTask().execute();

        SetDefaults();
    }

    /**
     * Builds the spinner adapters from Common's cached arrays. It must run after the task has
     * filled ioHerdbookMain and ioAnmSet, which is why onPostExecute calls it.
     */
    public void LoadFormData() {
        ArrayAdapter<CharSequence> adapter;

        adapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, Common.GetItemDisplayArray(Common.ioHerdbookMain, 1));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ispAssn.setAdapter(adapter);

        adapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, Common.GetItemDisplayArray(Common.ioAnmSet, 1));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ispAnmSet.setAdapter(adapter);

        // Selections are set only after both adapters exist, so the positions LoadNew looks up
        // refer to loaded entries.
        LoadNew();
    }

    /**
     * Selects the herdbook entry matching "AAA" and the animal-set entry matching "0", at the
     * positions Common.GetItemValuePosition returns for each.
     */
    private void LoadNew() {
        ispAssn.setSelection(Common.GetItemValuePosition(Common.ioHerdbookMain, "AAA", 1, 1));
        ispAnmSet.setSelection(Common.GetItemValuePosition(Common.ioAnmSet, "0", 0, 0));
    }

    public void onBackClick(View v) {
        this.finish();
    }

    /**
     * The first failed check shows a long Toast and returns without navigating. Otherwise spinner
     * positions are mapped to sort column, sort direction and sex codes before the results screen
     * starts.
     */
    public void onSearchClick(View v) {
        // These defaults go into the extras for every field the chosen mode leaves alone. For
        // example, a tattoo search still sends sBegYr and sEndYr as "No Range" and sAnmSetId as
        // "".
        String sRegNum = "";
        String sAnmSex = "A";
        String sAnmSetId = "";
        String sAnmRightTatt = "";
        String sAssn = "ALL";
        String sLastSixEid = "";
        String sIncludeOwners = "";
        String sBegYr = "No Range";
        String sEndYr = "No Range";
        Integer iSortBy;
        String sSortBy = "ident_num";
        Integer iSortDir;
        String sSortDir = "ASC";

        if (irbRegNum.isChecked()) {
            // Only an upper bound of 25 characters is checked here, so an empty registration
            // number passes.
            if (itxtRegNum.getText().length() > 25) {
                Toast.makeText(this, "Invalid Registration Number", Toast.LENGTH_LONG).show();
                return;
            }
        }
        if (irbBirthYears.isChecked()) {
            // An end year without a begin year is rejected. A begin year alone is allowed, and the
            // end year then defaults to the current year below.
            if (itxtBegYr.getText().length() == 0 && itxtEndYr.getText().length() > 0) {
                Toast.makeText(this, "Invalid Begin and End Years", Toast.LENGTH_LONG).show();
                return;
            }
        }

        // These values reach the extras because the registration-number branch below does not
        // reassign sBegYr or sEndYr. With a begin year typed and no end year, the extras carry "No
        // Range" and the current year.
        if (irbRegNum.isChecked() && itxtBegYr.getText().length() > 0 && itxtEndYr.getText().length() == 0) {
            sBegYr = "No Range";
            sEndYr = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        }
        
        // birth years must lie within the current year and the two years before it
        if (irbBirthYears.isChecked()) {
            if (itxtBegYr.getText().length() > 0) {
                int iBeginYear = Integer.parseInt(itxtBegYr.getText().toString());
                int iEndYear;
                // An empty end field and the literal "No Range" both stand for the current year,
                // matching how sEndYr is filled further down.
                if (itxtEndYr.getText().length() != 0 && !itxtEndYr.getText().toString().equals("No Range")) {
                    iEndYear = Integer.parseInt(itxtEndYr.getText().toString());
                } else {
                    iEndYear = Calendar.getInstance().get(Calendar.YEAR);
                }
                int iCurrentYear = Calendar.getInstance().get(Calendar.YEAR);
                // With current year Y, both years must fall in Y-2..Y and the begin year may not
                // exceed the end year. So Y-2 to Y passes, Y-3 to Y fails, and Y to Y-1 fails.
                int iPreviousYear = iCurrentYear - 2;
                if (iBeginYear < iPreviousYear || iBeginYear > iCurrentYear
                        || iEndYear < iPreviousYear || iEndYear > iCurrentYear
                        || iBeginYear > iEndYear) {
                    Toast.makeText(this, "Invalid Begin and End Years, previous 2 years allowed.", Toast.LENGTH_LONG).show();
                    return;
                }
            }
        }

        if (irbTattTag.isChecked()) {
            // The limit is 15 characters, and empty text passes.
            if (itxtTattTag.getText().length() > 15) {
                Toast.makeText(this, "Invalid Tattoo/Tag", Toast.LENGTH_LONG).show();
                return;
            }
        }

        // The checkbox is sent as the string "All" or "None" rather than as a boolean extra.
        if (!icbIncludeOwners.isChecked()) {
            sIncludeOwners = "None";
        } else {
            sIncludeOwners = "All";
        }

        iSortBy = ispSortBy.getSelectedItemPosition();
        // Positions 0 to 5 map to column names in spinner order. Any other position, including -1
        // when nothing is selected, keeps the "ident_num" default.
        switch (iSortBy) {
            case 0:
                sSortBy = "ident_num";
                break;
            case 1:
                sSortBy = "anm_birth_dt";
                break;
            case 2:
                sSortBy = "anm_right_tatt";
                break;
            case 3:
                sSortBy = "anm_tag";
                break;
            case 4:
                sSortBy = "dam_ident_num";
                break;
            case 5:
                sSortBy = "sire_ident_num";
                break;
        }

        iSortDir = ispSortDir.getSelectedItemPosition();
        // Position 1 gives descending order, and position 0 or any other position leaves "ASC".
        switch (iSortDir) {
            case 0:
                sSortDir = "ASC";
                break;
            case 1:
                sSortDir = "DESC";
                break;
        }
        
        if (irbRegNum.isChecked()) {
            sRegNum = itxtRegNum.getText().toString();
            // The association comes from the herdbook array at the spinner's position, through
            // Common.GetItemValueFromArray with argument 1. Every other mode forces "ALL".
            sAssn = Common.GetItemValueFromArray(Common.ioHerdbookMain, ispAssn.getSelectedItemPosition(), 1);
            sAnmSex = "A";
        } else if (irbBirthYears.isChecked()) {
            sAssn = "ALL";
            if (itxtBegYr.getText().length() > 0) {
                sBegYr = itxtBegYr.getText().toString();
            } else {
                sBegYr = "No Range";
            }
            // This mirrors the validation above: an empty end field or "No Range" becomes the
            // current year as a string.
            if (itxtEndYr.getText().length() == 0 || itxtEndYr.getText().toString().equals("No Range")) {
                sEndYr = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
            } else {
                sEndYr = itxtEndYr.getText().toString();
            }
            // Sex is taken from the spinner only in birth-year mode. Positions 0 to 3 give A, B, C
            // and S, and any other position leaves the default "A".
            switch (ispSex.getSelectedItemPosition()) {
                case 0:
                    sAnmSex = "A";
                    break;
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
        } else if (irbTattTag.isChecked()) {
            sAssn = "ALL";
            sAnmSex = "A";
            sAnmRightTatt = itxtTattTag.getText().toString();
        } else if (irbAnmSet.isChecked()) {
            sAssn = "ALL";
            sAnmSex = "A";
            // An empty id means no animal set exists at that position, so the search stops with a
            // Toast instead of sending a blank set id.
            sAnmSetId = Common.GetItemValueFromArray(Common.ioAnmSet, ispAnmSet.getSelectedItemPosition(), 0);
            if (sAnmSetId.isEmpty()) {
                Toast.makeText(this, "There are no animal sets defined.", Toast.LENGTH_LONG).show();
                return;
            }
        } else if (irbLastSixEid.isChecked()) {
            sAssn = "ALL";
            sAnmSex = "A";
            sLastSixEid = itxtLastSixEid.getText().toString();
            // Only the length is checked: fewer than six characters is rejected, and longer text
            // is passed on as typed.
            if(sLastSixEid.isEmpty()) {
                Toast.makeText(this, "EID can not be empty.", Toast.LENGTH_LONG).show();
                return;
            } else if(sLastSixEid.length() < 6) {
                Toast.makeText(this, "EID must be 6 digits.", Toast.LENGTH_LONG).show();
                return;
            }
        }

        Intent intent = new Intent(this, CurrentCalfInvResultsActivity.class);
        // If a results activity is already in the task, the activities above it are closed and it
        // receives this intent instead of a new copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("sIncludeOwners", sIncludeOwners);
        intent.putExtra("sAssn", sAssn);
        intent.putExtra("sRegNum", sRegNum);
        intent.putExtra("sBegYr", sBegYr);
        intent.putExtra("sEndYr", sEndYr);
        intent.putExtra("sAnmSex", sAnmSex);
        intent.putExtra("sAnmRightTatt", sAnmRightTatt);
        intent.putExtra("sAnmSetId", sAnmSetId);
        // This screen always sends the string "0" here, and every extra, including this index, is
        // sent as a String.
        intent.putExtra("sLastRowIndex", "0");
        intent.putExtra("sSortBy", sSortBy);
        intent.putExtra("sSortDir", sSortDir);
        intent.putExtra("sLastSixEid", sLastSixEid);
        this.startActivity(intent);
    }

    /**
     * Restores registration-number mode. The registration field and association spinner are
     * enabled, every other mode input is emptied or reset to position 0 and disabled, owners are
     * included, and both sort spinners go to position 0. onCreate and onClearClick both call it.
     */
    public void SetDefaults() {
        ispAssn.setSelection(0);
        itxtRegNum.setText("");
        irbRegNum.setChecked(true);
        itxtBegYr.setText("");
        itxtEndYr.setText("");
        itxtTattTag.setText("");
        ispAnmSet.setSelection(0);
        icbIncludeOwners.setChecked(true);
        itxtRegNum.setEnabled(true);
        ispAssn.setEnabled(true);
        itxtBegYr.setEnabled(false);
        itxtEndYr.setEnabled(false);
        ispSex.setSelection(0);
        ispSex.setEnabled(false);
        itxtTattTag.setEnabled(false);
        ispAnmSet.setEnabled(false);
        ispSortBy.setSelection(0);
        ispSortDir.setSelection(0);
        irbLastSixEid.setChecked(false);
        itxtLastSixEid.setText("");
        itxtLastSixEid.setEnabled(false);
        itxtRegNum.requestFocus();
        // Focus moves to the registration field but the keyboard is hidden, unlike the radio
        // handlers, which ask to show it.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(itxtRegNum.getWindowToken(), 0);
    }

    public void onClearClick(View v) {
        SetDefaults();
    }

    /**
     * Each radio handler repeats the full enable/disable list, so switching between any two modes
     * leaves only the chosen mode's inputs editable. The association spinner is enabled only in
     * this mode.
     */
    public void onrbRegNumClick(View v) {
        itxtRegNum.setEnabled(true);
        ispAssn.setEnabled(true);
        itxtBegYr.setEnabled(false);
        itxtEndYr.setEnabled(false);
        ispSex.setEnabled(false);
        itxtTattTag.setEnabled(false);
        ispAnmSet.setEnabled(false);
        itxtLastSixEid.setEnabled(false);
        itxtRegNum.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(itxtRegNum, InputMethodManager.SHOW_IMPLICIT);
    }

    public void onrbLastSixEid(View v) {
        itxtRegNum.setEnabled(false);
        ispAssn.setEnabled(false);
        itxtBegYr.setEnabled(false);
        itxtEndYr.setEnabled(false);
        ispSex.setEnabled(false);
        itxtTattTag.setEnabled(false);
        ispAnmSet.setEnabled(false);
        itxtLastSixEid.setEnabled(true);
        itxtLastSixEid.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(itxtLastSixEid, InputMethodManager.SHOW_IMPLICIT);
    }

    public void onrbBirthYearsClick(View v) {
        itxtRegNum.setEnabled(false);
        ispAssn.setEnabled(false);
        itxtBegYr.setEnabled(true);
        itxtEndYr.setEnabled(true);
        // Birth-year mode is the only one that enables the sex spinner, matching onSearchClick,
        // which reads sex only in that branch.
        ispSex.setEnabled(true);
        itxtTattTag.setEnabled(false);
        ispAnmSet.setEnabled(false);
        itxtLastSixEid.setEnabled(false);
        itxtBegYr.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(itxtBegYr, InputMethodManager.SHOW_IMPLICIT);
    }

    public void onrbTattTagClick(View v) {
        itxtRegNum.setEnabled(false);
        ispAssn.setEnabled(false);
        itxtBegYr.setEnabled(false);
        itxtEndYr.setEnabled(false);
        ispSex.setEnabled(false);
        itxtTattTag.setEnabled(true);
        ispAnmSet.setEnabled(false);
        itxtLastSixEid.setEnabled(false);
        itxtTattTag.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(itxtTattTag, InputMethodManager.SHOW_IMPLICIT);
    }

    public void onrbAnmSetClick(View v) {
        itxtRegNum.setEnabled(false);
        ispAssn.setEnabled(false);
        itxtBegYr.setEnabled(false);
        itxtEndYr.setEnabled(false);
        ispSex.setEnabled(false);
        itxtTattTag.setEnabled(false);
        ispAnmSet.setEnabled(true);
        itxtLastSixEid.setEnabled(false);
        // Checks the currently selected animal-set id. When it is empty, the spinner is disabled
        // again and the handler returns, but the radio stays checked, so onSearchClick repeats the
        // same check.
        if (Common.GetItemValueFromArray(Common.ioAnmSet, ispAnmSet.getSelectedItemPosition(), 0).isEmpty()) {
            Toast.makeText(this, "There are no animal sets defined.", Toast.LENGTH_LONG).show();
            ispAnmSet.setEnabled(false);
            return;
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // This mode has no text field, so the keyboard is hidden instead of shown.
        imm.hideSoftInputFromWindow(ispAnmSet.getWindowToken(), 0);
    }

    /**
     * Runs the two web fetches off the UI thread. The String params are unused, and onCreate calls
     * execute() with none.
     */
    public class LoadFormDataSvcTask extends AsyncTask<String, Void, Void> {
        protected void onPreExecute() {
            ipdWebSvc = ProgressDialog.show(CurrentCalfInvActivity.this, "Please...Wait", "Loading...", true, false);
        }
        protected Void doInBackground(String... params) {
            // Only a null or empty array triggers a fetch. After the first successful load, later
            // openings of this screen reuse Common's static arrays without calling WebSvcUtility
            // again.
            if (Common.ioHerdbookMain == null || Common.ioHerdbookMain.length < 1) {
                Common.ioHerdbookMain = WebSvcUtility.GetHerdbookMain(iContext, true, 0, "", false, false);
            }
            if (Common.ioAnmSet == null || Common.ioAnmSet.length < 1) {
                Common.ioAnmSet = WebSvcUtility.GetAnmSet(iContext, isMemberCode, isCustWwd);
            }
            ipdWebSvc.dismiss();
            return null;
        }
        /**
         * Runs on the UI thread, which LoadFormData needs because it sets spinner adapters. Any
         * exception from loading or dismissing is only printed to standard output.
         */
        protected void onPostExecute(Void result) {
            try {
                LoadFormData();
                ipdWebSvc.dismiss();
            } catch (Exception e) {
                System.out.println(e.getMessage());
            }
        }
    }
}
