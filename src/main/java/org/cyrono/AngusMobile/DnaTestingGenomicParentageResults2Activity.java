package org.cyrono.AngusMobile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.text.Html;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import valvadex.ai_angusanalytics.AngusMobile.R;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

// This class is pretty much a copy of the DnaTestingGenomicParentageResultsActivity class with a few slight differences
public class DnaTestingGenomicParentageResults2Activity extends Activity 
{

	/**
	 * Second-level list for one file number and process date. Rows are separated by "&&#" and
	 * columns by "~~#".
	 */
	private Context iContext;	
	private ProgressDialog ipdWebSvc;	
	private String isMemberCode = "";
	private String isPassword = "";
	private String isData = "";
	
	private String[] ioRows;
	private ListView ilvData;
	
	private String isProcessDt = "";	
	private String isFileNum = "";	
	
	/**
	 * This is the paging cursor sent to the service. The column 3 value of a "Click here for more
	 * data..." row replaces it.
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
        setContentView(R.layout.dna_testing_genomic_parentage_results2);
        
        //Read passed parameter
        Bundle extras = getIntent().getExtras(); 
  	  	if(extras != null)
  	  	{
  		  //Header Title
  		  final String lsTitleValue = extras.getString("title_value");
  		  TextView tvLabel = (TextView) findViewById(R.id.tvBarTitle);
  		  tvLabel.setText(lsTitleValue);
  		  
  		  isProcessDt = extras.getString("ProcessDt");
  		  isFileNum = extras.getString("FileNum");
  		  // A missing key yields null here, replacing the "0" default.
  		  isLastRowIndex = extras.getString("LastRowIndex");
  	  	}
        
        iContext = this.getApplicationContext();
        
        // The dialog is shown before the worker starts. NewThread dismisses it from the worker
        // thread on success and on failure.
        ipdWebSvc = ProgressDialog.show(this,
        		"Please...Wait",
        		"Searching Genomic Parentage...", true, false); 
  		  
  	    // The credentials are empty strings if they were never saved.
  	    SharedPreferences loSettings = getSharedPreferences("AngusMobilePrefs", MODE_PRIVATE);
  	    isMemberCode = loSettings.getString("MainMemberCode", "");
  	    isPassword = loSettings.getString("Wwd", "");
  	    
  	    ilvData = (ListView) findViewById(R.id.lvDataGenParentageResults);
  	    ilvData.setOnItemClickListener(new AdapterView.OnItemClickListener() 
        {
    	    public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
    	    {
    	    	// When click show animal details or get more data
    	    	final String[] oArray = ioRows[position].split("~~#", -1);
    	            
    	    	// Empty rows and the "no data" message row ignore taps.
    	    	if (!oArray[0].equals("") && !oArray[0].equals("No data found. Try changing search criteria."))
    	        {
    	    		if(oArray[0].equals("Click here for more data..."))
    	        	{
    	    			// A reload replaces ioRows and sets a new adapter, so the list shows only
    	    			// the next page rather than appending to it.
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
		 Intent loIntent = new Intent(this, DnaTestingGenomicParentageDtlActivity.class);
		 
		 loIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
         loIntent.putExtra("title_value", "Angus Mobile - Genomic Parentage Results");
         
         // Here the columns are 0 animal text, 1 EPD URL, 2 file URL and 3 parentage URL.
         loIntent.putExtra("AnmInfo", oArray[0]);
         loIntent.putExtra("EPDUrl", oArray[1]);
         loIntent.putExtra("FileUrl", oArray[2]);
         loIntent.putExtra("ParentageDtlUrl", oArray[3]);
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
  	    isData = WebSvcUtility.GetGenomicParentageResultsDtls(iContext, isMemberCode, isPassword, isProcessDt, isFileNum, isLastRowIndex);
  	    
  	    String[] oArray;
  	    boolean lbOpenedDtl = false;
  	    
  	    //split into rows
  	    oArray = isData.split("&&#");
  	    
  	    //Check for a single row
  	    if(oArray.length==1)
	    {
  	    	//Split by colaum
  	        oArray = oArray[0].split("~~#", -1);
  	        
  	        //Check animal detail
	        if(!oArray[1].equals(""))
	        {
	        	//If there is animal detail, then it means there is only 1 record
	        	//therefore call detail view immediately
	        	
	        	oArray[0] = Html.fromHtml(oArray[0].replaceAll("\n","<br />")).toString();
	        	
	        	openDtlView(oArray);
	        	// This skips the list, because the activity is finishing.
	        	lbOpenedDtl = true;
	        	
	        	//Remove from stack
		        finish();
	        } 
	        
	        // Otherwise a single row whose text contains "no data", in any case, also goes to the
	        // detail view to show the message.
	        else if(oArray[0].toLowerCase().contains("no data"))
	        {
	        	oArray[0] = Html.fromHtml(oArray[0].replaceAll("\n","<br />")).toString();
	        	
	        	openDtlView(oArray);
	        	lbOpenedDtl = true;
	        	finish();
	        }
	    }
	    
	  if(lbOpenedDtl == false)
	  {
    	final String[] loArrayData;
    	final String[] loArrayDataDesc;    	
    	
   	    int i = 0;
   	    
   	    //Show record list with desc and sub desc
   	    final String[] laRows = isData.split("&&#");
   	    loArrayData = new String[laRows.length];
   	    loArrayDataDesc = new String[laRows.length];
   	    
   	    //split old data and only get value that need to display
   	    for (i = 0; i < laRows.length; i++) 
   	    {
   	    	oArray = laRows[i].split("~~#", -1);
   	    	
   	    	// The "more data" row keeps its text verbatim so the tap handler can match it exactly.
   	    	if (oArray[0].equals("Click here for more data..."))
   	    	{
   	    		loArrayData[i] = oArray[0];
   	    	}
   	    	else
   	    	{
   	    		oArray[0] = Html.fromHtml(oArray[0].replaceAll("\n","<br />")).toString();
   	    		loArrayData[i] = oArray[0];
   	    	}

   	    	// Every row must split into at least four columns, or this throws. The split keeps
   	    	// empty final columns.
   	    	loArrayDataDesc[i] =  oArray[0] + oArray[1] + oArray[2] + oArray[3];
   	    }
   	    
   	    //Call adapter class to display list
   	    if (laRows.length > 0) 
   	    {
   	    	final SpecialAdapter loAdapter = new SpecialAdapter(iContext, loArrayData, loArrayDataDesc, null, false, false);
   	    	
   	    	// LoadData runs on the worker thread, and ListView may only be changed on the UI
   	    	// thread. The rows are set with the adapter, so a tap always reads the rows shown.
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
    }
    
     /*********************************************************/
    //Threads
    /*********************************************************/
    class NewThread implements Runnable
	{
	   public void run()
	   {
		   // A plain new Thread has no Looper. Each run uses a fresh thread, so prepare is called
		   // once per thread and never throws for a second call. The loop itself is never started.
		   Looper.prepare();
		   
		   try
		   {
			   LoadData();
			           		
			   //locate and remove progress dialog
			   ipdWebSvc.dismiss();
			   
		   }
		   catch (Exception e)
		   {
			   System.out.println(e.getMessage());
			   
			   //locate and remove progress dialog
			   ipdWebSvc.dismiss();
		   }
		   
		   System.out.println("Thread executed under an executor");
	   }
	}
   
    /**
     * There is no pool or queue. Every call starts a fresh thread.
     */
    class ExecutorImp implements Executor
    {
    	 @Override
    	 public void execute(Runnable r)
    	 {
    	    new Thread(r).start();
    	 }
    }
}
