/*
 * Builds a genomic DNA testing search from a registration number, an association spinner and a
 * tattoo/tag, then starts DnaTestingGenomicResultsActivity with them as extras. The association
 * list comes from the shared array Common.ioHerdbookMain. The background task fetches that array
 * through WebSvcUtility only when it is null or empty, so later visits reuse it. After the fetch,
 * onPostExecute fills the spinner and selects "AAA". SetDefaults, called at the end of onCreate,
 * runs before that step.
 */
package org.cyrono.AngusMobile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import valvadex.ai_angusanalytics.AngusMobile.R;

public class DnaTestingGenomicActivity extends Activity {

	private EditText itxtRegNum;
	private EditText itxtTattTag;
	/**
	 * Gets its adapter only after the herdbook task finishes on the UI thread.
	 */
	private Spinner ispAssn;

	private ProgressDialog ipdWebSvc;

	private Context iContext;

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
			finish();
			Common.GoHome(DnaTestingGenomicActivity.this);
			return true;
		case R.id.go_settings:
			Common.GoSettings(DnaTestingGenomicActivity.this);
			return true;
		case R.id.exit_app:
			Common.ExitApp();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dna_testing_genomic);

		itxtRegNum = (EditText) findViewById(R.id.txtRegNum);
		itxtTattTag = (EditText) findViewById(R.id.txtTatt);
		ispAssn = (Spinner) findViewById(R.id.spAssn);
		// Passed to the herdbook service call made on the background thread.
		iContext = getApplicationContext();

		// Load form data
		new LoadFormDataSvcTask().execute();
		SetDefaults();

	}

	public void LoadFormData() {
		// Built from Common.ioHerdbookMain with index argument 1, the same array and index that
		// onSearchClick uses to turn the selected position back into an association value.
		ArrayAdapter<String> adpOne = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item,
				Common.GetItemDisplayArray(Common.ioHerdbookMain, 1));
		adpOne.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		ispAssn.setAdapter(adpOne);
		LoadNew();
	}

	private void LoadNew() {
		// Finds the position of "AAA" in the herdbook array and makes it the preselected
		// association.
		ispAssn.setSelection(Common.GetItemValuePosition(Common.ioHerdbookMain, "AAA", 1, 1));
	}

	public void onBackClick(View v) {
		finish();
	}

	public void onSearchClick(View v) {

		String RegNum = "";
		String Association = "";
		String TattTag = "";
		String sLastRowIndex = "0";

		// The 25-character limit is checked before the 15-character limit, so if both fields are
		// too long only the registration number toast appears.
		if (itxtRegNum.getText().length() > 25) {
			Toast.makeText(this, "Invalid Registration Number",
					Toast.LENGTH_LONG).show();
		} else if (itxtTattTag.getText().length() > 15) {
			Toast.makeText(this, "Invalid Tattoo/Tag", Toast.LENGTH_LONG)
					.show();
		} else {

			// The association is sent only with a registration number; when the number is empty,
			// sAssn stays "" whatever item the spinner shows.
			if (itxtRegNum.getText().length() > 0) {
				RegNum = itxtRegNum.getText().toString();
				Association = Common.GetItemValueFromArray(
						Common.ioHerdbookMain,
						ispAssn.getSelectedItemPosition(), 1);
			}
			if (itxtTattTag.getText().length() > 0) {
				TattTag = itxtTattTag.getText().toString();
			}

			// Set up data to send to result page
			Intent intent = new Intent(this, DnaTestingGenomicResultsActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("sAssn", Association);
			intent.putExtra("sRegNum", RegNum);
			intent.putExtra("sTagTatt", TattTag);
			// This form always sends "0".
			intent.putExtra("sLastRowIndex", sLastRowIndex);
			startActivity(intent);

		}
	}

	/**
	 * onCreate calls this before the task's onPostExecute runs, and LoadNew then moves the spinner
	 * to "AAA"; a later Clear leaves the spinner at position 0.
	 */
	public void SetDefaults() {
		ispAssn.setSelection(0);

		itxtRegNum.setText("");
		itxtTattTag.setText("");

		itxtRegNum.setEnabled(true);
		ispAssn.setEnabled(true);
		itxtTattTag.setEnabled(true);

	}

	public void onClearClick(View v) {
		SetDefaults();
	}

	public class LoadFormDataSvcTask extends AsyncTask<String, Void, Void> {
		protected void onPreExecute() {
			ipdWebSvc = ProgressDialog.show(DnaTestingGenomicActivity.this,
					"Please...Wait", "Loading...", true, false);
		}

		@Override
		protected Void doInBackground(String... strings) {

			// The fetch is skipped when the shared array already holds entries, so only the first
			// load waits on the service.
			if (Common.ioHerdbookMain == null || Common.ioHerdbookMain.length < 1)
				Common.ioHerdbookMain = WebSvcUtility.GetHerdbookMain(iContext,
						true, 0, "", false, false);
			return null;

		}

		@Override
		protected void onPostExecute(final Void unused) {

			try {
				// Runs on the UI thread, which the adapter and selection changes require.
				LoadFormData();
				ipdWebSvc.dismiss();
			} catch (Exception ex) {
				System.out.println(ex.getMessage());
			}

		}
	}
}
