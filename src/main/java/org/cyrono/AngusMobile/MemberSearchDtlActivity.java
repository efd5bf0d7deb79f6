/*
 * Runs a member search using criteria received as intent extras and lists the results. onCreate
 * shows a progress dialog, reads the extras, wires the list click handler and starts NewThread on
 * a new thread through ExecutorImp. NewThread calls LoadData, which calls
 * WebSvcUtility.GetMemberSearch and posts a SpecialAdapter to the list on the UI thread. The
 * ioRows array is shared by LoadData and the click handler, where a list position is an index into
 * it. Clicking a "click here" row reruns the search using the arrow view's tag as the last name;
 * other rows open their URL.
 */
package org.cyrono.AngusMobile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import valvadex.ai_angusanalytics.AngusMobile.R;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberSearchDtlActivity extends Activity {
	private ListView ilvData;
	/**
	 * Replaced on the worker thread by each LoadData call. With status 0 it becomes an empty
	 * array, even though the list then shows one placeholder row.
	 */
	private JSONArray ioRows;

	private String isData = "";
	private String isName;
	private String isLastCustId;
	/**
	 * Paging key sent to the service. It starts from the extras, and a "more results" click
	 * overwrites it before rerunning the search.
	 */
	private String isLastCustName;
	private String isCity;
	private String isSt;
	private String isZip;
	private String isMemberCode;

	private Context iContext;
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
		case R.id.go_home:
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
		setContentView(R.layout.member_search_dtl);

		iContext = getApplicationContext();

		// The dialog is non-cancelable and is dismissed by NewThread once the first load ends.
		ipdWebSvc = ProgressDialog.show(this, "Please...Wait",
				"Loading Member Search...", true, false);

		Bundle extras = getIntent().getExtras();

		if (extras != null) {
			// Absent extras leave all seven criteria null when they reach GetMemberSearch.
			isLastCustId = extras.getString("asLastCustId");
			isLastCustName = extras.getString("asLastCustName");
			isName = extras.getString("asName");
			isCity = extras.getString("asCity");
			isSt = extras.getString("asSt");
			isZip = extras.getString("asZip");
			isMemberCode = extras.getString("asMemberCode");
		}

		ilvData = (ListView) findViewById(R.id.lvDataMemSrchDtl);	
		ilvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				try {
                                         //--Get Data for Clicked Item
                                         JSONObject lor_Data = MemberSearchDtlActivity.this.ioRows.getJSONObject(position);
                                         String lsUrl = lor_Data.getString("sUrl");
                                         String lsDesc = lor_Data.getString("sDesc");

                                         // A case-insensitive "click here" match marks the paging
                                         // row. The next page's key is read from the arrow view's
                                         // tag on the tapped row.
                                         if (lsDesc.toLowerCase().contains("click here")) {
                                             ImageView imgArrow = (ImageView) v.findViewById(R.id.listArrow);

                                             MemberSearchDtlActivity.this.isLastCustName = String.valueOf(imgArrow.getTag());

                                             ExecutorImp exeImp = new ExecutorImp();
                                             try {
                                                 exeImp.execute(new MemberSearchDtlActivity.NewThread());
                                             } catch (RejectedExecutionException | NullPointerException e) {
                                                 System.out.println(e);
                                             }
                                         } else {
                                             if (!lsUrl.equals("")) {
                                                 Intent loWeb = !lsUrl.contains("https://")
                                                         && !lsUrl.contains("http://") ? new Intent(Intent.ACTION_VIEW,
                                                         Uri.parse("http://" + lsUrl)) : new Intent(
                                                         Intent.ACTION_VIEW,
                                                         Uri.parse(lsUrl));

                                                 MemberSearchDtlActivity.this.startActivity(loWeb);
                                             }
                                         }
				} catch (JSONException loEx) {
					loEx.printStackTrace();
				} // end try catch
			} // End OnItemClick
			} // End onlistener
		); // End OnItemClickListener

		//--Open Thread
		ExecutorImp loExecutor = new ExecutorImp();
		try {
			loExecutor.execute(new MemberSearchDtlActivity.NewThread());
		} catch (RejectedExecutionException | NullPointerException e) {
			System.out.println(e);
		}

	} //End onCreate

	/**
	 * Runs LoadData on the worker thread and always dismisses the progress dialog, whether or not
	 * the load succeeded.
	 */
	class NewThread implements Runnable {
		@Override
		public void run() {
			// Gives this worker thread a Looper, which Android requires before code on the thread
			// creates a Handler.
			Looper.prepare();
			try
			{
				LoadData();
			} catch (Exception e) {
				System.out.println(e.getMessage());
				// This runs on the worker thread, so the toast is posted to the UI thread.
				runOnUiThread(new Runnable() { public void run() { Toast.makeText(MemberSearchDtlActivity.this,
						"Failed to load data. Please check your data connection.", Toast.LENGTH_LONG).show(); } });
				ipdWebSvc.dismiss();
			}
			ipdWebSvc.dismiss();
			System.out.println("Thread executed under an executor");
		}
	}

	/**
	 * Each execute starts a brand-new thread with no pooling, so every search, including each
	 * "more results" rerun, gets its own thread.
	 */
	class ExecutorImp implements Executor {
		@Override
		public void execute(Runnable r) {
			new Thread(r).start();
		}
	}

	public void onBackClick(View v) {
		finish();
	} //end onBackClick

	public void LoadData() throws JSONException {

		//Input Parameters
		String lsMessage;
		int liStatus;
		JSONObject loInput = new JSONObject();

		//Call Web Service
		loInput = WebSvcUtility.GetMemberSearch(iContext, isLastCustId, isLastCustName, isName, isCity, isSt, isZip, isMemberCode);

		//Get Output Parameters
		lsMessage						= loInput.getString("sReturn_Message");
		liStatus						= loInput.getInt("iReturn_Status");
			 
		// Status 1 means rows came back and status 0 means none; any other status shows the
		// connection-failure toast.
		if (liStatus == 1 || liStatus == 0) {


			//Good Data Retrieved
			this.ioRows = loInput.optJSONArray("memberSearchList");


			// Sized for one placeholder row when status is 0, otherwise one slot per returned row.
			// For example, status 1 with 3 rows gives two arrays of 3.
			final String[] lsData = new String[liStatus == 0 ? 1 : ioRows.length()];
			final String[] lsUrl  = new String[lsData.length];

			JSONObject lor_Data = null;

			if (liStatus == 0) {
				this.ioRows = new JSONArray();
				lsData[0] = "No Data Found.";
			} else {
				for (int p = 0; p < ioRows.length(); p++) {
					lor_Data = ioRows.getJSONObject(p);
					String lsDesc = lor_Data.getString("sDesc");
					String lsURL = lor_Data.getString("sUrl");

					// Only an exact match on this text puts "sLastName" in the URL slot; all other
					// rows keep "sUrl". The click handler's test is looser, a case-insensitive
					// "click here".
					if( lsDesc.equals("Click here for more results...") ) {
						lsUrl[p] = lor_Data.getString("sLastName");
					} else {
						lsUrl[p] = lsURL;
					}
					lsData[p] = lsDesc;
				}
			} //End If # of Records

			// False only when status 1 arrives with an empty list, in which case the list keeps
			// its previous adapter.
			if (lsData.length > 0) {
				//Populate ListView
				final SpecialAdapter loAdapter = new SpecialAdapter(iContext,
					lsData, lsUrl, null, false, false);

				// Views may only be touched on the UI thread, so the adapter is attached there.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
					ilvData.setAdapter(loAdapter);
				} //End run
				}); //End runOnUiThread
			} //End If # Records>0
			
		} else {
			//No Data Returned Display User Error Message
			runOnUiThread(new Runnable() { public void run() { Toast.makeText(MemberSearchDtlActivity.this,
					"Failed to load data. Please check your data connection.",
					Toast.LENGTH_LONG).show(); } });
		} //End If NoData

	}

} // end class
