/*
 * Shows a list of calendar entries fetched from the web service and opens an entry's link when it
 * is tapped. onCreate shows a progress dialog, sets up the list click handler and starts a worker
 * thread that runs LoadData; onRestart starts the same load again. LoadData builds one text line
 * and one URL per entry. It then hands the adapter and the source array to the UI thread together,
 * so a list position indexes ioRows directly.
 */
package org.cyrono.AngusMobile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuInflater;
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

public class CalendarActivity extends Activity{
	

	private ProgressDialog ipdWebSvc;

	private Context iContext;

	private ListView ilvData;

	private String isData = "";

	/**
	 * Source array for the current adapter. The click handler reads the entry at the clicked
	 * position from here.
	 */
	private JSONArray ioRows;
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.main_menu, menu);
	    return true;
	}
	
	@Override 
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle item selection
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
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendar);
		
	 	ilvData = (ListView)findViewById(R.id.lvDataCalendar);
	 	
	 	iContext = getApplicationContext();
	 	
	 	ipdWebSvc = ProgressDialog.show(CalendarActivity.this, "Please...Wait", "Loading Calendar...",true,false);
	 	
	 	// Opens the entry's sUrl in any app that handles ACTION_VIEW for it.
	 	ilvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    @Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		    	try {
			    	JSONObject jsonProdObj = null;
			    	jsonProdObj = ioRows.getJSONObject(position);
		    		
			    	Intent loIntent = new Intent(Intent.ACTION_VIEW , 
					         Uri.parse(jsonProdObj.getString("sUrl"))); 
			    	
			    	// An entry with an empty sUrl does nothing; the Intent is built first but is
			    	// only started when the URL is non-empty.
			    	if (!jsonProdObj.getString("sUrl").equals("")) {
		    			startActivity(loIntent);
			    	}
		    	} catch (JSONException | ActivityNotFoundException e) {
					e.printStackTrace();
				}
		    }
		});
	 	
	 	ExecutorImp loExecutor = null;
		 
	 	loExecutor = new ExecutorImp();
	 	try {
	 		loExecutor.execute(new NewThread());
	 	} catch (RejectedExecutionException | NullPointerException e) {
	 		System.out.println(e);
	 	}
	 	
	}
	
	@Override
	protected void onRestart() {
	 super.onRestart();
	 ExecutorImp loExecutor = null;
	 
	 	loExecutor = new ExecutorImp();
	 	try {
	 		loExecutor.execute(new NewThread());
	 	} catch (RejectedExecutionException | NullPointerException e) {
	 		System.out.println(e);
	 	}
	}
	
	public void onEmailClick(View v) {
	
		Common.SendAAAEmail(this);
	}
	
	public void onPhoneClick(View v) {
		
		Common.CallAAA(this);
	}
	
	class ExecutorImp implements Executor{
	    public void execute(Runnable r) {       
	        new Thread(r).start();        
	    }
	}


	/**
	 * Any exception from LoadData, including JSON errors, shows the connection toast instead of
	 * the list.
	 */
	class NewThread implements Runnable {
	     public void run() {
	         // Toasts are shown on the UI thread; this thread's Looper never loops.
	         Looper.prepare();//call looper.prepare()
	         
	          try {
			   		LoadData();
	         } catch (Exception e) {
	          System.out.println(e.getMessage());
	          runOnUiThread(new Runnable() {
	        	  public void run() {
	        		  Toast.makeText(CalendarActivity.this, "Failed to load data. Please check your data connection.", Toast.LENGTH_LONG).show();
	        	  }
	          });
	          ipdWebSvc.dismiss();
	         }
	         ipdWebSvc.dismiss();
	         System.out.println("Thread executed under an executor");
	         
	         
	     }
	}
	
	public void LoadData() throws JSONException {
		
		JSONObject jsonProdObj = null;
        jsonProdObj = new JSONObject();
        
        // Fetches the calendar JSON by passing the service method name "GetAngusCalendarJson".
        JSONObject loRes = WebSvcUtility.GetMobileData(iContext, "GetAngusCalendarJson");
		
		
        String lsReturn_Message = loRes.getString("sReturn_Message");
        int liReturn_Status = loRes.getInt("iReturn_Status");
	
        if (liReturn_Status == 1) {
      
        	
        	// A response without this list makes optJSONArray return null, so the length call
        	// below throws and NewThread's catch shows the toast.
        	final JSONArray jsonRequestArray = loRes.optJSONArray("angusCalendarList");
			
        	// Stored in ioRows where the adapter is set, so the click handler reads the same array
        	// the rows came from.
    		
			String[] outPutTxt = new String[jsonRequestArray.length()];
			String[] outPutURL = new String[jsonRequestArray.length()];
			String[] outPutImg = null;
			
            JSONObject jsonobject = null;
            
            String lsDate = "";
    		String lsDesc = "";
    		String lsLoc = "";
    		String lsUrl = "";
    		String lsSort = "";
            
    		for(int i=0;i<jsonRequestArray.length();i++) 
    		{ 
    			jsonobject = jsonRequestArray.getJSONObject(i);
    			
    			lsDate = jsonobject.getString("sDate");
    			lsDesc = jsonobject.getString("sDesc");
    			lsLoc = jsonobject.getString("sLoc");
    			lsUrl = jsonobject.getString("sUrl");
    			lsSort = jsonobject.getString("sSort");
    			
    			// Entries with sDate "D", sDesc "Sale" and sLoc "Town" display as "D Sale Town";
    			// sSort is read but does not affect the line.
    			outPutTxt[i] = lsDate + " " + lsDesc + " " + lsLoc; 
    			outPutURL[i] = lsUrl;
    		}
    		
    		// An empty list leaves the current adapter, if any, in place.
    		if (jsonRequestArray.length() > 0) {
	        	final SpecialAdapter loSA = new SpecialAdapter(iContext, outPutTxt, outPutURL, outPutImg, false, false);
	        	
	        	runOnUiThread(new Runnable() {
	        		
	                public void run() {
	                	ioRows = jsonRequestArray;
	                	ilvData.setAdapter(loSA);
	                }
	            });
    		}
	        	
	          
        	
        } else {
			// Any status other than 1 shows the connection toast and leaves the list unchanged.
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(CalendarActivity.this, "Failed to load data. Please check your data connection.", Toast.LENGTH_LONG).show();
				}
			});
		}
	}
	
}
