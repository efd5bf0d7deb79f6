/*
 * Runs a current calf inventory search against the web service and lists the rows it returns.
 * onCreate reads the criteria from extras and the credentials from shared preferences. It shows a
 * progress dialog and starts LoadData on a new thread through ExecutorImp and NewThread. LoadData
 * splits the reply into rows and columns. It either opens the detail screen straight away for a
 * single real row, or fills the list on the UI thread. A tap on the "more data" row starts another
 * load from the index in that row. A tap on a data row hands its columns to openDtlView, which
 * maps them by position into the detail activity's extras.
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
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import valvadex.ai_angusanalytics.AngusMobile.R;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

public class CurrentCalfInvResultsActivity extends Activity {

	private ListView ilvData;
	private ProgressDialog ipdWebSvc;

	/**
	 * Rows of the latest reply; list positions index into it, so it must match the adapter
	 * currently set.
	 */
	private String[] ioRows;
	private String isMemberCode = "";
	private String isPassword = "";

	/**
	 * Defaults are kept only when the intent has no extras at all.
	 */
	private String isIncludeOwners = "All";
	private String isAssn = "ALL";
	private String isRegNum = "";
	private String isBegYr = "No Range";
	private String isEndYr = "No Range";
	private String isAnmSex = "A";
	private String isAnmRightTatt = "";
	private String isAnmSetId = "0";
	/**
	 * Start index sent to the service; replaced by the index carried in the "more data" row before
	 * the next page is loaded.
	 */
	private String isLastRowIndex = "0";
	private String isSortBy = "ident_num";
	private String isSortDir = "ASC";

	private String isLastSixEid = "";
	private String isData = "";
	private Context iContext;
	private int iiPosition;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.go_settings:
			Common.GoSettings(this);
			return true;
		case R.id.go_home:
			Common.GoHome(this);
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
		setContentView(R.layout.current_calf_inv_results);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			isIncludeOwners = extras.getString("sIncludeOwners");
			isAssn = extras.getString("sAssn");
			isRegNum = extras.getString("sRegNum");
			isBegYr = extras.getString("sBegYr");
			isEndYr = extras.getString("sEndYr");
			isAnmSex = extras.getString("sAnmSex");
			isAnmRightTatt = extras.getString("sAnmRightTatt");
			isAnmSetId = extras.getString("sAnmSetId");
			isLastRowIndex = extras.getString("sLastRowIndex");
			isSortBy = extras.getString("sSortBy");
			isSortDir = extras.getString("sSortDir");
			isLastSixEid = extras.getString("sLastSixEid");
		}




		// The application context is used for the service call, the adapter and the toast.
		iContext = this.getApplicationContext();

		// Credentials come from the app's private preferences; an empty string is sent if none was
		// saved.
		SharedPreferences loPreferences = getSharedPreferences(
				"AngusMobilePrefs", MODE_PRIVATE);
		isMemberCode = loPreferences.getString("MainMemberCode", "");
		isPassword = loPreferences.getString("Wwd", "");
		
		// Indeterminate and not cancelable, so the user waits until LoadData or the error path
		// dismisses it.
		ipdWebSvc = ProgressDialog.show(CurrentCalfInvResultsActivity.this,
				"Please...Wait", "Searching Current Calf Inventory...", true, false);
		
		ilvData = (ListView) findViewById(R.id.lvDataCurrentCalfInv);
		ilvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, final View view,
					final int position, long id) {
				String[] larrItem = ioRows[position].split("~~#");
				iiPosition = position;
				// Rows with an empty first column ignore taps.
				if (!larrItem[0].equals("")) {
					if (larrItem[0].equals("Click here for more data...")) {
						ipdWebSvc = ProgressDialog.show(CurrentCalfInvResultsActivity.this,
								"Please...Wait", "Searching Current Calf Inventory...", true, false);
						
						// Column 1 of the "more data" row holds the next start index; the new load
						// replaces the whole list with that page.
						isLastRowIndex = larrItem[1];

						ExecutorImp executor = new ExecutorImp();
						try {
							executor.execute(new NewThread());
						} catch (RejectedExecutionException e) {
							System.out.println(e);
						} catch (NullPointerException e) {
							System.out.println(e);
						}
					} else if (!larrItem[0].equals("No animals found. Try changing search criteria.")) {
						openDtlView(larrItem);
					}
				}
			}
		});

		// First load, started off the UI thread because LoadData blocks on the network.
		ExecutorImp executor = new ExecutorImp();
		try {
			executor.execute(new NewThread());
		} catch (RejectedExecutionException e) {
			System.out.println(e);
		} catch (NullPointerException e) {
			System.out.println(e);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * Columns are read by fixed position: 0 to 11, then 13 to 25 (column 12 is not passed on).
	 * Column 26 is optional, and column 27 is read only when there are exactly 28. For example, a
	 * 27-column row passes its grand dam tag but an empty EID.
	 */
	private void openDtlView(String[] iarrItem) {
		Intent intent;
		
		intent = new Intent(this, CurrentCalfInvDtlActivity.class);
		
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("title_value", "Angus Mobile - Current Calf Inv");
		
		intent.putExtra("CalfName", iarrItem[0]);
		intent.putExtra("CalfEPDUrl", iarrItem[1]);
		intent.putExtra("CalfInfo", iarrItem[2]);
		intent.putExtra("DamName", iarrItem[3]);
		intent.putExtra("DamEPDUrl", iarrItem[4]);
		intent.putExtra("SireName", iarrItem[5]);
		intent.putExtra("SireEPDUrl", iarrItem[6]);
		intent.putExtra("AHIRDataUrl", iarrItem[7]);
		intent.putExtra("DamTag", iarrItem[8]);
		intent.putExtra("SireTag", iarrItem[9]);
		intent.putExtra("AnmDataMainId", iarrItem[10]);
		intent.putExtra("AnmCustUserNote", iarrItem[11]);
		
		intent.putExtra("CalfAnmName", iarrItem[13]);
		intent.putExtra("CalfBirthDt", iarrItem[14]);
		intent.putExtra("CalfBirthWt", iarrItem[15]);
		intent.putExtra("CalfCalvingEase", iarrItem[16]);
		intent.putExtra("CalfDocility", iarrItem[17]);
		
		intent.putExtra("DamAnmName", iarrItem[18]);
		intent.putExtra("DamBirthDt", iarrItem[19]);
		intent.putExtra("DamBirthWt", iarrItem[20]);
		intent.putExtra("DamCalvingEase", iarrItem[21]);
		intent.putExtra("DamDocility", iarrItem[22]);
		
		intent.putExtra("SireAnmName", iarrItem[23]);
		intent.putExtra("SireBirthDt", iarrItem[24]);
		intent.putExtra("SireBirthWt", iarrItem[25]);
		
		intent.putExtra("LastSixEid", isLastSixEid);
		
		if (iarrItem.length >= 27) {
			intent.putExtra("GrandDamTag", iarrItem[26]);
		} else {
			intent.putExtra("GrandDamTag", "");
		}
		
		if (iarrItem.length == 28) {
			intent.putExtra("EID", iarrItem[27]);
		} else {
			intent.putExtra("EID", "");
		}
		
		// Eleven criteria joined with "~" in the order they were received.
		intent.putExtra("currSearchCrit", isIncludeOwners + "~" +
				isAssn + "~" +
				isRegNum + "~" +
				isBegYr + "~" +
				isEndYr + "~" +
				isAnmSex + "~" +
				isAnmRightTatt + "~" +
				isAnmSetId + "~" +
				isLastRowIndex + "~" +
				isSortBy + "~" +
				isSortDir);                
		
		startActivity(intent);
	}
	
	public void onListArrowClick(View v) {
		
	}
	
	public void onBackClick(View v) {
		super.finish();
	}
	
	/**
	 * Runs on the worker thread; it blocks until the service answers, then updates the list only
	 * through runOnUiThread.
	 */
	public void LoadData() {
		isData = WebSvcUtility.GetCurrentCalfInv(iContext, isMemberCode,
				isPassword, isIncludeOwners, isAssn, isRegNum, isBegYr,
				isEndYr, isAnmSex, isAnmRightTatt, isAnmSetId, isLastRowIndex,
				isSortBy, isSortDir, isLastSixEid);

		// Rows are separated by "&&#", columns by "~~#"; a single real result opens its detail directly
		ioRows = isData.split("&&#");
		String[] larrSingle;
		// A single row with a non-empty column 1 opens its detail directly and this list closes. A
		// single row with an empty or no column 1 stays in the list.
		if (ioRows.length == 1 && (larrSingle = ioRows[0].split("~~#")).length > 1 && !larrSingle[1].equals("")) {
			openDtlView(larrSingle);
			finish();
		} else {
			ioRows = isData.split("&&#");
			
			String[] larrDataCols = new String[ioRows.length];
			String[] larrDataKey = new String[ioRows.length];
			String[] larrItem;
			
			for (int i = 0; i < ioRows.length; i++) {
				larrItem = ioRows[i].split("~~#");
				if (larrItem[0].equals("Click here for more data...")) {
					larrDataCols[i] = larrItem[0];
					iiPosition = 0;
				} else if (larrItem[0].equals("No animals found. Try changing search criteria.")) {
					// The service's no-result text is swapped for a longer message about narrowing
					// the search.
					larrDataCols[i] = "No data found that meets the criteria. If more than 1000 animals are returned you will have to narrow down the animals returned by supplying a birth year range.";
				} else {
					// A data row shows four lines: calf name, calf info, dam tag and name, then
					// sire tag and name.
					larrDataCols[i] = larrItem[0] + "\n" + larrItem[2] + "\nDam Tag: " + larrItem[8] + " Dam: " + larrItem[3] + "\nSire Tag: " + larrItem[9] + " Sire: " + larrItem[5];
				}
				// Column 2 is the key for each row; rows with fewer columns, such as message rows,
				// get an empty key.
				larrDataKey[i] = larrItem.length > 2 ? larrItem[2] : "";
			}
			
			if (ioRows.length > 0) {
				final SpecialAdapter loAdapter = new SpecialAdapter(iContext, larrDataCols,
						larrDataKey, null, false, false);

				// Views may only be changed on the UI thread, so the adapter is handed over from
				// the worker thread.
				CurrentCalfInvResultsActivity.this.runOnUiThread(new Runnable() {
					public void run() {
						ilvData.setAdapter(loAdapter);	
					}
				});
			}
		}
		ipdWebSvc.dismiss();
	}
	
	/**
	 * Every execute call starts a fresh thread, so each load, including each "more data" tap, runs
	 * on its own thread.
	 */
	class ExecutorImp implements Executor {
		public void execute(Runnable runnable) {
			new Thread(runnable).start();
		}
	}

	class NewThread implements Runnable {
		public void run() {
			// Gives the worker thread its own message queue; each thread is new, so prepare runs
			// only once per thread.
			Looper.prepare();
			try {
				LoadData();

				ipdWebSvc.dismiss();
			} catch (Exception e) {
				System.out.println(e.getMessage());
				runOnUiThread(new Runnable() { public void run() { Toast.makeText(iContext, "Failed to load data. Please check your data connection.", Toast.LENGTH_LONG).show(); } });
				ipdWebSvc.dismiss();
			}
			System.out.println("Thread executed under an executor");
		}
	}
	
	
}
