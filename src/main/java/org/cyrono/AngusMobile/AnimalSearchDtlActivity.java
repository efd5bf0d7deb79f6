package org.cyrono.AngusMobile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuInflater;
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

/**
 * Shows the animal search results. The web service call runs on a worker thread, and the list is
 * filled on the UI thread.
 */
public class AnimalSearchDtlActivity extends Activity {
	
	@Override
	public boolean onCreateOptionsMenu(Menu poMenu) {
	    MenuInflater loInflater = getMenuInflater(); //Grabbing the MenuInflater
	    loInflater.inflate(R.menu.main_menu, poMenu); //Inflating the Menu XML File into the Menu object poMenu
	    return true; //Boolean to inform the Android OS that a menu should be displayed
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem poItem) {
	    switch(poItem.getItemId()) {
	        case R.id.go_home:
	        	{
		        	this.finish(); //terminate this instance
		        	Common.GoHome(this); //run the .GoHome sub
		            return true;
		        } 
	        case R.id.go_settings:
	        	{
	        		Common.GoSettings(this); //run the .GoSettings sub
	    			return true;
	        	}
	        case R.id.exit_app:
	        	{
	        		Common.ExitApp(); //run the .ExitApp sub
					return true;
	        	}
	        default: 
	        	{
	            return super.onOptionsItemSelected(poItem); //The menu item selected wasn't any of our custom ones, so hand it off to the OS
	        	}
	    }
	}
	
	private ListView ilvData; //list view object  
	private ProgressDialog ipdWebSvc; //global for webservice progress dialog
	private Context iContext = null;
	private String isAnmSrchValue;
	private String isAnmSrchOpt;
	private JSONArray ioRows;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.animal_search_dtl);
		// The application context is kept so that LoadData can use it from the worker thread.
		iContext = this.getApplicationContext(); //set the global context variable

		// Indeterminate and not cancelable. NewThread dismisses it after the load, whether or not
		// the load succeeded.
		ipdWebSvc = ProgressDialog.show(AnimalSearchDtlActivity.this, "Please...Wait", "Loading Animal Search...", true, false); //grab the WebSvc Progress Object

		Bundle extras = getIntent().getExtras();
		// Without extras, isAnmSrchValue stays null and isAnmSrchOpt stays null.
		if (extras != null) {
			isAnmSrchValue = extras.getString("anm_srch_value");
			// getInt gives 0 when the key is absent, so a missing option becomes "0" (begins
			// with). The service gets the option as a string.
			isAnmSrchOpt = String.valueOf(extras.getInt("anm_search_opt"));
		}
		
		ilvData = (ListView) findViewById(R.id.lvDataAnmSrchDtl); //assign the result list view object
		
		ilvData.setOnItemClickListener(new AdapterView.OnItemClickListener() { //onClick listener event
		  @Override
		  public void onItemClick(AdapterView<?> parent, View view, int position,
				  long id) {
			  JSONObject Row;
			  try {
				  // The list position is used directly as the index into ioRows, so adapter rows
				  // must keep the JSON array order.
				  Row = ioRows.getJSONObject(position);
					Intent intent = new Intent(AnimalSearchDtlActivity.this, CommonWebViewerActivity.class);
					intent.addFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("title_value", "Angus Mobile - Animal Search"); //page header value. grabbed from CommonWebViewerActivity.onCreate
					intent.putExtra("url_value", Row.getString("sUrl")); //send epd url to webviewer
					startActivity(intent); //load the webviewer activity and pass info
			  } catch (JSONException e) {
				  e.printStackTrace();
			  } 
		  }
		});

		//load the data on a background thread
		ExecutorImp executor = new ExecutorImp();
	    try{
		   executor.execute(new NewThread());  
	    }
		  catch (RejectedExecutionException | NullPointerException loEx){
		    System.out.println(loEx);	
		}
	}
	
	class NewThread implements Runnable {

	    public void run() {
	    	// Gives this worker thread a Looper; LoadData shows its toast on the UI thread.
	    	Looper.prepare();
	        
	    	try {
	        	LoadData();
	        } catch (Exception e) {
	            //something went wrong. Show error to the user
	        	System.out.println(e.getMessage());
	        }    	
	    	// Runs after LoadData whether it returned or threw, because the catch takes every
	    	// Exception.
	    	ipdWebSvc.dismiss(); //dismiss the progress bar for WebSvc		
	        System.out.println("Thread executed under an executor");    
	    }
	}

	// Runs each task on a new thread
	class ExecutorImp implements Executor {

	    /**
	     * Every call starts a fresh thread. There is no pool and no queue.
	     */
	    public void execute(Runnable r) {
	        (new Thread(r)).start();
	    }
	}
	
	public void onListArrowClick(View view) {
		// we have clicked on the right arrow for the list item clicked. open the linked page
		ImageView ioImg = (ImageView) view.findViewById(R.id.listArrow);
		// An empty tag means the row has no link, so nothing is opened.
		if (!String.valueOf(ioImg.getTag()).equals("")) {
		    Intent intent = new Intent(this, CommonWebViewerActivity.class);
		    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    intent.putExtra("title_value", "Angus Mobile - Animal Search"); //page header value. grabbed from CommonWebViewerActivity.onCreate
		    intent.putExtra("url_value", String.valueOf(ioImg.getTag())); //send epd url to webviewer
		    startActivity(intent); //load the webviewer activity and pass info
		}
	}
	
	public void onBackClick(View view) {
		this.finish(); //terminate this instance
	}

	/**
	 * Handles the status codes. -18 means too many results, 1 means rows found, 0 means no data,
	 * and anything else shows the failure toast. List updates are posted to the UI thread.
	 */
	public void LoadData() throws JSONException {
		JSONObject loJsonReturn = new JSONObject();
		loJsonReturn = WebSvcUtility.GetAnimalSearch(iContext, isAnmSrchValue, isAnmSrchOpt); //jsonobject - call webservice, and get a list
		
		int liStatus;
		// getString throws JSONException if the key is missing, so the response must carry it even
		// though the text is unused.
		loJsonReturn.getString("sReturn_Message"); //message is required but not shown
		liStatus = loJsonReturn.getInt("iReturn_Status");
		if (liStatus == -18) {
			//too many results, show a single message row
			String[] lsMsg = new String[1];
			lsMsg[0] = "Search returned more than 1000 animals. Please refine your search criteria.";
			final SpecialAdapter loMsgAdapter = new SpecialAdapter(iContext, lsMsg, null, null, false, false);
			runOnUiThread(new Runnable() {
				public void run() {
					ilvData.setAdapter(loMsgAdapter);
				}
			});
		}
		else if (liStatus == 1 || liStatus == 0) {
			ioRows = loJsonReturn.optJSONArray("animalSearchList"); //list of animals found
			//we are just using the rows in memory for further data processing

			String[] lsDtls = new String[liStatus == 0 ? 1 : ioRows.length()]; //DtlRow;  
			String[] lsUrls = new String[lsDtls.length]; //DtlRow;  
			// With status 0 the rows, if any, are not read. The list shows only the message row,
			// which has no link.
			if (liStatus == 0) {
				ioRows = new JSONArray();
				lsDtls[0] = "No Data Found.";
			} else {
			    // Each row must have sDesc, sPic and sUrl. A missing key throws and aborts the
			    // whole load. sPic is read only to require it.
			    for (int liRowCnt = 0; liRowCnt < ioRows.length(); liRowCnt++) {
			    	JSONObject lojLnkRow = ioRows.getJSONObject(liRowCnt); 
			    	String lsTitle = lojLnkRow.getString("sDesc");
			    	lsDtls[liRowCnt] = lsTitle; //sTitle
			    	lojLnkRow.getString("sPic"); //sPic
			    	String lsUrl = lojLnkRow.getString("sUrl"); //sUrl
			    	lsUrls[liRowCnt] = lsUrl;
				}
			}
		    // An empty array with status 1 leaves the list as it was.
		    if (lsDtls.length > 0) {
			    // lsDtls and lsUrls are parallel by index. The adapter pairs each text with the
			    // URL at the same position.
			    final SpecialAdapter loAdapter = new SpecialAdapter(iContext, lsDtls, lsUrls, null, false, false); //pass strings object into the class!!
				runOnUiThread(new Runnable() {
					public void run() {
						ilvData.setAdapter(loAdapter);
					}
				});
			}   
		    
		} else {			
			runOnUiThread(new Runnable() { public void run() { Toast.makeText(AnimalSearchDtlActivity.this, "Failed to load data. Please check your data connection.", Toast.LENGTH_LONG).show(); } });
		}
	}	
}
