/*
 * Shows the results of a produce-of-dam search as a list, paging through them on request. onCreate
 * reads the search criteria from the intent extras and the stored credentials, shows a progress
 * dialog and starts NewThread on a new thread; NewThread runs LoadData and then dismisses the
 * dialog. LoadData calls the web service and splits the reply into rows on "&&#" and fields on
 * "~~#". It then either opens the detail screen at once or fills the list on the UI thread. The
 * click listener reads the shared ioRows array by list position, and may start another load for
 * the next page.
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

import valvadex.ai_angusanalytics.AngusMobile.R;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

public class ProduceOfDamResultsActivity extends Activity {
	private Context iContext ;
	private String isMemberCode = "";
	private String isPassword = "";
	/**
	 * Rows of the latest reply. The worker replaces it, and the click handler indexes it by
	 * position, so it has to line up with the adapter's rows.
	 */
	private String[] ioRows;
	private ListView ilvData;
	private String isIncludeOwners = "All";
	private String isAssn = "ALL";
	private String isRegNum = "";
	private String isBegYr  = "No Range";
	private String isEndYr = "No Range";
	private String isAnmRightTatt = "";
	private String isAnmSetId = "0";
	/**
	 * Paging index sent to the service. Before a reload it is set from the third field of a "more
	 * data" row.
	 */
	private String isLastRowIndex = "0";
	private String isData = "";
	/**
	 * Has no default, so it stays null unless the extras supply it.
	 */
	private String isIncludePrevOwnedDams;
	private ProgressDialog ipdWebSvc;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
	    switch (item.getItemId()) {
	        case R.id.exit_app:
	            Common.ExitApp();
	            return true;
	        case R.id.go_settings:
		    	Common.GoSettings(this);
	            return true;
	        case R.id.go_home:
	        	Common.GoHome(this);
	            return true;	        
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.produce_of_dam_results);
		
		Bundle isExtras = getIntent().getExtras();
		
		iContext = getApplicationContext();
		// Shown before the worker starts. NewThread dismisses it whether LoadData returns or
		// throws.
		ipdWebSvc = ProgressDialog.show(this, "Please...Wait", "Searching for Produce of Dam...",true, false);         
        
		// Without extras the field defaults above are used. A key that is missing from extras that
		// are present sets its field to null, because Bundle.getString returns null for it.
		if (isExtras != null) {
			isIncludeOwners = isExtras.getString("sIncludeOwners");
			isAssn = isExtras.getString("sAssn");
			isRegNum = isExtras.getString("sRegNum");
			isBegYr = isExtras.getString("sBegYr");
			isEndYr = isExtras.getString("sEndYr");
			isAnmRightTatt = isExtras.getString("sAnmRightTatt");
			isAnmSetId = isExtras.getString("sAnmSetId");
			isLastRowIndex = isExtras.getString("sLastRowIndex");
			isIncludePrevOwnedDams = isExtras.getString("sIncludePrevOwnedDams");
		}
		
        // Credentials saved under "MainMemberCode" and "Wwd". Each is empty when it was never
        // saved.
        SharedPreferences prefs = getSharedPreferences("AngusMobilePrefs", MODE_PRIVATE);
        isMemberCode = prefs.getString("MainMemberCode","");
        isPassword = prefs.getString("Wwd","");

		ilvData = (ListView)  findViewById(R.id.lvDataProdofDam);

		ilvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Executor executor;
				// The first field decides what a tap does: nothing, load the next page, or open
				// the detail screen.
				String[] isRow = ioRows[position].split("~~#");
				if (isRow[0].equals(""))
					;
				else if (isRow[0].equals("Click here for more data...")) {
	            	// A new dialog is needed because the previous one was dismissed when the last
	            	// load finished.
	            	ipdWebSvc = ProgressDialog.show(ProduceOfDamResultsActivity.this, "Please...Wait", "Searching for Produce of Dam...",true, false);

					// LoadData sends this index and then replaces ioRows and the adapter with the
					// page it gets back.
					isLastRowIndex = isRow[2];

					executor = new ExecutorImp();
					try {
						executor.execute(new NewThread());
					} catch (RejectedExecutionException | NullPointerException err) {
						System.out.println(err);
					}
				} 
				else{
					// These message rows carry no dam data, so tapping them does nothing.
					if (isRow[0].equals("No animals found. Try changing search criteria.") ||
							isRow[0].equals("More than 1000 animals are returned. You will have to narrow down the animals returned by supplying a birth year range."))
						;
					else
						openDtlView(isRow);					
				}
			}
		});
		
		// Initial load. Further loads come only from the "more data" row.
		Executor executor = new ExecutorImp();

		try {
			executor.execute(new NewThread());
		}
		catch (RejectedExecutionException | NullPointerException err) {
			System.out.println(err);
		}
	}
	
	class NewThread implements Runnable {
		public void run() {
			// Gives the worker thread a Looper for calls that need one on the calling thread. It
			// is never looped.
			Looper.prepare();
			try {
				LoadData();
                ipdWebSvc.dismiss();
			} catch (Exception e) {
				System.out.println(e.getMessage());
                ipdWebSvc.dismiss();
			}
			System.out.println("Thread executed under an executor");
		}
	};	
	
	/**
	 * Passes the first four fields of a row as extras, so the row must have at least four fields.
	 * CLEAR_TOP reuses a detail activity already on the back stack and drops the activities above
	 * it.
	 */
	private void openDtlView(String [] isRow) {
		Intent myIntent = new Intent(this, ProduceOfDamDtlActivity.class);
		myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 

		myIntent.putExtra("title_value", "Angus Mobile - Produce Of Dam");
		myIntent.putExtra("DamReg", isRow[0]);
		myIntent.putExtra("DamInfo", isRow[1]);
		myIntent.putExtra("DamEPDUrl", isRow[2]);
		myIntent.putExtra("ProgenyUrl", isRow[3]);

		startActivity(myIntent);
	}
	
    /**
     * Starts a new unpooled thread for each task.
     */
    class ExecutorImp implements Executor {
        public void execute(Runnable r) {
            new Thread(r).start();
        }
    }

	public void onBackClick(View view) {
		finish();
	}

	public void onListArrowClick(View v) {
	}

	public void LoadData(){
		String[] arr;

		// The whole search state goes to the service on every call, so a page request repeats the
		// original criteria with only the index changed.
		isData = WebSvcUtility.GetProduceOfDamIncPrevDams(iContext, isMemberCode, isPassword, isIncludeOwners, isAssn, isRegNum, isBegYr, isEndYr, isAnmRightTatt, isAnmSetId, isLastRowIndex, isIncludePrevOwnedDams);
			
		ioRows = isData.split("&&#");

		// A single result goes straight to the detail view
		if (ioRows.length == 1) {
			// A reply with exactly one row, such as "R1~~#info~~#u1~~#u2" with no "&&#", opens
			// that dam directly and finishes this screen. If that single row's second field is
			// empty, it falls through to the list.
			arr = ioRows[0].split("~~#");

			if (!arr[1].equals("")){
				openDtlView(arr);
				finish();
				return;
			}
		}			
		
		ioRows = isData.split("&&#"); 
		
		String[] tableColumnOne = new String[ioRows.length];
		String[] tableColumnTwo = new String[ioRows.length];
		Object[] loPictures = null;

		// Column one gets either fixed text for message rows or "first\nsecond" for a dam. Column
		// two always gets the second field.
		for (int i = 0; i < ioRows.length; i++) {
			arr = ioRows[i].split("~~#");
			if (arr[0].equals("Click here for more data..."))
				tableColumnOne[i] = arr[0];
			else if (arr[0].contains("No animals found."))
				tableColumnOne[i] = "No data found that meets the criteria.";
			else if (arr[0].contains("More than 1000 animals"))
				tableColumnOne[i] = "More than 1000 animals are returned. You will have to narrow down the animals returned by supplying a birth year range.";
			else
				tableColumnOne[i] = arr[0] + "\n" + arr[1];
			tableColumnTwo[i] = arr[1];
		}	

		// The adapter is set with runOnUiThread because list views may only be changed on the UI
		// thread, and LoadData runs on the worker.
		if (ioRows.length > 0) {
			final SpecialAdapter loAdapter = new SpecialAdapter(iContext, tableColumnOne, tableColumnTwo, loPictures, false, false);					
			runOnUiThread(new Runnable() {
				public void run() {
					ilvData.setAdapter(loAdapter);
				}
			});
		}	
	}
}
