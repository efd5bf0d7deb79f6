/*
 * Runs a herd-inventory search for the filters in its launching intent, lists the results and
 * opens the detail screen for a tapped animal. A worker thread started through ExecutorImp and
 * NewThread calls WebSvcUtility.GetHerdInventory with stored credentials and those filters;
 * LoadData posts each new adapter together with its JSON rows to the UI thread, so a tap reads the
 * row its position matches. A progress dialog goes up before each load and NewThread dismisses it.
 * The last tapped position is kept in shared preferences so onRestart's reload can scroll back to
 * it.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HerdInventoryResultsActivity extends Activity 
{
    /**
     * Application context used off the UI thread for the web call, the adapters and the failure
     * toast.
     */
    private Context iContext;
    /**
     * The dialog currently shown; each tap replaces it with a new one, and NewThread dismisses
     * whichever is current when a load ends.
     */
    private ProgressDialog ipdWebSvc;
	/**
	 * JSON rows behind the list, indexed by list position; set only on the UI thread, in the same
	 * post as the adapter it matches.
	 */
	private JSONArray ioRows;
    private ListView ilvData;
    
    /**
     * These defaults hold only when the intent has no extras; otherwise onCreate replaces each
     * with its extra, null for a key the caller left out. isLastRowIndex also changes when a "more
     * data" row is tapped, and every load sends the current values.
     */
    private String isMemberCode = "", isPassword = "", isIncludeOwners = "All", isSortBy = "ident_num", 
    			   isSortDir = "ASC", isRegNum = "", isBegYr = "No Range", isEndYr = "No Range", 
    			   isAnmSex = "A", isAnmRightTatt = "", isAnmSetId = "0", isLastSixEid = "", 
    			   isLastRowIndex = "0";
    private int iiPosition;
    
	/**
	 * Inflates the shared main menu; returning true makes it show.
	 */
	public boolean onCreateOptionsMenu(Menu menu)
	{
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.main_menu, menu);			        
	    return true;
	}
    
	/**
	 * Each of the three menu items hands off to a Common helper and reports the event as handled;
	 * any other item goes to the Activity default.
	 */
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Handle item selection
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
    public void onCreate(Bundle savedInstanceState) 
	{
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.herd_inventory_results);
       
        Bundle extras = getIntent().getExtras();
        
        if (extras != null)
        {
        	isIncludeOwners = extras.getString("sIncludeOwners");
        	isSortBy = extras.getString("sSortBy");
    	    isSortDir = extras.getString("sSortDir");
    	    isRegNum = extras.getString("sRegNum");
    	    isBegYr = extras.getString("sBegYr");
    	    isEndYr = extras.getString("sEndYr");
    	    isAnmSex = extras.getString("sAnmSex");
    	    isAnmRightTatt = extras.getString("sAnmRightTatt");
    	    isAnmSetId = extras.getString("sAnmSetId");
    	    isLastSixEid = extras.getString("sLastSixEid");
    	    isLastRowIndex = extras.getString("sLastRowIndex");
        }
        
        // Credentials for the web call come from the app's private preferences under
        // MainMemberCode and Wwd, empty when not saved; the same file also holds the saved list
        // position.
        final SharedPreferences loSettings = getSharedPreferences("AngusMobilePrefs", android.content.Context.MODE_PRIVATE);
        isMemberCode = loSettings.getString("MainMemberCode", "");
        isPassword = loSettings.getString("Wwd", "");
        
        ilvData = (ListView) findViewById(R.id.lvDataHerdInv);	
        iContext = this.getApplicationContext();
        
        // Shown before the first load starts; NewThread dismisses it once LoadData returns or
        // throws.
        ipdWebSvc = ProgressDialog.show(this, "Please...Wait", "Searching Herd Inventory...", true, false);
        
        ilvData.setOnItemClickListener(new AdapterView.OnItemClickListener() 
        {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) 
            {
            	// The tapped position is written synchronously with commit before anything else,
            	// so the reload on return can restore it; e.g. tapping row 37 and then coming back
            	// scrolls the list to 37.
            	SharedPreferences.Editor loEditor = loSettings.edit();
        	    loEditor.putInt("position", position);
        	    loEditor.commit();
            	
                try
                {
                    // For a detail row this dialog stays up until the reload started by onRestart
                    // dismisses it on return. A tap that opens nothing dismisses it at once.
                    ipdWebSvc = ProgressDialog.show(HerdInventoryResultsActivity.this,
							  "Please...Wait", "Searching Herd Inventory...", true, false);

                	// Rows come from ioRows, which matches the current adapter; a row whose
                	// sCalfEPDUrl is empty, such as the message row, opens nothing.
                	JSONObject loObj = ioRows.getJSONObject(position);
                	
                	if (!loObj.getString("sCalfEPDUrl").equals(""))
                	{
                		// The "more data" row carries the row index to continue loading from.
                		if (loObj.getString("sCalfName").equals("Click here for more data..."))
                		{
                    	    // A new page starts at the top, so the saved position is reset to 0
                    	    // before loading.
                    	    loEditor.putInt("position", 0);
                    	    loEditor.commit();
                    	    
                    	    // For this row sCalfEPDUrl holds a row index, not a link; stored in
                    	    // isLastRowIndex it is sent with the next GetHerdInventory call and
                    	    // with every later reload.
                    	    isLastRowIndex = loObj.getString("sCalfEPDUrl");
                    		
                        	// A fresh thread loads the next page while the dialog shown above
                        	// stays up until NewThread dismisses it.
                        	ExecutorImp loEx = new ExecutorImp();
            				
            				try
            				{
            				    Runnable r = new NewThread();
            				    loEx.execute(r);
            				}
            				catch(java.util.concurrent.RejectedExecutionException | NullPointerException ex)
            				{
            				    System.out.println(ex);
            				}
                		}
                		else
                			openDtlView(loObj);  	
                	}
                	else
                		ipdWebSvc.dismiss();
                }
                catch (JSONException e)
                {
    				// A row missing one of the keys read here ends up in this catch, so the dialog
    				// is dismissed and nothing opens.
    				e.printStackTrace();
    				ipdWebSvc.dismiss();
                } 
            }
        });		
        
		// The first load runs on its own thread; the list is filled later from LoadData through
		// runOnUiThread.
		ExecutorImp loEx = new ExecutorImp();
				
		try
		{
		    Runnable r = new NewThread();
		    loEx.execute(r);
		}
		catch(java.util.concurrent.RejectedExecutionException | NullPointerException ex)
		{
		    System.out.println(ex);
		}
    }    
	
	@Override 
	protected void onRestart() 
	{
		// Coming back to this screen, e.g. from the detail view, reloads the list with the current
		// filters and row index; that reload restores the saved position and dismisses the dialog
		// raised by the tap.
		super.onRestart();
		
		ExecutorImp loEx = new ExecutorImp();
		
		try
		{
		    Runnable r = new NewThread();
		    loEx.execute(r);
		}
		catch(java.util.concurrent.RejectedExecutionException | NullPointerException ex)
		{
		    System.out.println(ex);
		}
	}
    
	/**
	 * Copies the row into the extras HerdInventoryDtlActivity reads, each sX key becoming X. Every
	 * key except sEID is required: getString throws JSONException when one is missing, before
	 * startActivity, so nothing opens.
	 */
	private void openDtlView(JSONObject loObj) throws JSONException
	{
    	Intent loIntent = new Intent(this, HerdInventoryDtlActivity.class);
		
        loIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        loIntent.putExtra("title_value", "Angus Mobile - Herd Inventory");
        loIntent.putExtra("CalfName", loObj.getString("sCalfName"));
        loIntent.putExtra("CalfEPDUrl", loObj.getString("sCalfEPDUrl"));
        loIntent.putExtra("CalfInfo", loObj.getString("sCalfInfo"));
        loIntent.putExtra("CalfAnmName", loObj.getString("sCalfAnmName"));
        loIntent.putExtra("CalfBirthDt", loObj.getString("sCalfBirthDt"));
        loIntent.putExtra("CalfBirthWt", loObj.getString("sCalfBirthWt"));
        loIntent.putExtra("CalfCalvingEase", loObj.getString("sCalfCalvingEase"));
        loIntent.putExtra("CalfDocility", loObj.getString("sCalfDocility"));
        loIntent.putExtra("DamName", loObj.getString("sDamName"));
        loIntent.putExtra("DamEPDUrl", loObj.getString("sDamEPDUrl"));
        loIntent.putExtra("DamAnmName", loObj.getString("sDamAnmName"));
        loIntent.putExtra("DamBirthDt", loObj.getString("sDamBirthDt"));
        loIntent.putExtra("DamBirthWt", loObj.getString("sDamBirthWt"));
        loIntent.putExtra("DamCalvingEase", loObj.getString("sDamCalvingEase"));
        loIntent.putExtra("DamDocility", loObj.getString("sDamDocility"));
        loIntent.putExtra("GrandDamTag", loObj.getString("sGrandDamTag"));
        loIntent.putExtra("SireName", loObj.getString("sSireName"));
        loIntent.putExtra("SireEPDUrl", loObj.getString("sSireEPDUrl"));
        loIntent.putExtra("SireAnmName", loObj.getString("sSireAnmName"));
        loIntent.putExtra("SireBirthDt", loObj.getString("sSireBirthDt"));
        loIntent.putExtra("SireBirthWt", loObj.getString("sSireBirthWt"));
        loIntent.putExtra("ElecStore", loObj.getString("sElecStore"));
        loIntent.putExtra("TransferUrl", loObj.getString("sTransferUrl"));
        loIntent.putExtra("AHIRDataUrl", loObj.getString("sAHIRDataUrl"));
        loIntent.putExtra("AvgRatioUrl", loObj.getString("sAvgRatioUrl"));
        loIntent.putExtra("ProgenyUrl", loObj.getString("sProgenyUrl"));
        loIntent.putExtra("DamTag", loObj.getString("sDamTag"));
        loIntent.putExtra("SireTag", loObj.getString("sSireTag"));
        loIntent.putExtra("AnmDataMainId", loObj.getString("sAnmDataMainId"));
        loIntent.putExtra("AnmCustUserNote", loObj.getString("sAnmCustUserNote"));
        
        // sEID is checked with has, so a row without it sends an empty EID and the detail screen
        // falls back to the last-six filter.
        if (loObj.has("sEID"))
            loIntent.putExtra("EID", loObj.getString("sEID"));
        else
            loIntent.putExtra("EID", "");
        
        // Also pass along all the filter fields.
        loIntent.putExtra("currSearchCrit", 
        					isIncludeOwners + "~" + 
        		            isRegNum + "~" + 
        		            isBegYr + "~" + 
        		            isEndYr + "~" + 
        		            isAnmSex + "~" + 
        		            isAnmRightTatt + "~" +
        		            isAnmSetId + "~" + 
        		            isLastRowIndex + "~" + 
			                isSortBy + "~" + 
			                isSortDir);
        
        // The filters string above joins ten fields with "~", owners first and sort direction
        // last; with the field defaults it reads All~~No Range~No Range~A~~0~0~ident_num~ASC.
        // LastSixEid is the search filter, the same value for every row.
        loIntent.putExtra("LastSixEid", isLastSixEid);
        
        startActivity(loIntent);
	}
	
	/**
	 * Starts a new unpooled thread for each Runnable; nothing queues or orders the loads.
	 */
	class ExecutorImp implements Executor
	{
	    @Override
	    public void execute(Runnable r)
	    {
	        new Thread(r).start();
	    }
	} 

	/**
	 * One load: LoadData, then dismissal of the current dialog; an exception from LoadData is
	 * printed and the dialog is still dismissed.
	 */
	class NewThread implements Runnable
	{
	    @Override
	    public void run()
	    {
	        // Each run gets its own new thread from ExecutorImp, so prepare is called once per
	        // thread, which Looper requires.
	        Looper.prepare();//Initialise the Looper

	        try
	        {
	        	LoadData();
		        ipdWebSvc.dismiss();
	        }
	        catch (Exception e)
	        {
				System.out.println(e.getMessage());
	        }
	        
	        ipdWebSvc.dismiss();
	        System.out.println("Thread executed under an executor");
	    }
	}
	
	public void onBackClick(View aoView)
    {
    	finish();
    }    
    
	public void onListArrowClick(View aoView)
	{
	}
	
	/**
	 * This runs on a worker thread. Every list change is posted through runOnUiThread, and any
	 * exception is printed and shown as a failure toast.
	 */
	public void LoadData() throws JSONException
    {
    	try
    	{
        	// Every filter field is sent as it stands, including isLastRowIndex as last set by a
        	// "more data" tap.
        	JSONObject loReturnVal = WebSvcUtility.GetHerdInventory(
														    		iContext, 
														    		isMemberCode, 
														    		isPassword, 
														    		isIncludeOwners, 
														    		isSortBy, 
															        isSortDir, 
														    		isRegNum, 
														    		isBegYr, 
														    		isEndYr, 
														    		isAnmSex, 
														    		isAnmRightTatt, 
														    		isAnmSetId, 
														    		isLastSixEid, 
														    		isLastRowIndex
														    	   );
        	
    		// Both keys are required; a missing one throws and ends in the failure toast.
    		String lsMessage = loReturnVal.getString("sReturn_Message");
    		
    		int liStatus = loReturnVal.getInt("iReturn_Status");
    		
    		// Any status other than 1 becomes a single message row: -18 gets the over-1000-animals
    		// text, every other code the no-animals text.
    		if (liStatus != 1)
			{
    			//Display returned message as data for listview
    			String[] loValues = new String[1];
    			
    			if (liStatus == -18)
    				loValues[0] = "Search returned more than 1000 animals. Please refine your search criteria.";
    			else
    				loValues[0] = "No animals found. Try changing search criteria.";
    			
    			final SpecialAdapter loAdapter = new SpecialAdapter(iContext, loValues, null, null, false, false);
    			// The rows a tap reads match the list: the message row, which has no link.
    			final JSONArray loRows = new JSONArray().put(new JSONObject().put("sCalfName", loValues[0]).put("sCalfEPDUrl", ""));
			   
			    // Rows and adapter are swapped in one UI-thread post, and taps also run on the UI
			    // thread, so a tap sees either both old or both new.
			    this.runOnUiThread(new Runnable() 
			    {
				    public void run() 
				    {
					    ioRows = loRows;
					    ilvData.setAdapter(loAdapter);
				    }
			    });
			}
    		else if (liStatus == 1)
    		{
    			// Built into a local, so the rows a tap reads change only with the list they match.
    			final JSONArray loRows = loReturnVal.optJSONArray("herdInventoryList");
    			
    			// If only one returned, open details view.
    			if (loRows.length() == 1)
    			{
    				// A single linked result skips the list: the detail screen opens straight away
    				// and finish removes this screen, so back from the detail does not return to
    				// this list.
    				JSONObject loObj = loRows.getJSONObject(0);
    				
    				if (!loObj.getString("sCalfEPDUrl").equals(""))
    				{
    					openDtlView(loObj);
    					
    					finish();
    				}
    			}
    			
    			// Two or more rows fill the list; loValues and loUrls are parallel, so entry i of
    			// each describes row i.
    			if (loRows.length() > 1)
    			{
    				String[] loValues = new String[loRows.length()];
    				String[] loUrls = new String[loRows.length()];
    				
    				for (int i = 0; i < loRows.length(); i++)
    				{
    					JSONObject loObj = loRows.getJSONObject(i);
    					
    					// Data rows show five lines: name, info, dam tag and name, sire tag and
    					// name, and store; the "more data" row and a no-animals row show only
    					// their name.
    					if ((!loObj.getString("sCalfName").equals("Click here for more data...")) &&
        					(!loObj.getString("sCalfName").equals("No animals found. Try changing search criteria."))
    					   )
    						loValues[i] = loObj.getString("sCalfName") + "\n" +
    									  loObj.getString("sCalfInfo") + "\n" +
    									  "Dam Tag: " + loObj.getString("sDamTag") + " Dam: " + loObj.getString("sDamName") + "\n" + 
    									  "Sire Tag: " + loObj.getString("sSireTag") + " Sire: " + loObj.getString("sSireName") + "\n" +  
    									  "" + 
    									  "Elec Store: " + loObj.getString("sElecStore");
    					else
    						loValues[i] = loObj.getString("sCalfName");

    					// Every row contributes its sCalfEPDUrl, which for the "more data" row is
    					// the row index it carries.
    					loUrls[i] = loObj.getString("sCalfEPDUrl");
    				}
    				    				
    				final SpecialAdapter loAdapter = new SpecialAdapter(iContext, loValues, loUrls, null, false, false);
    				   
    			    this.runOnUiThread(new Runnable() 
    			    {
    				    public void run() 
    				    {
        				    ioRows = loRows;
        				    ilvData.setAdapter(loAdapter);
        				    
    			        	// The position saved by the last tap, 0 if none was saved or after a
    			        	// "more data" tap, scrolls the new list back to where the user was.
    			        	SharedPreferences loSettings = getSharedPreferences("AngusMobilePrefs", android.content.Context.MODE_PRIVATE);
        	        		ilvData.setSelection(loSettings.getInt("position", 0));
    				    }
    			    });
    			}
    		}
    	}
    	catch(Exception e)
    	{
    		System.out.println(e);
    		// The toast is posted to the UI thread; the list keeps whatever it showed before.
    		this.runOnUiThread(new Runnable() { public void run() { Toast.makeText(iContext, "Failed to load data. Please check your data connection.", Toast.LENGTH_LONG).show(); } });
    	}
    }	
}
