package org.cyrono.AngusMobile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.text.Html;
import android.text.Spanned;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import valvadex.ai_angusanalytics.AngusMobile.R;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

/**
 * Buyer search results. The service returns one string: rows are separated by "&&#" and fields by
 * "~~#". A row whose first field is "Click here for more data..." loads the next page.
 */
public class AnmBuyerSearchDtlActivity extends Activity {
	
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
	private String isData = ""; 
	private String isBuyerCustIdStr = ""; //first field of the last animal row, shown as html above the list
	private String isMemberCode = ""; //member code string value
	private String isPassword = ""; //member password string value
	private String isIncludeOwners = "All";
	private String isYrsBack = "";
	private String isBuyerName = "";
	private String isBuyerCode = "";
	private String isBuyerSt = "";
	private String isTypeOfBuyer = "";
	private String isEPDUrl; //epd url string value
	private String isLastRowIndex = "0"; //row index to continue from when more data is requested
	private String isIsDtls = "T";
	private String[] ioRows; //current web service call result rows array

	
	@Override	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.anm_buyer_search_dtl);
		iContext = null; //set the global context variable
		iContext = this.getApplicationContext(); //set the global context variable
		
		// Dismissed by NewThread after the first load. Loads started from the "more data" row show
		// no dialog.
		ipdWebSvc = ProgressDialog.show(AnmBuyerSearchDtlActivity.this, "Please...Wait", "Searching for Buyer Contact Info and History...", true, false); //grab the WebSvc Progress Object
			
		Bundle extras = getIntent().getExtras();
		
		// Credentials are read only when extras exist. Otherwise they stay "".
		if (extras != null) {
			isIncludeOwners = extras.getString("sIncludeOwners"); //string value
			isTypeOfBuyer = extras.getString("sTypeOfBuyer"); //string value
			isBuyerCode = extras.getString("sBuyerCode"); //string value
			isYrsBack = extras.getString("sYrsBack"); //string value
			isBuyerSt = extras.getString("sBuyerSt"); //string value
			isBuyerName = extras.getString("sBuyerName"); //string value
			isEPDUrl = extras.getString("EPDUrl"); //String value
			
			//Grabs the Login String Storage Information that was remembered from prior use
			SharedPreferences prefs = getSharedPreferences("AngusMobilePrefs", MODE_PRIVATE); 
			isMemberCode = prefs.getString("MainMemberCode", ""); //grab MemberCode, or assign a blank value if it can't be found
			isPassword = prefs.getString("Wwd", ""); //grab Password, or assign a blank value if it can't be found
		}
		
		ilvData = (ListView) findViewById(R.id.lvDataAnmBuyerSearchDtl); //assign the result list view object

		ilvData.setOnItemClickListener(new AdapterView.OnItemClickListener() { //onClick listener event
		  @Override
		  public void onItemClick(AdapterView<?> parent, View view, int position,
				  long id) {
			  // ignore empty rows, load more on the "more data" row, otherwise open the row's page
			  String lsRow = ioRows[position];
			  // Fields: 0 is the buyer header or a marker, 1 is the next row index (more-data
			  // row), 2 sale date, 3 birth date, 4 tattoo, 5 reg no, 6 name, 7 URL, 8 sex.
			  String lsDtl[] = lsRow.split("~~#");
			  // Rows with an empty first field do nothing when clicked.
			  if (lsDtl[0].equals("")) { //EMpty
				  return;
			  }
			  if (lsDtl[0].equals("Click here for more data...")) {
				  // Saves where the next page starts, then reloads on a new thread. The new rows
				  // replace the list.
				  isLastRowIndex = lsDtl[1];
					  ExecutorImp executor = new ExecutorImp();
					try{
						  executor.execute(new NewThread());  
					}
					  catch (RejectedExecutionException | NullPointerException loEx){
					    System.out.println(loEx);	
					}
				  
			  } else {
				  if (!lsDtl[0].equals("No data found that meets the criteria.")) {
					  // Field 7 holds the page URL for this animal.
					  isEPDUrl = lsDtl[7];
					  Intent intent = new Intent(AnmBuyerSearchDtlActivity.this, CommonWebViewerActivity.class);
					  intent.addFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
					  intent.putExtra("title_value", "Angus Mobile - Buyer Contact Info"); //page header value. grabbed from CommonWebViewerActivity.onCreate
					  intent.putExtra("url_value", isEPDUrl); //send epd url to webviewer
					  startActivity(intent); //load the webviewer activity and pass info
				  }
			  }
		  }
		});
		
		ExecutorImp executor = new ExecutorImp();
		try{
		   executor.execute(new NewThread());  
	    }
		  catch (Exception loEx){
			System.out.println("Failed to open.  " + loEx);	
		}
	}
	
	class NewThread implements Runnable {

	    public void run() {  
	    	
	    	Looper.prepare();
	        
	    	// The dialog is dismissed on both the success path and the exception path.
	    	try {
	        	LoadData();
	           	ipdWebSvc.dismiss(); //dismiss the progress bar for WebSvc
	        } catch (Exception e) {
	            //something went wrong. Show error to the user
	        	System.out.println(e.getMessage());
	        	runOnUiThread(new Runnable() { public void run() { Toast.makeText(iContext, "Failed to load data. Please check your data connection.", Toast.LENGTH_LONG).show(); } });
	           	ipdWebSvc.dismiss(); //dismiss the progress bar for WebSvc
	        }    	
	        System.out.println("Thread executed under an executor");    
	    }
	}

	// Runs each task on a new thread
	class ExecutorImp implements Executor {

	    public void execute(Runnable r) {
	        (new Thread(r)).start();
	    }
	}

	public void LoadData() {

		// A blocking web service call, so this must stay off the UI thread.
		isData = WebSvcUtility.GetAnmBuyerSearch(iContext, isMemberCode, isPassword, isIncludeOwners, isTypeOfBuyer, isBuyerCode, isYrsBack, isBuyerSt, isBuyerName, isIsDtls, isLastRowIndex); //call webservice, and get a list

		final String[] loRows = isData.split("&&#"); //convert string to an array of rows
		//we are just using the rows in memory for further data processing; ioRows is set with the adapter
		
		String[] lsDtls = new String[loRows.length]; //DtlRow; 
		String[] lsUrls = new String[loRows.length]; //DtlRow; 
		for (int liRowCnt = 0; liRowCnt < loRows.length; liRowCnt++) {
			  String lsRow = loRows[liRowCnt];
			  String lsDtl[] = lsRow.split("~~#");
			  // The no-data and "more data" rows show only their text. Their URL slot stays null.
			  if (lsDtl[0].equals("No data found that meets the criteria.") || lsDtl[0].equals("Click here for more data...")) {
				  lsDtls[liRowCnt] = lsDtl[0];
			  } else {
				  // Builds four display lines, e.g. "Reg No. 123\nName: X\nTattoo: T1 Birth Dt:
				  // D1\nSex: S Sale Dt: D2".
				  String lsTemp = "Reg No. " + lsDtl[5];
		    	  lsTemp = lsTemp + "\nName: " + lsDtl[6];
		    	  lsTemp = lsTemp + "\nTattoo: " + lsDtl[4] + " Birth Dt: " + lsDtl[3];
		    	  lsTemp = lsTemp + "\nSex: " + lsDtl[8] + " Sale Dt: " + lsDtl[2];
		    	  lsDtls[liRowCnt] = lsTemp; 
		    	  lsUrls[liRowCnt] = lsDtl[7];
			      // The header shows the first field of the last animal row.
			      isBuyerCustIdStr = lsDtl[0];
			  }
		}
		
	    Spanned lsDtlHtml;
	    lsDtlHtml = Html.fromHtml(isBuyerCustIdStr); //convert html string to html

	    final TextView loDtl = (TextView) findViewById(R.id.tvAnmBuyerSearchDtl);
	    
	    if (loRows.length > 0) {
			final SpecialAdapter loAdapter = new SpecialAdapter(iContext, lsDtls, lsUrls, null, false, false); //pass strings object into the class!!
			try {
				// Views may only be changed on the UI thread, so the header and the adapter are
				// set there, with the rows the taps read.
				runOnUiThread(new Runnable() {
					public void run() {
						loDtl.setText(lsDtlHtml);
						ioRows = loRows;
						ilvData.setAdapter(loAdapter);
					}
				});
			} catch (Exception e) {
	            //something went wrong. Show error to the user
	            System.out.println("Failed--" + e.getMessage());
	        }
	    }
	}
	
	public void onBackClick(View view) {
		this.finish(); //terminate this instance
	}
}
