/*
 * Lists sale books from a JSON web service call, and reloads them on create and on every restart.
 * onCreate shows a progress dialog and runs NewThread on a new thread. NewThread runs LoadData and
 * then dismisses the dialog, whether LoadData succeeded or threw. LoadData checks the reply's
 * status, keeps its book array in ioRows for the click handler, and sets an adapter of description
 * and URL columns on the UI thread. Tapping a row opens its sUrl with ACTION_VIEW.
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

public class SaleBooksActivity extends Activity {
    private Context iContext ;
	private ListView ilvData;
	/**
	 * The sale book array from the latest successful reply. The worker writes it and the click
	 * handler reads it by position.
	 */
	private JSONArray ioRows;
	private String isData = "";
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
		
		setContentView(R.layout.sale_books);
		
		ilvData = (ListView)  findViewById(R.id.lvDataSaleBooks);
		iContext  = getApplicationContext();
        // Shown only here. A load started from onRestart dismisses this same dialog again instead
        // of showing a new one.
        ipdWebSvc = ProgressDialog.show(this, "Please...Wait", "Loading Sale Books...",true, false);
		
		ilvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A row whose sUrl is missing raises JSONException, which is printed, and no app
                // is launched for it.
                try {
                    // Fetch data object
                    JSONObject oJsonObj = ioRows.getJSONObject(position);

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(oJsonObj.getString("sUrl")));

                    // An empty sUrl is skipped, so only rows with a link start an activity.
                    if (!oJsonObj.getString("sUrl").equals(""))
                        startActivity(intent);
                }
                catch (JSONException e)
                {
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
			// Runs after both a normal return and a caught exception, such as a missing reply key.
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
	 * Opens the arrow image's tag as a URL in the in-app viewer, titled for sale books. An empty
	 * tag does nothing.
	 */
	public void onListArrowClick(View v) {
        ImageView imgArrow = (ImageView) v.findViewById(R.id.listArrow);
        String isUrl = String.valueOf(imgArrow.getTag());

        if (!isUrl.equals("")) {
            Intent myIntent = new Intent(this, CommonWebViewerActivity.class);
            myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            myIntent.putExtra("title_value", "Angus Mobile - Sale Books");
            myIntent.putExtra("url_value", String.valueOf(imgArrow.getTag()));

            startActivity(myIntent);
        }
	}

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

        // The request name selects the data set. The reply object carries iReturn_Status,
        // sReturn_Message and the list.
        oJsonObj = WebSvcUtility.GetMobileData(iContext, "GetSaleBooksJson");
        isRetMsg = oJsonObj.getString("sReturn_Message");
        // getInt throws JSONException when the key is absent or not numeric. NewThread catches
        // that and the list is left unchanged.
        iRetSta = oJsonObj.getInt("iReturn_Status");

        // Status 1 is the only value that fills the list. Any other value takes the Toast branch.
        if (iRetSta == 1) {
            // optJSONArray returns null rather than throwing when "saleBooksList" is absent or not
            // an array.
            ioRows = oJsonObj.optJSONArray("saleBooksList"); // your array of objects
            tableColumnOne = new String[ioRows.length()];
            tableColumnTwo = new String[ioRows.length()];

            for (i = 0; i < ioRows.length(); i++) {
                // Fetch data object
                JSONObject oJsonDataObj = ioRows.getJSONObject(i);
                // Fetch data
                String sDate = oJsonDataObj.getString("sDate");
                String sDesc = oJsonDataObj.getString("sDesc");
                String sLoc = oJsonDataObj.getString("sLoc");
                String sUrl = oJsonDataObj.getString("sUrl");
                String sSort = oJsonDataObj.getString("sSort");
                // The row text joins date, description and location with single spaces. For
                // example "D", "Desc" and "Loc" give "D Desc Loc". The URL becomes column two.
                tableColumnOne[i] = sDate + " " + sDesc + " " + sLoc;
                tableColumnTwo[i] = sUrl;
            }

            // Adapter changes are posted to the UI thread. An empty array leaves the previous
            // adapter in place.
            if (ioRows.length() > 0) {
                final SpecialAdapter loAdapter = new SpecialAdapter(iContext, tableColumnOne, tableColumnTwo, loPictures, false, false);
                runOnUiThread(new Runnable() {
                    public void run() {
                        ilvData.setAdapter(loAdapter);
                    }
                });
            }
        }
        else
            Toast.makeText(this, "Failed to load data. Please check your data connection.", Toast.LENGTH_LONG).show();
	}
}
