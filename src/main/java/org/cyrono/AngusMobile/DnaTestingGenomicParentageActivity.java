/*
 * Provides the genomic parentage search form: a registration number, a tattoo/tag and an
 * association spinner. On create, a background task fills the shared herdbook list in
 * Common.ioHerdbookMain only when it is null or empty. Then, on the UI thread, it fills the
 * spinner and preselects the "AAA" entry. The search button checks the field lengths and starts
 * DnaTestingGenomicParentageResultsActivity with the criteria as string extras. The clear button
 * resets the fields through SetDefaults.
 */
package org.cyrono.AngusMobile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import valvadex.ai_angusanalytics.AngusMobile.R;

public class DnaTestingGenomicParentageActivity extends Activity
{
	/**
	 * Input views are looked up once in onCreate and read again on every search.
	 */
	private EditText itxtRegNum;
	private EditText itxtTattTag;	
	private Spinner ispAssn;
	/**
	 * Shown in onPreExecute of the loading task and dismissed in onPostExecute, on both success
	 * and failure.
	 */
	private ProgressDialog ipdWebSvc;
	/**
	 * Application context handed to the herdbook web service call made from the background thread.
	 */
	private Context iContext;
	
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
        switch (item.getItemId()) {
            case R.id.exit_app:
            	Common.ExitApp();
                return true;

            case R.id.go_home:
                // finish() closes this form before going home, so it is not left on the back
                // stack.
                finish();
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
        setContentView(R.layout.dna_testing_genomic_parentage);
    
        itxtRegNum = (EditText) findViewById(R.id.txtRegNum);
        itxtTattTag = (EditText) findViewById(R.id.txtTatt);        
        ispAssn = (Spinner) findViewById(R.id.spAssn);
        
        iContext = this.getApplicationContext();
        // The task's work runs after onCreate returns, so SetDefaults below runs before the
        // spinner has an adapter, and LoadNew later sets the real selection.
        new LoadFormDataSvcTask().execute();
        
        SetDefaults();
    }

    public void LoadFormData()
    {
        ArrayAdapter<String> loAdapter;
        String[] loItems;
        
        //section to load stored values
        loItems = Common.GetItemDisplayArray(Common.ioHerdbookMain, 1);
        // The spinner lists what Common.GetItemDisplayArray builds from the herdbook array.
        // onSearchClick maps the selected position back through Common.GetItemValueFromArray on
        // the same array, so both calls must see the same ordering.
        loAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, loItems);
        loAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ispAssn.setAdapter(loAdapter);
        
        LoadNew();
    }
    
	private void LoadNew()
	{
	    // Preselects the position that Common.GetItemValuePosition finds for the value "AAA" in
	    // the herdbook array.
	    ispAssn.setSelection(Common.GetItemValuePosition(Common.ioHerdbookMain, "AAA", 1, 1));

	}
    
	public void onBackClick(View view) 
    {
		finish();
	}
	
	public void onSearchClick(View view) 
	{
        String lsRegNum = "";
        String lsTatt = "";
        String lsAssn = "";
        
        // A registration number over 25 characters or a tattoo/tag over 15 is rejected with a
        // toast, and nothing is launched. Only the first failing check is reported.
        if (itxtRegNum.getText().length() > 25)
        {
        	Toast.makeText(this, "Invalid Registration Number", Toast.LENGTH_LONG).show();
        }
        else if(itxtTattTag.getText().length() > 15)
        {
        	Toast.makeText(this, "Invalid Tattoo/Tag", Toast.LENGTH_LONG).show();
        }
        else
        {
        	// The association is used only when a registration number is typed. For example, reg
        	// "123" sends the herdbook value at the spinner position, while an empty reg sends
        	// "ALL" whatever the spinner shows.
        	if(itxtRegNum.getText().length() > 0)
        	{
        		lsRegNum = itxtRegNum.getText().toString();
        		
        		lsAssn = Common.GetItemValueFromArray(Common.ioHerdbookMain, ispAssn.getSelectedItemPosition(), 1);
        	}
        	else
        	{
        		lsAssn = "ALL";
        	}
        	
        	if(itxtTattTag.getText().length() > 0)
       		{
       			lsTatt = itxtTattTag.getText().toString();
       		}
        	
			 Intent loIntent = new Intent(this, DnaTestingGenomicParentageResultsActivity.class);
			
			 // With FLAG_ACTIVITY_CLEAR_TOP, if a results screen is already in the task, the
			 // screens above it are closed rather than stacking a second copy.
			 loIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
	         loIntent.putExtra("sAssn", lsAssn);
	         loIntent.putExtra("sRegNum", lsRegNum);
	         loIntent.putExtra("sTagTatt", lsTatt);
	         // Paging starts at row index "0", and the results screen advances it from its
	         // more-data row.
	         loIntent.putExtra("sLastRowIndex", "0");
	         startActivity(loIntent);
        }
	}
	
	/**
	 * Puts the spinner on its first entry, empties both text fields and enables all three
	 * controls.
	 */
	public void SetDefaults() 
	{
		//Method to set defaults
        ispAssn.setSelection(0);
        itxtRegNum.setText("");
        itxtTattTag.setText("");
        itxtRegNum.setEnabled(true);
        ispAssn.setEnabled(true);
        itxtTattTag.setEnabled(true);
	}
	
	public void onClearClick(View view) 	
    {
        SetDefaults();
	}
	
	/*************************************************************/
    //Threads
    /*************************************************************/
    
	//Loads the herdbook list if it is not loaded yet
    public class LoadFormDataSvcTask extends AsyncTask<String, Void, Void>
    {
      @Override
      protected void onPreExecute()
      {
    	 // The dialog is indeterminate and not cancelable, so it blocks the form while the
    	 // herdbook loads.
    	 ipdWebSvc = ProgressDialog.show(DnaTestingGenomicParentageActivity.this,
    		"Please...Wait",
    		"Loading...", true, false);  
      }     

      @Override
      protected Void doInBackground(String... params)
      {
    	 // The herdbook is cached in a static Common field, so later visits skip the web call once
    	 // it holds at least one entry.
    	 if(Common.ioHerdbookMain == null || Common.ioHerdbookMain.length < 1)
    	 {
    		Common.ioHerdbookMain = WebSvcUtility.GetHerdbookMain(iContext, true, 0, "", false, false);
    	 }

    	 return null;
      }

      @Override
      protected void onPostExecute(Void unused)
      {
          // onPostExecute runs on the UI thread, which is why the spinner is filled here and not
          // in doInBackground.
          try
          {        	  
        	 // If LoadFormData throws, the exception is printed and the catch dismisses the dialog.
        	 LoadFormData();
        	 
             //locate and remove progress dialog
             ipdWebSvc.dismiss();
          }
          catch (Exception e)
          {
        	  System.out.println(e.getMessage());
        	  ipdWebSvc.dismiss();
          }
      }
    }    
   
}
