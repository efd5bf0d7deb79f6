/*
 * Shows the results of a potential-carrier search and opens the detail screen for a tapped animal.
 * Search criteria arrive as intent extras and the member code and password come from shared
 * preferences. Each load runs LoadData on a new thread through ExecutorImp. LoadData calls the web
 * service, splits the reply into rows on "&&#" and each row into fields on "~~#", then installs
 * the list adapter and ioRows together on the UI thread. Loads start in onCreate, when the paging
 * row is tapped and in onRestart, and all of them use the current criteria fields.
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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import valvadex.ai_angusanalytics.AngusMobile.R;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeoutException;

public class PotentialCarrierReportResultsActivity extends Activity {
	
	private ListView ilvData;
	private Context iContext;
	/**
	 * Raw reply rows behind the list now shown, indexed by list position; onItemClick splits
	 * ioRows[position] again to get a row's fields.
	 */
	private String[] ioRows;
	private String isData = "";
	private String isMemberCode = "";
	private String isPassword = "";
	/**
	 * These defaults hold only when the intent has no extras at all; with extras, onCreate
	 * overwrites every criterion and a missing key becomes null.
	 */
	private String isIncludeOwners = "All";
	private String isSortBy = "ident_num";
	private String isSortDir = "ASC";
	private String isRegNum = "";
	private String isBegBirthDt = "";
	private String isEndBirthDt = "";
	private String isAnmSex = "A";
	private String isAnmRightTatt = "";
	private String isAnmSetId = "0";
	private String isAnmDefectCt = "CA";
	/**
	 * First row index sent to the service; starts at "0" and is advanced by a tap on the paging
	 * row.
	 */
	private String isLastRowIndex = "0";
	private String isDefectDesc = "All";
	
	private ProgressDialog ipdWebSvc;
	
	
	/**for menu*/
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
	        case R.id.go_home:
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
			setContentView(R.layout.potential_carrier_report_results);
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				
				isIncludeOwners = extras.getString("sIncludeOwners");
				isSortBy = extras.getString("sSortBy");
				isSortDir = extras.getString("sSortDir");
				isRegNum = extras.getString("sRegNum");
				isBegBirthDt = extras.getString("sBegBirthDt");
				isEndBirthDt = extras.getString("sEndBirthDt");
				isAnmSex = extras.getString("sAnmSex");
				isAnmRightTatt = extras.getString("sAnmRightTatt");
				isAnmSetId = extras.getString("sAnmSetId");
				isAnmDefectCt = extras.getString("sAnmDefectCt");
				
				isLastRowIndex = extras.getString("sLastRowIndex");
				isDefectDesc = extras.getString("sDefectDesc");
			}
			
			// User Settings
			SharedPreferences prefs = this.getSharedPreferences(
				      "AngusMobilePrefs", Context.MODE_PRIVATE);
			isMemberCode = prefs.getString("MainMemberCode", "");
			isPassword = prefs.getString("Wwd", "");
			
			// The dialog is modal and not cancelable, and NewThread dismisses it once LoadData
			// ends, whether or not it succeeded.
			ipdWebSvc = ProgressDialog.show(this, "Please...Wait", 
		    		"Searching Potential Carriers...", true, false);
			
			iContext = getApplicationContext();
			
			ilvData = (ListView) findViewById(R.id.lvDataPotCarrier);
			ilvData.setOnItemClickListener(new AdapterView.OnItemClickListener() { 

                @Override 
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) { 
                  
            	    // Fields are positional: 0 holds the display or message text and 1 holds the
            	    // animal info or the next row index, while openDtlView reads fields 5, 6 and
            	    // 8.
            	    String [] loGetArrayText = ioRows[position].split("~~#"); 

            	    // Message rows are shown but ignore taps.
            	    if(loGetArrayText[0].equals("") || loGetArrayText[0].equals("No animals found. Try changing search criteria.")
            	    		|| loGetArrayText[0].contains("Search returned more than 1000 animals")){
					}
            	    else if(loGetArrayText[0].equals("Click here for more data...")){
            	    	// Load the next page of results starting after the last row shown
                    	ipdWebSvc = ProgressDialog.show(PotentialCarrierReportResultsActivity.this, "Please...Wait", 
        	  		    		"Searching Potential Carriers...", true, false);
                		
            	    	// Field 1 of the paging row is the next start index; LoadData then
            	    	// replaces the list with that page instead of appending to it.
            	    	isLastRowIndex = loGetArrayText[1];

            	      
                		ExecutorImp loExecutor;
            			loExecutor = new ExecutorImp();
                 	try {
            					loExecutor.execute(new NewThread());
                 		 } 
                 	catch (RejectedExecutionException e) {
                		System.out.println(e);	          
                    }
                 	catch (NullPointerException e) {
                		System.out.println(e);	          
                    }
                 	
            	    }
            	    else{
            	    	openDtlView(loGetArrayText);
            	    }

                } 
            }); 
			
	    	// The first load starts only after the click listener is set, so a tapped row always
	    	// has ioRows filled by that load.
	    	ExecutorImp loExecutor;
			loExecutor = new ExecutorImp();
	 	try {
					loExecutor.execute(new NewThread());
	 		 } 
	 	catch (RejectedExecutionException e) {
    		System.out.println(e);	          
        }
	 	catch (NullPointerException e) {
    		System.out.println(e);	          
        }

		}
	    
	    /**
	     * Requires a row of at least nine fields; the detail screen gets the animal text plus its
	     * identifier and two URLs.
	     */
	    private void openDtlView(String loGetArrayText[]){
			Intent intent = new Intent(this, PotentialCarrierReportDtlActivity.class);
			// With CLEAR_TOP, an existing detail instance in the task is brought forward and any
			// activities above it are closed.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("title_value", "Angus Mobile - Potential Carrier");
			intent.putExtra("AssnIdentNum", loGetArrayText[5]);
			intent.putExtra("AnmInfo", loGetArrayText[1]);
			intent.putExtra("EPDUrl", loGetArrayText[6]);
			intent.putExtra("PotentialCarrierReportUrl", loGetArrayText[8]);
			
            startActivity(intent);
    	}
	    
	    @Override
		protected void onRestart() {
			// Returning to this screen reloads using the current criteria and isLastRowIndex, so
			// after paging it shows the last page loaded, not the first.
			super.onRestart();
			//put logic here to check to see if a reload is needed.
	    	ExecutorImp loExecutor;
			loExecutor = new ExecutorImp();
	 	try {
					loExecutor.execute(new NewThread());
	 		 } 
	 	catch (RejectedExecutionException e) {
    		System.out.println(e);	          
        }
	 	catch (NullPointerException e) {
    		System.out.println(e);	          
        }
		}
	    
	    
		public void onBackClick(View v) {
			finish();
		}
		/**
		 * Starts a new thread for each Runnable, with no pooling or queueing.
		 */
		class ExecutorImp implements Executor  {
		    public void execute(Runnable r) {
		        new Thread(r).start();
		    }
		}  	
		
		class NewThread implements Runnable {
	        
			public void run() {
				// Each run happens on a new thread, so prepare is called only once per thread and
				// the thread has a Looper for any Handler created while loading.
				Looper.prepare();
	            try { 
	            	LoadData();
	            	ipdWebSvc.dismiss();
	            }catch (Exception e) { 
	            	System.out.println(e.getMessage());       	
	            	ipdWebSvc.dismiss();
	            } 
	            ipdWebSvc.dismiss();
                System.out.println("Thread executed under an executor");
	        
	        }
		}
		
		
		
		/**
		 * Blocks on the web call, so it must run off the UI thread; it reads every criterion field
		 * and the stored credentials.
		 */
		public void LoadData() {
	    	try{
	    		isData = WebSvcUtility.GetPotentialCarrierReport(
	    				iContext, isMemberCode, isPassword, isIncludeOwners, isSortBy, isSortDir, 
	    				isRegNum, isBegBirthDt, isEndBirthDt, isAnmSex, isAnmRightTatt, 
						isAnmSetId, isAnmDefectCt, isLastRowIndex, isDefectDesc);
	    	}catch(Exception e){
	    		// Only a timeout puts a message in the list, and the rows a tap reads with it. Any
	    		// other exception just returns and leaves the list unchanged. The adapter is set
	    		// through runOnUiThread because views may only be changed on the UI thread.
	    		if(e instanceof TimeoutException){
	    			final String[] opvloResults = new String[1];
			    	opvloResults[0] = "Search returned more than 1000 animals. Please refine your search criteria.";
			    	final String[] opvloIDs= new String[1];
			    	
					final SpecialAdapter loAdapter  =  new SpecialAdapter(iContext, opvloResults, opvloIDs, null, false, false);
					
		    		Runnable myRunnable = new Runnable() {
		    	        @Override
		    	        public void run() {
		    	        		ioRows = opvloResults;
		    	        		ilvData.setAdapter(loAdapter);
		    	        	} 
		    	    } ; 
		    	runOnUiThread(myRunnable);
	    		}

	    		System.out.println(e); 
	    		return;
	    	}
	    	// Built into a local; the rows a tap reads change only with the list they match.
	    	final String[] loRows = isData.split("&&#");
	    	
	    	// A reply with a single row whose second field is non-empty opens that animal's detail
	    	// directly and closes this list.
	    	if(loRows.length == 1){
				 String [] loGetArrayText = loRows[0].split("~~#");
				 if(!loGetArrayText[1].equals("")){
					 openDtlView(loGetArrayText);
					 this.finish();
					 return;
				 }
	    	}
		    
	    	
	    	// Both arrays are indexed like loRows, which becomes ioRows with the list, so a clicked
	    	// position maps back to the same raw row in onItemClick.
	    	final String[] opvloResults = new String[loRows.length];
	    	final String[] opvloIDs= new String[loRows.length];
	    	String [] loGetArrayText;
	    	// For example, the row "Click here for more data...~~#50" shows its own text and
	    	// stores "50" as its id. Animal rows show field 1, and field 1 is always the stored
	    	// id.
	    	for (int i=0; i < loRows.length; i++) {
	    		loGetArrayText = loRows[i].split("~~#");
	    		
	    		if(loGetArrayText[0].contains("Search returned more than 1000 animals") || loGetArrayText[0].equals("No animals found. Try changing search criteria.")){
	    			opvloResults[i] = loGetArrayText[0];
		    	}
	    		else if(loGetArrayText[0].equals("Click here for more data...")){
	    	    	opvloResults[i] = loGetArrayText[0];
	    	    }
	    	    else{
	    	    	opvloResults[i] = loGetArrayText[1];
	    	    }
	    		
	    		opvloIDs[i] = loGetArrayText[1];
	    		
	    	}
	    	
	    	if(loRows.length > 0){
	    		
	    		final SpecialAdapter loAdapter  =  new SpecialAdapter(iContext, opvloResults, opvloIDs, null, false, false);
	
		    	Runnable myRunnable = new Runnable() {
		    	        @Override
		    	        public void run() {
		    	        		ioRows = loRows;
		    	        		ilvData.setAdapter(loAdapter);
		    	        	}
		    	    } ; 
		    	runOnUiThread(myRunnable);
	    	}
	    	
	    }
		
		public void onListArrowClick(View v) {
			
		}
		
}
