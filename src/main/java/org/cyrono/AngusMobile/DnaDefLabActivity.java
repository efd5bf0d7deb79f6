/*
 * Collects DNA defect lab search criteria from three spinners and a checkbox and passes them to
 * the results screen as string extras. onCreate binds the widgets, starts a task that shows and
 * later dismisses a progress dialog, and resets the form. onSearchClick turns each spinner
 * position into a fixed code string and starts DnaDefLabResultsActivity with the row index "0".
 * The options menu goes to home, settings or exit through Common.
 */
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
import android.widget.Spinner;

import valvadex.ai_angusanalytics.AngusMobile.R;

public class DnaDefLabActivity extends Activity {

	/**
	 * The selected position becomes a two-letter code in onSearchClick; position 0 and any
	 * unlisted position both give "CA".
	 */
	private Spinner ispAnmDefectCt;
	private Spinner ispSortBy;
	private Spinner ispSortDir;
	/**
	 * Checked sends "All" as sIncludeOwners, unchecked sends "None".
	 */
	private CheckBox icbIncludeOwners;

	/**
	 * Created by the task's onPreExecute and dismissed by its onPostExecute, so both callbacks
	 * share it.
	 */
	private ProgressDialog ipdWebSvc;

	/** Creates the menu items */
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater mi = getMenuInflater();
		mi.inflate(R.menu.main_menu, menu);
		return true;
	}

	/** Handles item selections */
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.go_home:
			// This form is finished before going home, so it is not left under the home screen;
			// the settings item keeps it open.
			finish();
			Common.GoHome(DnaDefLabActivity.this);
			return true;
		case R.id.go_settings:
			Common.GoSettings(DnaDefLabActivity.this);
			return true;
		case R.id.exit_app:
			Common.ExitApp();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dna_def_lab);
		
		ispAnmDefectCt = (Spinner) findViewById(R.id.spAnmDefectCt);
		new LoadFormDataSvcTask().execute();
		ispSortBy = (Spinner) findViewById(R.id.spSortBy);
		ispSortDir = (Spinner) findViewById(R.id.spSortDir);
		icbIncludeOwners = (CheckBox) findViewById(R.id.cbIncludeOwners);
		// Runs after all four widgets are bound, since it sets each of them.
		SetDefaults();
	}

	public void onBackClick(View v) {
		finish();
	}

	public void onSearchClick(View v) {
		String sIncludeOwners = "None";
		String sSortBy = "";
		String sSortDir = "";
		String sAnmDefectCt = "";

		sIncludeOwners = "None";
		if (icbIncludeOwners.isChecked() == true) {
			sIncludeOwners = "All";
		} else {
			sIncludeOwners = "None";
		}

		// Determine sort by value for search
		switch (ispSortBy.getSelectedItemPosition()) {
		case 0:
			sSortBy = "ident_num";
			break;
		case 1:
			sSortBy = "anm_birth_dt";
			break;
		case 2:
			sSortBy = "tatt_tag_str";
			break;
		case 3:
			sSortBy = "dam_ident_num";
			break;
		case 4:
			sSortBy = "sire_ident_num";
			break;
		case 5:
			sSortBy = "defect_status";
			break;
		default:
			sSortBy = "ident_num";
			break;
		}

		// Determine sort direction value for search
		switch (ispSortDir.getSelectedItemPosition()) {
		case 0:
			sSortDir = "ASC";
			break;
		case 1:
			sSortDir = "DESC";
			break;
		default:
			sSortDir = "ASC";
			break;
		}

		// Determine anim defect count value for search
		switch (ispAnmDefectCt.getSelectedItemPosition()) {
		case 0:
			sAnmDefectCt = "CA";
			break;
		case 1:
			sAnmDefectCt = "DD";
			break;
		case 2:
			sAnmDefectCt = "NH";
			break;
		case 3:
			sAnmDefectCt = "AM";
			break;
		case 4:
			sAnmDefectCt = "M1";
			break;
		case 5:
			sAnmDefectCt = "D2";
			break;
		case 6:
			sAnmDefectCt = "OH";
			break;
		case 7:
			sAnmDefectCt = "OS";
			break;
		// A position with no case, such as -1 when nothing is selected, yields "CA", the same as
		// position 0.
		default:
			sAnmDefectCt = "CA";
			break;
		}

		// Open the results page with the search criteria
		Intent intent = new Intent(this, DnaDefLabResultsActivity.class);
		// CLEAR_TOP means that if a results screen is already in the task, the activities above it
		// are closed and it receives this intent.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("sIncludeOwners", sIncludeOwners);
		intent.putExtra("sSortBy", sSortBy);
		intent.putExtra("sSortDir", sSortDir);
		intent.putExtra("sAnmDefectCt", sAnmDefectCt);
		// The results screen sends this index to the report service and replaces it when a "Click
		// here for more data..." row is tapped; "0" starts a new search.
		intent.putExtra("sLastRowIndex", "0");
		startActivity(intent);

	}

	public void SetDefaults() {
		ispAnmDefectCt.setSelection(0);
		ispSortBy.setSelection(0);
		ispSortDir.setSelection(0);
		icbIncludeOwners.setChecked(false);
	}

	public void onClearClick(View v) {
		SetDefaults();
	}

	/**
	 * Shows a non-cancelable, indeterminate dialog before the background step and dismisses it on
	 * the UI thread afterwards.
	 */
	public class LoadFormDataSvcTask extends AsyncTask<String, Void, Void> {
		protected void onPreExecute() {
			ipdWebSvc = ProgressDialog.show(DnaDefLabActivity.this,
					"Please...Wait", "Loading...", true, false);
		}

		@Override
		protected Void doInBackground(String... strings) {

			return null;

		}

		@Override
		protected void onPostExecute(final Void unused) {

			try {

				// If dismissal throws, the message is printed and not rethrown.
				ipdWebSvc.dismiss();
			} catch (Exception ex) {
				System.out.println(ex.getMessage());
			}

		}
	}
}
