package org.cyrono.AngusMobile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import valvadex.ai_angusanalytics.AngusMobile.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

/**
 * Lists the pages of one event. Rows come from the web service as "&&#"-separated records, each
 * with "~~#"-separated fields. The list loads in onCreate and onRestart, and every five minutes
 * while resumed.
 */
public class EventMainActivity extends Activity
{
	/**
	 * Read by timerRefresh so a timed reload is skipped while this is true. NewThread sets it to
	 * true when a load starts and back to false when the load ends, with or without an exception.
	 */
	private boolean			        ibLoading 		= false;
    private Context			        iContext;
    private ProgressDialog 	        ipdWebSvc;
    private ListView	 	        ilvData;

    private String 		 	        isEventName 	= "";
    private String                  isPageBlurbId   = "";
    private String                  isData          = "";
    private String[]                ioRows;
    /**
     * First visible row, recorded while scrolling. -1 means the list has not scrolled yet. After
     * each reload the list is moved back to this row, so a refresh does not jump to the top.
     */
    private int                     iiLastListPosition = -1;
    /**
     * Created in onResume and cancelled in onPause, so refreshes fire only while the activity is
     * in the foreground.
     */
    Timer refreshTimer;
    
    //Scheduler class that runs LoadData on its own thread
    class ExecutorImp implements Executor
    {
        /**
         * Every call starts a fresh thread, with no pool or queue.
         */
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
            // This worker's Looper never loops, so the dialog and the Toast in LoadData are shown
            // on the UI thread. Looper.prepare may run only once per thread, which holds because
            // ExecutorImp always starts a new thread.
            Looper.prepare();
            try
            {
                ibLoading = true;
                // Indeterminate and not cancelable, so it stays up until dismissed below or in
                // LoadData.
                runOnUiThread(new Runnable() { public void run() { ipdWebSvc = ProgressDialog.show(EventMainActivity.this, "Please...Wait", "Loading Event " + isEventName + "...", true, false); } });
                LoadData();
                runOnUiThread(new Runnable() { public void run() { ipdWebSvc.dismiss(); } });
                ibLoading = false;
            }
            catch (Exception e)
            {
                System.out.println(e.getMessage());
                runOnUiThread(new Runnable() { public void run() { ipdWebSvc.dismiss(); } });
                ibLoading = false;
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

    //this is what fires when EventMainActivity is called
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event_main);
        Bundle oBundle = getIntent().getExtras();
        
        if (oBundle != null)
        {
            //Set the title bar text.
            String sTitleValue = oBundle.getString("title_value");
            isPageBlurbId = oBundle.getString("page_blurb_id");
            isEventName = oBundle.getString("event_name");
            iContext = getApplicationContext();
            TextView otvTitleBar = (TextView) findViewById(R.id.tvViewEventMain);
            otvTitleBar.setText(sTitleValue);
        }

        //Assign to the main listview
        ilvData = (ListView) findViewById(R.id.lvDataEventMain);

        // Position i indexes ioRows directly, because the adapter is built from ioRows in the same
        // order.
        ilvData.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> a, View v, int i, long id)
            {
                DoClickEvent(i);
            }
        });
        
        ilvData.setOnScrollListener(new AbsListView.OnScrollListener()
        {
        	public void onScroll (AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
        		try
        		{
        			iiLastListPosition = firstVisibleItem;
        		}
           		catch (Exception e)
            	{
                	System.out.println(e.getMessage());
                }
        	}

        	public void onScrollStateChanged(AbsListView view, int scrollState) 
        	{
    	    }
        });
        
        // Loading runs off the main thread because the web service call blocks. LoadData hands the
        // adapter back with runOnUiThread.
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
    
    //Runs timer for refreshing data
    private void onTimerRefresh () 
    {
        // TimerTask runs on the timer's own thread, so the work is passed to the UI thread.
        // timerRefresh then starts its own worker thread.
        runOnUiThread(timerRefresh);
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
    
    //Causes timerRefresh to be called
    @Override
    protected void onResume()
    {
    	super.onResume();
    	
    	// A new Timer on each resume, because a cancelled Timer cannot be scheduled again. The
    	// first refresh comes after 300000 ms (5 minutes), then every 5 minutes.
    	this.refreshTimer = new Timer();
    	this.refreshTimer.schedule(new TimerTask()
    	{
 		   @Override
 		   public void run() 
 		   {onTimerRefresh ();}
 		}, 300000, 300000);
    }
    
    //Purges the refreshTimer and cancels it
    @Override
    protected void onPause()
    {
    	super.onPause();
    	// purge drops cancelled tasks, and cancel stops the timer thread, so no refresh fires
    	// while paused.
    	refreshTimer.purge();
    	refreshTimer.cancel();
    }

    //Prompts the runnable class and causes scheduler to execute a run of the data
    private Runnable timerRefresh = new Runnable()
	{
		public void run()
		{
		    if (!ibLoading)
		    {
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
		}
	};

	//Tied to the png images's onClick event.
    public void onIconClick(View v)
    {
        // The row position is stored on the view as a tag under R.string.ListIndex and parsed back
        // to an int.
        int iiListPos = Integer.parseInt(v.getTag(R.string.ListIndex).toString());
        DoClickEvent(iiListPos);
    }

    //Tied to the picture's onClick event
    public void onPictureClick(View v)
    {
        int iiListPos = Integer.parseInt(v.getTag(R.string.ListIndex).toString());
        DoClickEvent(iiListPos);
    }

    //Tied to the arrow onClick event
    public void onListArrowClick(View v)
    {
        int iiListPos = Integer.parseInt(v.getTag(R.string.ListIndex).toString());
        DoClickEvent(iiListPos);
    }

    //Opens the external page (non-blank EXT blurb) in the browser, or calls
    //EventDtlActivity if the row is a final level
    public void DoClickEvent(int aiListIndex)
    {
    	// Fields used: 0 detail id, 1 page blurb id, 3 blurb name, 4 title, 6 external link, 8
    	// level flag. split drops trailing empty fields, so rows whose last fields are empty yield
    	// a shorter array.
    	String[] soData = ioRows[aiListIndex].split("~~#");

        // A non-empty link wins over the level flag, so such rows always open in the browser.
        if (!(soData[6].equals("")))  // EXT blurb. Open in browser
        {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(soData[6])));
        }
        else if (soData[8].equals("F"))  //Not an EXT blurb and PagesYN = F (Final)
        {
            // Only final-level rows open the detail page. Other rows without a link do nothing on
            // click.
            Intent oIntent = new Intent (EventMainActivity.this, EventDtlActivity.class);
            // If EventDtlActivity is already in the task, the activities above it are cleared
            // instead of a second copy being stacked.
            oIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The detail title puts the row title on the first line and the event name on the
            // second.
            oIntent.putExtra("title_value", soData[4] + "\n" + isEventName);
            oIntent.putExtra("page_blurb_dtl_id", soData[0]);
            oIntent.putExtra("page_blurb_id", soData[1]);
            oIntent.putExtra("event_name", isEventName);
            oIntent.putExtra("blurb_name", soData[3]);

            startActivity(oIntent);
        }
    }

    //Tied to the Go Backonclick call. Closes activity.
    public void onBackClick(View v)
    {
        finish();
    }

    //Loads the data for this level, converts to array
    public void LoadData()
    {
        List<Integer> oAlertIndexes = new ArrayList<Integer>();
        List<Integer> oHighlightIndexes = new ArrayList<Integer>();

        //Get the data from web service.
        isData = WebSvcUtility.GetEventDtl(iContext, isPageBlurbId, "");

        //If this empty then we have failed to connect to web service
        if (isData.length() == 0)
        {
            // An empty response leaves ioRows and the adapter unchanged, so the previous list
            // stays visible.
            runOnUiThread(new Runnable() { public void run() { ipdWebSvc.dismiss(); Toast.makeText(EventMainActivity.this, "Failed to load data. Please check your data connection.", Toast.LENGTH_LONG).show(); } });
            return;
        }

        //Takes the data and puts it into an array, one row in each index. It reaches ioRows on the
        //UI thread with the adapter, so a tap always indexes the rows shown.
        final String[] soRows = isData.split("&&#");
        // Parallel arrays: display text, key and icon for row i all share index i.
        String[] soValues = new String[soRows.length];
        String[] soKeys = new String[soRows.length];
        Object[] ooIcons = new Object[soRows.length];

        for (int i = 0; i < soRows.length; i++)
        {
            String[] soData = soRows[i].split("~~#");

            // Fields 4 and 5 are joined with no separator, e.g. "Ab" and "Cd" give "AbCd". When
            // both are empty, soValues[i] stays null.
            if ((soData[4].length() > 0) && (soData[5].length() > 0))
            {
                soValues[i] = soData[4] + soData[5];  //Combine both columns
            }
            else
            {
                if (soData[4].length() > 0)
                    soValues[i] = soData[4];

                if (soData[5].length() > 0)
                    soValues[i] = soData[5];
            }

            // Only final-level rows get a key (field 0). All others get an empty key.
            if (soData[8].equals("F")) //Page is final level
                soKeys[i] = soData[0];
            else
                soKeys[i] = "";

            //Icons for rows with specific names.
            if (soData[3].equals("Information"))
                ooIcons[i] = BitmapFactory.decodeResource(getResources(), R.drawable.information);
            else if (soData[3].equals("Schedule"))
                ooIcons[i] = BitmapFactory.decodeResource(getResources(), R.drawable.calendar);
            else if (soData[3].equals("Show Coverage") || soData[3].equals("News"))
                ooIcons[i] = BitmapFactory.decodeResource(getResources(), R.drawable.news);
            else if (soData[3].equals("Hotel") || soData[3].equals("Home"))
                ooIcons[i] = BitmapFactory.decodeResource(getResources(), R.drawable.home2);
            else if (soData[3].equals("Tools"))
                ooIcons[i] = BitmapFactory.decodeResource(getResources(), R.drawable.tools);
            else if (soData[3].equals("Events"))
                ooIcons[i] = BitmapFactory.decodeResource(getResources(), R.drawable.events);
            else if (soData[3].equals("Settings"))
                ooIcons[i] = BitmapFactory.decodeResource(getResources(), R.drawable.settings);
            else if (soData[3].equals("Performance"))
                ooIcons[i] = BitmapFactory.decodeResource(getResources(), R.drawable.performance);
            else if (soData[3].equals("Web"))
                ooIcons[i] = BitmapFactory.decodeResource(getResources(), R.drawable.web_link);
            else if (soData[3].equals("Information2"))
                ooIcons[i] = BitmapFactory.decodeResource(getResources(), R.drawable.nce_info);
            else if (soData[3].equals("Chart"))
                ooIcons[i] = BitmapFactory.decodeResource(getResources(), R.drawable.sale_reports);
            else if (soData[3].equals("Book"))
                ooIcons[i] = BitmapFactory.decodeResource(getResources(), R.drawable.sale_books);
            else if (soData[3].equals("Email"))
                ooIcons[i] = BitmapFactory.decodeResource(getResources(), R.drawable.email);
            else if (soData[3].equals("Phone"))
                ooIcons[i] = BitmapFactory.decodeResource(getResources(), R.drawable.phone);
            else if (soData[3].equals("Data"))
                ooIcons[i] = BitmapFactory.decodeResource(getResources(), R.drawable.data);
            else if (soData[3].equals("Search"))
                ooIcons[i] = BitmapFactory.decodeResource(getResources(), R.drawable.search);
            else if (soData[3].equals("Maps"))
                ooIcons[i] = BitmapFactory.decodeResource(getResources(), R.drawable.maps);
            else if (soData[3].equals("Dining"))
                ooIcons[i] = BitmapFactory.decodeResource(getResources(), R.drawable.dining);
            else if (soData[3].equals("Speakers"))
                ooIcons[i] = BitmapFactory.decodeResource(getResources(), R.drawable.speaker);
            else if (soData[3].equals("Awards"))
                ooIcons[i] = BitmapFactory.decodeResource(getResources(), R.drawable.shows);
            else if (soData[3].equals("Survey"))
                ooIcons[i] = BitmapFactory.decodeResource(getResources(), R.drawable.survey);
            else if (soData[3].equals("Links"))
                ooIcons[i] = BitmapFactory.decodeResource(getResources(), R.drawable.ref_links);
            else if (soData[3].equals("Videos"))
                ooIcons[i] = BitmapFactory.decodeResource(getResources(), R.drawable.videos);
            else if (soData[3].equals("Documents"))
                ooIcons[i] = BitmapFactory.decodeResource(getResources(), R.drawable.documents);
            else if (soData[3].equals("Photos"))
                ooIcons[i] = BitmapFactory.decodeResource(getResources(), R.drawable.photos);
            else if (soData[3].equals("Downloads"))
                ooIcons[i] = BitmapFactory.decodeResource(getResources(), R.drawable.downloads);
            else if (soData[3].equals("Alert") || soData[3].equals("Alerts"))
                ooIcons[i] = BitmapFactory.decodeResource(getResources(), R.drawable.alert);
            else if (soData[3].equals("Facebook"))
                ooIcons[i] = BitmapFactory.decodeResource(getResources(), R.drawable.facebook);
            else if (soData[3].equals("Twitter"))
                ooIcons[i] = BitmapFactory.decodeResource(getResources(), R.drawable.twitter);
            else
                ooIcons[i] = BitmapFactory.decodeResource(getResources(), R.drawable.documents);

            // Only the exact name "Alert" marks an alert row, though "Alerts" also gets the alert
            // icon. "Bar" rows are highlighted and fall through to the default documents icon.
            if (soData[3].equals("Alert"))
                oAlertIndexes.add(i);
            else if (soData[3].equals("Bar"))
                oHighlightIndexes.add(i);
        }

        //Copy stuff to integer arrays for passing to adapter
        int[] oAlertFinalIndexes = new int[oAlertIndexes.size()];

        for (int i = 0; i < oAlertIndexes.size(); i++)
        {
            oAlertFinalIndexes[i] = oAlertIndexes.get(i);
        }

        int[] oHighlightFinalIndexes = new int[oHighlightIndexes.size()];

        for (int i = 0; i < oHighlightIndexes.size(); i++)
        {
            oHighlightFinalIndexes[i] = oHighlightIndexes.get(i);
        }

        try
        {
            // Zero rows only when the response holds nothing but separators. The old adapter then
            // stays in place.
            if (soRows.length > 0)
            {
                //Use the custom list adapter.
                final SpecialAdapter oSpecialAdapter = new SpecialAdapter(iContext, soValues, soKeys, null, ooIcons, false, true);
                // Both index arrays are positions in the same order as soValues.
                oSpecialAdapter.setAlertRowIndexes(oAlertFinalIndexes);
                oSpecialAdapter.setHighlightRowIndexes(oHighlightFinalIndexes);

                //Need to run on the main thread because data loads async.
                runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        // The adapter must be set on the UI thread, since LoadData runs on a
                        // worker thread.
                        ioRows = soRows;
                        ilvData.setAdapter(oSpecialAdapter);

                        // Restores the scroll position recorded by the scroll listener before this
                        // reload.
                        if (iiLastListPosition > -1)
                        {
                            ilvData.setSelection(iiLastListPosition);
                        }
                    }
                });
            }
        }
        catch (Exception e)
        {
            System.out.println(e.getMessage());
        }
    }
}
