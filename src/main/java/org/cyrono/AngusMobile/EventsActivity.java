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
import android.widget.ListView;
import android.widget.Toast;

import valvadex.ai_angusanalytics.AngusMobile.R;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

/**
 * Top-level list of events, loaded in onCreate and again in onRestart. Choosing an event opens
 * EventMainActivity for it.
 */
public class EventsActivity extends Activity
{
    private Context               iContext;
    private ProgressDialog        ipdWebSvc;
    private ListView              ilvData;
    
    private String                isData = "";
    private String[]              ioRows;

    //Scheduler class that runs LoadData on its own thread
    class ExecutorImp implements Executor
    {
        public void execute(Runnable r)
        {
            new Thread(r).start();
        }
    }

    //Creates a new thread to be handled by the scheduler class
    class NewThread implements Runnable
    {
        public void run()
        {
            // This worker's Looper never loops, so the dialog and toast are shown on the UI thread.
            // Each run gets a new thread, so prepare is called once per thread.
            Looper.prepare();
            try
            {
                // Not cancelable, so it stays until LoadData finishes or throws.
                runOnUiThread(new Runnable() { public void run() { ipdWebSvc = ProgressDialog.show(EventsActivity.this, "Please...Wait", "Loading Events...", true, false); } });
                LoadData();
                runOnUiThread(new Runnable() { public void run() { ipdWebSvc.dismiss(); } });
            }
            catch (Exception e)
            {
                System.out.println(e.getMessage());
                runOnUiThread(new Runnable() { public void run() { ipdWebSvc.dismiss(); Toast.makeText(EventsActivity.this, "Failed to load data. Please check your data connection.", Toast.LENGTH_LONG).show(); } });
            }
            System.out.println ("Thread executed under an executor");
        }
    }
    
    //Creates the option menu
  	@Override
  	public boolean onCreateOptionsMenu (Menu menu) 
  	{
  		MenuInflater oMI = getMenuInflater();
  		oMI.inflate(R.menu.main_menu, menu);
  		return true;
  	}
  	
  	//handles clicks of items in the option menu
  	@Override
  	public boolean onOptionsItemSelected (MenuItem item) 
  	{
  		// Handle item selection
  		switch (item.getItemId()) 
  		{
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

    //this is called when EventsActivity is called
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.events);

        //Assign to the listview
        ilvData = (ListView) findViewById(R.id.lvDataEvents);
        iContext = getApplicationContext();
        
        ilvData.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> a, View v, int i, long id)
            {
                // Rows with an empty event id are not clickable.
                String[] soData = ioRows[i].split("~~#"); //Event ID in element 0, Event name in element [2] and Event location in element [3]

                if (!(soData[0].equals("")))
                {
                    Intent oEventMain = new Intent (EventsActivity.this, EventMainActivity.class);
                    // If EventMainActivity is already in the task, the activities above it are
                    // cleared rather than stacking another copy.
                    oEventMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The event name serves as both title and event_name. The event id becomes the
                    // page_blurb_id that EventMainActivity loads.
                    oEventMain.putExtra("title_value", soData[2]);
                    oEventMain.putExtra("page_blurb_id", soData[0]);
                    oEventMain.putExtra("event_name", soData[2]);

                    startActivity(oEventMain);
                }
            }
        });
        
        ExecutorImp executor = new ExecutorImp();

        try
        {
            executor.execute(new NewThread());
        }
        catch (RejectedExecutionException rej)
        {
            System.out.println(rej);
        }
        catch (NullPointerException nul)
        {
            System.out.println(nul);
        }
    }
    
    //Reloads the data when the activity restarts
    @Override
    protected void onRestart()
    {
    	super.onRestart();
    	ExecutorImp executor = new ExecutorImp();

        try
        {
            executor.execute(new NewThread());
        }
        catch (RejectedExecutionException rej)
        {
            System.out.println(rej);
        }
        catch (NullPointerException nul)
        {
            System.out.println(nul);
        }
    }

    //Tied to the email button
    public void onEmailClick(View v)
    {
        Common.SendAAAEmail(this);
    }
    
    //Tied to the phone button
    public void onPhoneClick(View v)
    {
        Common.CallAAA(this);
    }
    
    //Loads the data for this level, converts to array
    public void LoadData()
    {
        isData = WebSvcUtility.GetEvents(iContext);  // Get the list of events
        // Each record holds at least fields 0, 2 and 3, read below. The rows reach ioRows on the UI
        // thread with the adapter, so a tap always indexes the rows shown.
        final String[] soRows = isData.split("&&#"); //Store data in this array
        
        String[] soValues = new String[soRows.length];
        String[] soKeys = new String[soRows.length];

        for (int i = 0; i < soRows.length; i++)
        {
            // -1 keeps trailing empty fields, e.g. an empty location in the last field.
            String[] soData = soRows[i].split("~~#", -1);

            //Add location name to event name
            if (soData[3].length() > 0) //location_name
            {
                // e.g. name "X" and location "Y" give "X - Y".
                soValues[i] = soData[2] + " - " + soData[3]; //Combine both columns
            }
            else
            {
                soValues[i] = soData[2]; //just event name, no location
            }

            // Every row gets its event id as key, unlike EventMainActivity, where only final-level
            // rows do.
            soKeys[i] = soData[0]; //The event ID gets assigned to the key
        }

        if (soRows.length > 0)
        {
            //Use the custom list adapter.
            final SpecialAdapter oSpecialAdapter = new SpecialAdapter(iContext, soValues, soKeys, null, false, false);

            //Need to run on the main thread because data loads async.
            runOnUiThread(new Runnable()
            {
                public void run()
                {
                    // Set on the UI thread because LoadData runs on a worker thread.
                    ioRows = soRows;
                    ilvData.setAdapter(oSpecialAdapter);
                }
            });
        }
    }

    //Click handler for the list arrow; does nothing here
    public void onListArrowClick(View v)
    {
    }
}
