/*
 * Shows buyer search results in a list. onCreate reads the search parameters from the launching
 * intent and the stored credentials from preferences. It then shows a blocking progress dialog and
 * starts a worker thread that calls the web service through LoadData. LoadData splits the reply
 * into rows on "&&#" and fields on "~~#". It either jumps straight to the detail screen for a
 * single flagged row, or posts a new list adapter to the UI thread. Taps read ioRows: a "more
 * data" row reruns the fetch from its stored index, and other data rows open the detail screen
 * with fields taken from that row.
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

public class AnmBuyerSearchResultsActivity extends Activity
{

	/**
	 * Raw rows of the last load, indexed by list position; it stays null until LoadData posts its
	 * first result to the UI thread.
	 */
	private String[] ioRows;
	private Context iContext;
	private String isData = "";
	private String isMemberCode = "";
	private String isPassword = "";
	private String isIncludeOwners = "All";
	private String isYrsBack = "";
	private String isBuyerName = "";
	private String isBuyerCode = "";
	private String isBuyerSt = "";
	private String isTypeOfBuyer = "";
	/**
	 * Paging position sent to the service; a "more data" row overwrites it with its second field
	 * before the next fetch.
	 */
	private String isLastRowIndex = "0";
	private ListView ilvData;
	private ProgressDialog ipdWebSvc;
	/**
	 * "F" is sent with every list fetch, while openDtlView passes "T" to the detail screen
	 * instead.
	 */
	private String isIsDtls = "F";
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		//Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.exit_app:
				Common.ExitApp();
				return true;
			case R.id.go_home:
				Common.GoHome(this);
				return true;
			case R.id.go_settings:
				Common.GoSettings(this);
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.anm_buyer_search_results);

        //Pull any prior input parameters forward
		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			// getString returns null for a missing key, which replaces the field's default.
			isIncludeOwners = extras.getString("sIncludeOwners");
			isTypeOfBuyer = extras.getString("sTypeOfBuyer");
			isBuyerCode = extras.getString("sBuyerCode");
			isYrsBack = extras.getString("sYrsBack");
			isBuyerSt = extras.getString("sBuyerSt");
			isBuyerName = extras.getString("sBuyerName");
			isLastRowIndex = extras.getString("sLastRowIndex");
		}

		iContext = getApplicationContext();

		// Indeterminate and not cancelable, so it stays up until the worker thread dismisses it.
		ipdWebSvc = ProgressDialog.show(this, "Please...Wait", "Searching for Buyer Contact Info and History...", true, false);

		// Fetch stored values for this member code.
		SharedPreferences prefs = this.getSharedPreferences("AngusMobilePrefs", Context.MODE_PRIVATE);
		isMemberCode = prefs.getString("MainMemberCode", "");
		isPassword = prefs.getString("Wwd", "");
		
		//Loads the data into the listview
        ilvData = (ListView) findViewById(R.id.lvDataAnmBuyerSearch);
		ilvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    @Override
		    public void onItemClick(AdapterView<?> a, View v, int position, long id) {
	
		    	// The position maps straight to ioRows because the adapter was built from the same
		    	// rows in the same order.
		    	var loRow = ioRows[position].split("~~#");

				if(!loRow[0].equals("")) {
					if (loRow[0].equals("Click here for more data...")) {
						// Field 1 of this row holds the next paging index; the new fetch replaces
						// the whole adapter.
						isLastRowIndex = loRow[1];

						ExecutorImp ei = new ExecutorImp();
						try {
							ei.execute(new NewThread());
						} catch (RejectedExecutionException | NullPointerException e) {
							System.out.println(e);
						}
					} else if (loRow[0].equals("No data found that meets the criteria.")) {
						finish();
					} else if (loRow[12].equals("T")) {
						openDtlView(loRow);
					} else {
						openDtlView(loRow);
					}
				}
		    }
		});
		
		//Execute new thread to perform work
		ExecutorImp ei = new ExecutorImp();
		try {
			ei.execute(new NewThread());
		} catch (RejectedExecutionException | NullPointerException e) {
			System.out.println(e);
		}
    }

    /**
     * Expected fields: 0 address info, 1 buyer code (also passed as the paging index), 9 owner
     * filter, 10 years back, 11 buyer type; state and name are sent blank. CLEAR_TOP reuses a
     * detail activity already in the task and clears those above it.
     */
    private void openDtlView(String[] aoRow) {
		Intent oBuyerSearchDtl = new Intent(this, AnmBuyerSearchDtlActivity.class);
		oBuyerSearchDtl.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		oBuyerSearchDtl.putExtra("BuyerCustAddrInfo", aoRow[0]);
		oBuyerSearchDtl.putExtra("sIncludeOwners", aoRow[9]);
		oBuyerSearchDtl.putExtra("sTypeOfBuyer", aoRow[11]);
		oBuyerSearchDtl.putExtra("sBuyerCode", aoRow[1]);
		oBuyerSearchDtl.putExtra("sYrsBack", aoRow[10]);
		oBuyerSearchDtl.putExtra("sBuyerSt", "");
		oBuyerSearchDtl.putExtra("sBuyerName", "");
		oBuyerSearchDtl.putExtra("sIsDtls", "T");
		oBuyerSearchDtl.putExtra("sLastRowIndex", aoRow[1]);
		//Go get details along with history
		startActivity(oBuyerSearchDtl);
	}	
	
	public void onBackClick(View v) {
		finish();
	}

	public void LoadData() {
		// This network call runs on the worker thread and returns every row in one string.
		isData = WebSvcUtility.GetAnmBuyerSearch(iContext, isMemberCode, isPassword, isIncludeOwners, isTypeOfBuyer, isBuyerCode, isYrsBack, isBuyerSt, isBuyerName, isIsDtls, isLastRowIndex);

		var loRows = isData.split("&&#");
		
		// A reply with no "&&#" yields one row; if that row's field 12 is "T", the list is
		// skipped, the detail screen opens and this screen closes.
		if((loRows.length) == 1) {
			var loRow = loRows[0].split("~~#");
			if(!loRow[0].equals("")) {
				if(loRow.length > 3) {
					if (loRow[12].equals("T")) {
						//There is only one so go right to the details
						openDtlView(loRow);
						finish();
						return;
					}
				}
			}
		}

		String[] loValues = new String[loRows.length];
		String[] loLinks = new String[loRows.length];
		for(int i = 0; i < loRows.length; i++) {
			var oRow = loRows[i].split("~~#");
			// Special rows are shown as they are, while data rows show field 0 and field 2 on two
			// lines; loLinks keeps field 0 of every row.
			if(oRow[0].equals("Click here for more data...")) {
				isLastRowIndex = oRow[1];
				loValues[i] = oRow[0];
			}else if(oRow[0].equals("No data found that meets the criteria.")) {
				loValues[i] = "No data found that meets the criteria.";
			} else {
				loValues[i] = oRow[0] + "\n" + oRow[2];
			}
			loLinks[i] = oRow[0];
		}
		
		//Load data
		final SpecialAdapter loAdapter;
		if(loRows.length > 0) {
			loAdapter = new SpecialAdapter(iContext, loValues, loLinks, null, false, false);
		}else {
			return;
		}
		
		// LoadData runs on a worker thread, so the adapter, and the rows the taps read, must be set
		// on the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ioRows = loRows;
				ilvData.setAdapter(loAdapter);
			}
		});
	}

	/**
	 * The view's ListIndex tag must hold its row position as an Integer, so the tap lands on the
	 * matching ioRows entry.
	 */
	public void onListArrowClick(View v) {
		//The arrow does what a tap on its own row does
		ilvData.performItemClick(v, (Integer) v.getTag(R.string.ListIndex), 0);
	}

	// Create an executor that executes tasks in a new thread
	class ExecutorImp implements Executor {
		@Override
		public void execute(Runnable r) {
			new Thread(r).start();
		}
	}

	// An object of type Runnable that can be executed
	// by a thread
	class NewThread implements Runnable {

		@Override
		public void run() {

			// Gives this new worker thread a looper; each run gets its own thread, so prepare is
			// called only once per thread.
			Looper.prepare();

			try {
				// Load the Results
				LoadData();
				
				// The dialog is dismissed on both the success and the exception path, so it does
				// not stay on screen.
				ipdWebSvc.dismiss();
				
			} catch (Exception e) { // catch all possible exceptions
				System.out.println(e.getMessage());
				ipdWebSvc.dismiss();
			}

			System.out.println("Thread executed under an executor");
		}
	}

}
