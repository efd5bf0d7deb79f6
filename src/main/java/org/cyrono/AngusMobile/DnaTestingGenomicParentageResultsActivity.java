/*
 * Lists genomic parentage search results for the criteria passed from the search form and pages
 * through the server's rows. onCreate reads the criteria, shows a progress dialog, loads member
 * credentials from shared preferences and starts NewThread on a fresh thread. NewThread calls
 * LoadData, which fetches a text reply, splits it into rows on "&&#" and columns on "~~#", and
 * hands the rows and the adapter to the UI thread. A lone row with a non-empty second column goes
 * straight to DnaTestingGenomicParentageResults2Activity and closes this screen. Tapping a row
 * opens that screen for the row, or, for the more-data row, reloads from the index in its fourth
 * column.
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
import android.widget.Toast;

import valvadex.ai_angusanalytics.AngusMobile.R;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

public class DnaTestingGenomicParentageResultsActivity extends Activity 
{

	private Context iContext;	
	private ProgressDialog ipdWebSvc;	
	private String isMemberCode = "";
	private String isPassword = "";
	/**
	 * Raw reply from the last web call, with rows separated by "&&#" and columns by "~~#".
	 */
	private String isData = "";
	
	/**
	 * Set only on the UI thread, together with the adapter, so a tap position indexes the rows on
	 * screen.
	 */
	private String[] ioRows;
	private ListView ilvData;
	
	private String isAssn = "";
	private String isRegNum = "";
	private String isTagTatt = "";
	
	/**
	 * Row index sent with each request. It starts from the sLastRowIndex extra and is replaced by
	 * column 3 of the more-data row before a reload.
	 */
	private String isLastRowIndex = "0";
	
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) 
    {
        final MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.main_menu, menu);

        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) 
    {
        switch (item.getItemId()) 
        {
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
    public void onCreate(final Bundle savedInstanceState) 
    {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.dna_testing_genomic_parentage_results);
        
        //Read passed parameter
        Bundle extras = getIntent().getExtras(); 
  	  	if(extras != null)
  	  	{  		  
  		  // If there are no extras, the criteria keep their empty defaults and the index stays
  		  // "0".
  		  isAssn = extras.getString("sAssn");
  		  isRegNum = extras.getString("sRegNum");
  		  isTagTatt = extras.getString("sTagTatt");
  		  isLastRowIndex = extras.getString("sLastRowIndex");
  	  	}
        
        iContext = this.getApplicationContext();
        
        // Shown before the worker starts and dismissed by NewThread after LoadData, whether
        // LoadData succeeds or throws.
        ipdWebSvc = ProgressDialog.show(this,
        		"Please...Wait",
        		"Searching Genomic Parentage...", true, false); 
  		  
  	    // Credentials come from the AngusMobilePrefs file and default to empty strings when
  	    // absent.
  	    SharedPreferences loSettings = getSharedPreferences("AngusMobilePrefs", MODE_PRIVATE);
  	    isMemberCode = loSettings.getString("MainMemberCode", "");
  	    isPassword = loSettings.getString("Wwd", "");
  	    
  	    ilvData = (ListView) findViewById(R.id.lvDataGenParentageResults);
  	    ilvData.setOnItemClickListener(new AdapterView.OnItemClickListener() 
        {
    	    public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
    	    {
    	    	// When click show animal details or get more data
    	    	final String[] oArray = ioRows[position].split("~~#");
    	            
    	    	// Blank rows and the no-data message row do nothing on tap.
    	    	if (!oArray[0].equals("") && !oArray[0].equals("No data found. Try changing search criteria."))
    	        {
    	    		if(oArray[0].equals("Click here for more data..."))
    	        	{
    	    			// The more-data row carries the next start index in column 3. LoadData
    	    			// then builds a new adapter from the new reply alone, so the list is
    	    			// replaced with the next page.
    	    			isLastRowIndex = oArray[3];
    	    			
    	            	ExecutorImp loExecutor = new ExecutorImp();
    	            	
    	            	try 
    	            	{
    	            		loExecutor.execute(new NewThread());
    	            	}
    	            	catch(RejectedExecutionException rejectedException) 
    	            	{
    	            		System.out.println(rejectedException);
    	            	} 
    	            	catch(NullPointerException nullPointerException) 
    	            	{
    	            		System.out.println(nullPointerException);
    	            	}
    	        	}
    	        	else
    	        	{   	        	
    	        		// Any other row opens the detail list for that row.
    	        		openDtlView(oArray);
    	        	}
    	        }
    	    }
  	      });
  	          
  	    //load data from web service on a background thread
        ExecutorImp loExecutor = new ExecutorImp();
        	
        try 
        {            		
        	loExecutor.execute(new NewThread());
        }
        catch(RejectedExecutionException rejectedException) 
        {
        	System.out.println(rejectedException);
        } 
        catch(NullPointerException nullPointerException) 
        {
        	System.out.println(nullPointerException);
        }
    }
    
    //Show detail view
    private void openDtlView(String[] oArray) 
    {    	
		 // Columns map to extras as 0 AnmInfo, 1 FileNum, 2 ProcessDt and 3 LastRowIndex. Results2
		 // sends FileNum, ProcessDt and LastRowIndex to its own web call.
		 Intent loIntent = new Intent(this, DnaTestingGenomicParentageResults2Activity.class);
		 
		 loIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
         loIntent.putExtra("title_value", "Angus Mobile - Genomic Parentage");
         
         loIntent.putExtra("AnmInfo", oArray[0]);
         loIntent.putExtra("FileNum", oArray[1]);
         loIntent.putExtra("ProcessDt", oArray[2]);
         loIntent.putExtra("LastRowIndex", oArray[3]);
         startActivity(loIntent);
	}
    
    //Back button
    public void onBackClick(View view) 
    {
		finish();
	}
	
	public void onListArrowClick(View view) 
	{
		//Click have handled at list item listner
	}
	
	//Load data from web service
    public void LoadData()
    {
    	//Call web service to get data
  	    isData = WebSvcUtility.GetDnaTestingGenomicParentageReport(iContext, isMemberCode, isPassword, isAssn, isRegNum, isTagTatt, isLastRowIndex);
  	    
  	    // A reply with no "&&#" is a single row. If its second column is non-empty it is taken as
  	    // one match, so "Bull A~~#123~~#x~~#0" opens the detail screen at once. "No data found.
  	    // Try changing search criteria." splits to one column and falls through to the list.
  	    String[] oArray;
  	    
  	    //split into rows
  	    oArray = isData.split("&&#");
  	    
  	    //Check for a single row
  	    if(oArray.length==1)
	    {
  	    	//Split by colaum
  	        oArray = oArray[0].split("~~#");
  	        
  	        //Check animal detail
	        if(oArray.length > 1 && !oArray[1].equals(""))
	        {
	        	//If there is animal detail, then it means there is only 1 record
	        	//therefore call detail view immediately
	        	openDtlView(oArray);
	        	
	        	//Remove from stack
		        finish();
		        // Returning skips building the list once this screen is finishing and the detail
		        // screen has been started.
		        return;
	        }
	    }
	    
    	final String[] loArrayData;
    	final String[] loArrayDataDesc;    	
    	
   	    int i = 0;
   	    
   	    //Show record list with desc and sub desc
   	    final String[] laRows = isData.split("&&#");
   	    // Both arrays hold one entry per row, index-aligned with laRows and so with the list
   	    // positions.
   	    loArrayData = new String[laRows.length];
   	    loArrayDataDesc = new String[laRows.length];
   	    
   	    //split old data and only get value that need to display
   	    for (i = 0; i < laRows.length; i++) 
   	    {
   	    	oArray = laRows[i].split("~~#");
   	    	
   	    	if (oArray[0].equals("Click here for more data...") || oArray[0].equals("No data found. Try changing search criteria."))
   	    	{
   	    		loArrayData[i] = oArray[0];
   	    	}
   	    	else
   	    	{
   	    		loArrayData[i] = oArray[0];
   	    	}
   	    	
   	    	// Columns 0 to 2 are joined. A message row with fewer columns gives column 0 alone.
   	    	loArrayDataDesc[i] =  oArray.length > 2 ? oArray[0] + oArray[1] + oArray[2] : oArray[0];
   	    }
   	    
   	    //Call adapter class to display list
   	    if (laRows.length > 0) 
   	    {
   	    	// The adapter is built on the worker thread, and only attaching it happens on the UI
   	    	// thread.
   	    	final SpecialAdapter loAdapter = new SpecialAdapter(iContext, loArrayData, loArrayDataDesc, null, false, false);
   	    	
   	    	// The rows and adapter must be set on the UI thread, because LoadData runs on the
   	    	// worker thread and a tap must read the rows shown.
   	    	runOnUiThread(new Runnable()
   	    	{
   	    		public void run()
   	    		{
   	    			ioRows = laRows;
   	    			ilvData.setAdapter(loAdapter);
   	    		}
   	    	});
   		}
    }
    
     /*********************************************************/
    //Threads
    /*********************************************************/
    class NewThread implements Runnable
	{
	   public void run()
	   {
		   // Gives this worker thread a looper. ExecutorImp starts a new thread for every
		   // NewThread, so prepare runs once per thread.
		   Looper.prepare();
		   
		   try
		   {
			   // Any exception from the web call or the parsing lands in the catch, which shows a
			   // toast on the UI thread and still dismisses the dialog.
			   LoadData();
			           		
			   //locate and remove progress dialog
			   ipdWebSvc.dismiss();
			   
		   }
		   catch (Exception e)
		   {
			   System.out.println(e.getMessage());
			   runOnUiThread(new Runnable() { public void run() { Toast.makeText(iContext, "Failed to load data. Please check your data connection.", Toast.LENGTH_LONG).show(); } });
			   
			   //locate and remove progress dialog
			   ipdWebSvc.dismiss();
		   }
		   
		   System.out.println("Thread executed under an executor");
	   }
	}
   
    class ExecutorImp implements Executor
    {
    	 @Override
    	 public void execute(Runnable r)
    	 {
    	    // Every execute starts a new, unpooled thread, so the first load and each more-data
    	    // tap run on their own threads.
    	    new Thread(r).start();
    	 }
    }
}
