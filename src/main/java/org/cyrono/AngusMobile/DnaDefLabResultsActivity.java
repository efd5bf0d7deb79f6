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
import android.widget.AdapterView;
import android.widget.ListView;

import valvadex.ai_angusanalytics.AngusMobile.R;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

/**
 * Shows one page of defect lab results. The web service returns a single string with rows
 * separated by "&&#" and fields within a row separated by "~~#".
 */
public class DnaDefLabResultsActivity extends Activity {

	private ListView ilvData;

	private String isLastRowIndex = "0";
	private String isData = "";
	private String[] ioRows;

	private String isMemberCode = "";
	private String isPassword = "";
	private String isIncludeOwners = "All";
	private String isSortBy = "ident_num";
	private String isSortDir = "ASC";
	private String isAnmDefectCt = "CA";

	private Context iContext;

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
			Common.GoHome(DnaDefLabResultsActivity.this);
			return true;
		case R.id.go_settings:
			Common.GoSettings(DnaDefLabResultsActivity.this);
			return true;
		case R.id.exit_app:
			Common.ExitApp();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	// Executor that runs each task on a new thread
	class ExecutorImp implements Executor {
		// Implementation for execute() method
		public void execute(Runnable command) {
			(new Thread(command)).start();
		}
	}

	// Class NewThread implements Runnable interface
	class NewThread implements Runnable {
		// Implementation of run() method
		public void run() {
			// Each NewThread runs on a fresh thread from ExecutorImp, so prepare is called once
			// per thread. Calling it twice on one thread throws.
			Looper.prepare();
			try {
				LoadData();
				// The progress dialog is dismissed on both the success path and the failure path.
				ipdWebSvc.dismiss();
			} catch (Exception ex) {
				System.out.println(ex.getMessage());
				ipdWebSvc.dismiss();
			}

			System.out.println("Thread executed under an executor");
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dna_def_lab_results);

		// Gets the info from other activity
		Bundle extras = getIntent().getExtras();
		// Without extras, the field defaults stand: All, ident_num, ASC, CA and row 0.
		if (extras != null) {
			isIncludeOwners = extras.getString("sIncludeOwners");
			isSortBy = extras.getString("sSortBy");
			isSortDir = extras.getString("sSortDir");
			isAnmDefectCt = extras.getString("sAnmDefectCt");
			isLastRowIndex = extras.getString("sLastRowIndex");
		}

		// Retrieves preferences
		SharedPreferences prefs = this.getSharedPreferences(
				"AngusMobilePrefs", MODE_PRIVATE);
		isMemberCode = prefs.getString("MainMemberCode", "");
		// Credentials come from the app's private preferences. Both are empty strings when they
		// were never saved.
		isPassword = prefs.getString("Wwd", "");

		ipdWebSvc = ProgressDialog.show(DnaDefLabResultsActivity.this,
				"Please...Wait", "Searching DNA Defect Lab Results...", true,
				false);

		// Set up the list control
		iContext = getApplicationContext();
		ilvData = (ListView) findViewById(R.id.lvDataDnaDefLab);
		ilvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {

				// The row text decides the action. A blank row or a "No animals found" row does
				// nothing. The "more data" row reloads from the index in its second field. Any
				// other row opens its detail.
				String[] sInfoParts = ioRows[position].split("~~#", -1);

				if (sInfoParts[0].equals("")
						|| sInfoParts[0].equals("No animals found. Try changing search criteria.")) {

				} else if (sInfoParts[0].equals("Click here for more data...")) {

					isLastRowIndex = sInfoParts[1];

					// Call thread to call web service
					ExecutorImp oExe = new ExecutorImp();
					try {
						oExe.execute(new NewThread());

					} catch (RejectedExecutionException e) {
						System.out.println(e);
					} catch (NullPointerException ne) {
						System.out.println(ne);
					}

				} else {
					openDtlView(sInfoParts);
				}
			}
		});

		// Call thread to call web service
		ExecutorImp oExe = new ExecutorImp();
		try {
			oExe.execute(new NewThread());

		} catch (RejectedExecutionException e) {
			System.out.println(e);
		} catch (NullPointerException ne) {
			System.out.println(ne);
		}

	}

	/**
	 * Reads fields 0 to 3: the info text, then the animal, dam and sire EPD URLs, in that order.
	 */
	private void openDtlView(String[] sInfoParts) {
		Intent intent = new Intent(this, DnaDefLabResultsDtlActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("title_value", "Angus Mobile - DNA Defect Lab Results");
		intent.putExtra("AnmInfo", sInfoParts[0]);
		intent.putExtra("EPDUrl", sInfoParts[1]);
		intent.putExtra("DamEPDUrl", sInfoParts[2]);
		intent.putExtra("SireEPDUrl", sInfoParts[3]);
		startActivity(intent);
	}

	public void onBackClick(View v) {
		finish();
	}

	public void onListArrowClick(View v) {

	}

	/**
	 * Runs on the worker thread. Only the rows and adapter assignments are posted to the UI thread.
	 */
	public void LoadData() {

		isData = "";
		isData = WebSvcUtility.GetDnaDefLabReport(iContext, isMemberCode,
				isPassword, isIncludeOwners, isSortBy, isSortDir,
				isAnmDefectCt, isLastRowIndex);

		// An empty response still splits into one row holding "", so loRows is never a zero-length
		// array here.
		String[] loRows = isData.split("&&#");

		// A single result with a detail url opens the detail view directly
		if (loRows.length == 1) {
			String[] sInfoParts = loRows[0].split("~~#", -1);
			if (sInfoParts.length > 1 && !sInfoParts[1].equals("")) {
				openDtlView(sInfoParts);
				this.finish();
				return;
			}

		}

		final String[] laRows = isData.split("&&#");

		// Load data into list view

		String[] data = new String[laRows.length];
		String[] subData = new String[laRows.length];

		for (int i = 0; i < laRows.length; i++) {
			String[] sInfoParts = laRows[i].split("~~#", -1);
			// Message rows are shown as they are. Animal rows get a trailing newline.
			if (sInfoParts[0].equals("Click here for more data...") || sInfoParts[0].equals("No animals found. Try changing search criteria.")) {
				data[i] = sInfoParts[0];
			} else {
				data[i] = sInfoParts[0] + "\n";
			}
			// Fields 1 to 3 are joined with no separator. For example, "a", "b" and "c" give
			// "abc". A message or "more" row with fewer fields has no link.
			subData[i] = sInfoParts.length > 3 ? sInfoParts[1] + sInfoParts[2] + sInfoParts[3] : "";
		}
		if (laRows.length > 0) {
			// Create and set special adapter
			final SpecialAdapter adapter = new SpecialAdapter(
					iContext, data, subData, null, false, false);
			runOnUiThread(new Runnable() { public void run() { ioRows = laRows; ilvData.setAdapter(adapter); } });
			
		}
		
	}
}
