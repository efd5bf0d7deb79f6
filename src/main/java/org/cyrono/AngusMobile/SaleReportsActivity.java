/*
 * Lists sale reports from a JSON web service call, and reloads them on create and on every
 * restart. onCreate shows a progress dialog and runs NewThread on a new thread; NewThread runs
 * LoadData and dismisses the dialog afterwards. LoadData checks the reply's status, builds
 * description and URL columns, and then swaps in both the rows array and the adapter together on
 * the UI thread. Tapping a row opens its sUrl in the in-app web viewer.
 */
package org.cyrono.AngusMobile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaleReportsActivity extends Activity {
    private Context iContext ;
	private ListView ilvData;
	/**
	 * Written only on the UI thread, together with the adapter. A tap therefore always indexes the
	 * rows that are on screen.
	 */
	private JSONArray ioRows;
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
		
		setContentView(R.layout.sale_reports);
		
		ilvData = (ListView)  findViewById(R.id.lvDataSaleReports);
		iContext  = getApplicationContext();
        // Shown once here. Loads started from onRestart dismiss this same dialog.
        ipdWebSvc = ProgressDialog.show(this, "Please...Wait", "Loading Sale Reports...",true, false);

		ilvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the tapped row's sUrl. A missing key raises JSONException, which is
                // printed and ignored.
                try {
                    // Fetch data object
                    JSONObject oJsonObj = ioRows.getJSONObject(position);
                    // Fetch data
                    String sUrl = oJsonObj.getString("sUrl");
                    String sDesc = oJsonObj.getString("sDesc");

                    // An empty URL is skipped. Otherwise CommonWebViewerActivity shows it under a
                    // fixed title, and CLEAR_TOP reuses a viewer already on the back stack.
                    if (!sUrl.equals("")){

                        Intent myIntent = new Intent(SaleReportsActivity.this, CommonWebViewerActivity.class);
                        myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        myIntent.putExtra("title_value", "Angus Mobile - Sale Reports");
                        myIntent.putExtra("url_value", sUrl);

                        startActivity(myIntent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
			}
		});
		
		Executor executor = new ExecutorImp();

		try {
			executor.execute(new NewThread());
		}
		catch (RejectedExecutionException | NullPointerException err) {
			System.out.println(err);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		// Reloads the list each time the activity returns from being stopped.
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
			Looper.prepare();
			try {
				LoadData();
			} catch (Exception e) {
				System.out.println(e.getMessage());
			}
			// Runs after both a normal return and a caught exception, so the dialog never stays up
			// after a load.
			ipdWebSvc.dismiss();
            System.out.println("Thread executed under an executor");
		}
	};
	
    class ExecutorImp implements Executor {
        public void execute(Runnable r) {
            new Thread(r).start();
        }
    }

	/**
	 * Email and phone actions are passed on to Common.
	 */
	public void onEmailClick(View v) {
		Common.SendAAAEmail(this);
	}
	
	public void onPhoneClick(View v) {
		Common.CallAAA(this);
	}	
	
	public void LoadData() throws JSONException {
        JSONObject oJsonObj = new JSONObject();
        String[] tableColumnOne;
        String[] tableColumnTwo;
        Object[] loPictures = null;
        String isRetMsg;
        int iRetSta = 0;
        int i;

        // The request name selects the report data. The reply carries a status, a message and
        // "saleReportsList".
        oJsonObj = WebSvcUtility.GetMobileData(iContext, "GetSaleReportsJson");
        isRetMsg = oJsonObj.getString("sReturn_Message");
        // getInt throws JSONException when the status key is absent. NewThread catches it and the
        // list keeps its previous rows.
        iRetSta = oJsonObj.getInt("iReturn_Status");

        // Only status 1 fills the list. Any other value shows the failure Toast.
        if (iRetSta == 1) {
            // optJSONArray gives null rather than throwing when the key is absent or not an array.
            // Kept local until the adapter is set, so taps index the rows shown.
            final JSONArray loRows = oJsonObj.optJSONArray("saleReportsList"); // your array of objects
            tableColumnOne = new String[loRows.length()];
            tableColumnTwo = new String[loRows.length()];

            for (i = 0; i < loRows.length(); i++) {
                // Fetch data object
                JSONObject oJsonDataObj = loRows.getJSONObject(i);
                // Fetch data
                String sDate = oJsonDataObj.getString("sDate");
                String sDesc = oJsonDataObj.getString("sDesc");
                String sLoc = oJsonDataObj.getString("sLoc");
                String sUrl = oJsonDataObj.getString("sUrl");
                String sSort = oJsonDataObj.getString("sSort");
                // Joins date, description and location with single spaces, so "D", "Desc" and
                // "Loc" give "D Desc Loc". The URL becomes column two.
                tableColumnOne[i] = sDate + " " + sDesc + " " + sLoc;
                tableColumnTwo[i] = sUrl;
            }

            // An empty array posts nothing, leaving the previous rows and adapter in place.
            if (loRows.length() > 0) {
                final SpecialAdapter loAdapter = new SpecialAdapter(iContext, tableColumnOne, tableColumnTwo, loPictures, false, false);
                runOnUiThread(new Runnable() {
                    public void run() {
                        ioRows = loRows;
                        ilvData.setAdapter(loAdapter);
                    }
                });
            }
        }
        else
            // The worker's Looper never loops, so the Toast is shown on the UI thread.
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(SaleReportsActivity.this, "Failed to load data. Please check your data connection.", Toast.LENGTH_LONG).show();
                }
            });
	}
}
