/*
 * Fetches an event's detail rows from a web service on a fresh background thread and parses them
 * into parallel arrays of text, links, pictures and icons. It then shows those arrays in a list,
 * with rows whose fourth column is "Bar" passed to the adapter as highlighted. Tapping a row opens
 * its link in a browser, or for Schedule entries opens a calendar event editor with the parsed
 * start and end times. The data reloads on restart and every five minutes while the activity is
 * resumed, and the last scroll position is restored after each reload.
 */
package org.cyrono.AngusMobile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

public class EventDtlActivity extends Activity {
	
   /**
    * Application context, set only when extras arrive; both the web service call and the list
    * adapter use it.
    */
   private Context iContext;
   
   private ListView ilvData;
   private String isPageBlurbId;
   private String isPageBlurbDtlId;
   private String isData;
   private ProgressDialog ipdWebSvc;
   /**
    * Raw rows are kept so click handlers can split them again; the four arrays below share the
    * same row index.
    */
   private String[] ioRows;
   private String[] ioItems;
   private String[] ioLinks;
   private Object[] ioPictures;
   private Object[] ioIcons;
   private String isBlurbName;
   private String isEventName;
   /**
    * Created in onResume and cancelled in onPause.
    */
   Timer refreshTimer;
   /**
    * First visible row, updated while scrolling; -1 means no position is known yet.
    */
   private int iiLastListPosition;
   private int[]ioHighlightRowIndexes;
   /**
    * Set by the worker while a load runs, so timer refreshes skip starting a second load.
    */
   private boolean ibLoading;

   /**
    * These defaults stay in place when the intent carries no extras.
    */
   public EventDtlActivity(){
	    ibLoading = false;
	    isBlurbName = "";
	    isEventName = "";
	    isPageBlurbId = "";
	    isPageBlurbDtlId = "";
	    isData = "";
	    iiLastListPosition = -1;
   }
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.main_menu, menu);
	    return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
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
       setContentView(R.layout.event_dtl);  
              
       // Without extras the title stays unset, the ids stay empty and iContext stays null.
       Bundle extras = getIntent().getExtras(); 
       if (extras != null) {
           String lsTitle = extras.getString("title_value");  
           isPageBlurbId = extras.getString("page_blurb_id");  
           isPageBlurbDtlId = extras.getString("page_blurb_dtl_id");  
           isEventName = extras.getString("event_name");
           isBlurbName = extras.getString("blurb_name");
           
           iContext = getApplicationContext();
           
           TextView lvTitle = (TextView)this.findViewById(R.id.tvViewEventDtl);
           lvTitle.setText(lsTitle);
             
       }
       
       ilvData = (ListView)this.findViewById(R.id.lvDataEventDtl);
       ilvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    	   	 @Override
	         public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
	        	 DoClickEvent(position);
	         }
       
       });
       
       // Recording the first visible row lets LoadList scroll back to it after a reload.
       ilvData.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                try {
                	iiLastListPosition = firstVisibleItem;
                } catch (Exception e) {
                    System.out.println(e.getMessage());
                }

            }
       });

       // Initial load; ExecutorImp starts a new thread, so the UI thread never waits on the
       // network.
       ExecutorImp loExecutor=new ExecutorImp();
       try{
    	   loExecutor.execute(new NewThread());
       }catch(RejectedExecutionException | NullPointerException e){
       	 System.out.println(e);
       }  
   }
   
   /**
    * The Timer calls this on its own thread, so the check and the new load are moved to the UI
    * thread.
    */
   private void onTimerRefresh(){ 	   
	   this.runOnUiThread(timerRefresh);	   
   }
   
   private Runnable timerRefresh = new Runnable(){
       public void run(){
           // A load still in progress makes this tick do nothing; the next tick tries again.
           if(!ibLoading){
               ExecutorImp loExecutor=new ExecutorImp();
               try{
            	   loExecutor.execute(new NewThread());
               }catch(RejectedExecutionException | NullPointerException e){
               	 System.out.println(e);
               }           
           }
       }
   };
   
   @Override
   protected void onRestart() {
       super.onRestart();       
       ExecutorImp loExecutor=new ExecutorImp();
       try{
    	   loExecutor.execute(new NewThread());
       }catch(RejectedExecutionException | NullPointerException e){
       	 System.out.println(e);
       }  
   }
   
   @Override
   protected void onResume() {
       super.onResume();     
       refreshTimer = new Timer();
       TimerTask timerTask  = new TimerTask() {
           @Override
           public void run() {
               onTimerRefresh();
           }
       };
       // First run after 300000 ms, which is five minutes, then every five minutes after that.
       refreshTimer.schedule(timerTask, 300000, 300000);  //refresh every 5 minutes   
   }
   
   @Override
   protected void onPause() {
	   super.onPause();
	   // A cancelled Timer cannot be scheduled again, which is why onResume builds a new one each
	   // time.
	   refreshTimer.purge();
	   refreshTimer.cancel();
   }
   
   class NewThread implements Runnable{
		public void run(){
			// This worker's Looper never loops, so the dialog and the Toasts are shown on the UI
			// thread. prepare may run only once per thread, which holds here because ExecutorImp
			// starts a fresh thread for every load.
			Looper.prepare();  			
			try{		
				ibLoading = true;
		        
		        // The dialog is indeterminate and cannot be cancelled by the user; it stays until
		        // one of the dismiss calls below runs.
		        runOnUiThread(new Runnable() { public void run() { ipdWebSvc = ProgressDialog.show(EventDtlActivity.this,"Please...Wait","Loading " + isBlurbName + " for " + isEventName + "...",true,false); } });
		        // Blocking network call, made on this worker thread.
		        isData = WebSvcUtility.GetEventDtl(iContext, isPageBlurbId, isPageBlurbDtlId);        
		        // An empty response leaves the list unchanged and shows a failure message.
		        if(isData.length()>0){
		        	LoadData();
		        	LoadList();
		        }else{
		        	runOnUiThread(new Runnable() { public void run() { ipdWebSvc.dismiss(); Toast.makeText(EventDtlActivity.this, "Failed to load data. Please check your data connection.", Toast.LENGTH_LONG).show(); } });
		        }   
		        runOnUiThread(new Runnable() { public void run() { ipdWebSvc.dismiss(); } });
		        ibLoading = false;
			}catch(Exception e){
				System.out.println(e.getMessage()); 
				ibLoading = false;
				runOnUiThread(new Runnable() { public void run() { ipdWebSvc.dismiss(); Toast.makeText(EventDtlActivity.this, "Failed to load data. Please check your data connection.", Toast.LENGTH_LONG).show(); } });		
			}
			System.out.println("Thread executed under an executor");
		}
		
		/**
		 * Fills every per-row array from isData; column 3 is the row kind or date range, 4 and 5
		 * are text, and 6 is a link or image source.
		 */
		private void LoadData(){
			// Rows are separated by "&&#" and columns by "~~#". split with -1 keeps trailing
			// empty columns, e.g. an empty link in the last column, so each row has all seven.
			ioRows = isData.split("&&#");
			ioItems = new String[ioRows.length];
			ioLinks = new String[ioRows.length];
			ioPictures = new Object[ioRows.length];
			ioIcons = new Object[ioRows.length];
			
			List<Integer> loHighlightList = new ArrayList<Integer>();
			for(int liRow = 0 ;liRow < ioRows.length; liRow++){
				String[] laRowColumns = ioRows[liRow].split("~~#", -1);
				// Rows of kind "Bar" are collected here for highlighting, whatever the blurb type.
				if(laRowColumns[3].equals("Bar")) loHighlightList.add(liRow);

				// Ordinary Schedule rows show column 5 with a calendar icon, and their link slot
				// holds the date range from column 3 rather than a URL.
				if(isBlurbName.equals("Schedule") && !laRowColumns[3].equals("Bar")){
                    ioItems[liRow] = laRowColumns[5];
                    Bitmap loImage = BitmapFactory.decodeResource(getResources(), R.drawable.addcalendar);
                    ioIcons[liRow] = loImage;
                    ioLinks[liRow] = laRowColumns[3];
                }else{
					// Both text columns are joined, so "A" and "B" give "AB"; if only one is
					// non-empty it is used alone, and if both are empty the item stays null.
					if(laRowColumns[4].length()>0 && laRowColumns[5].length()>0){
						ioItems[liRow]= laRowColumns[4] + laRowColumns[5];
					}else{                        	
						if(laRowColumns[4].length()>0) ioItems[liRow] = laRowColumns[4];     
						if(laRowColumns[5].length()>0) ioItems[liRow] = laRowColumns[5];
					}
					ioLinks[liRow] = laRowColumns[6];
				}
				
				if(isBlurbName.equals("Photos")){
					if(laRowColumns[6].length()>0){
						BitmapFactory.Options options = new BitmapFactory.Options();
						// A sample size of 1 loads the image at full resolution.
						options.inSampleSize = 1;
						Bitmap loImage = Common.LoadImage(laRowColumns[6], options);
						ioPictures[liRow]=loImage;
					}
				}
			}
			
			// The list is copied into a plain int array for the adapter.
			ioHighlightRowIndexes = new int[loHighlightList.size()];
			for(int liI = 0;liI < loHighlightList.size();liI++) {
				ioHighlightRowIndexes[liI] = loHighlightList.get(liI);
			}				
		}
	}
	
	/**
	 * Each execute call starts a new thread, which is what lets NewThread call Looper.prepare
	 * safely.
	 */
	class ExecutorImp implements Executor{
		public void execute(Runnable runnable){
			new Thread(runnable).start();
		}
	}
   
   /**
    * The row index is read from the view's ListIndex tag; the picture and arrow handlers below do
    * the same.
    */
   public void onIconClick(View view) {
	    DoClickEvent(Integer.parseInt(view.getTag(R.string.ListIndex).toString()));
   }
   
   public void onPictureClick(View view) {
	    DoClickEvent(Integer.parseInt(view.getTag(R.string.ListIndex).toString()));
   }
   
   public void onListArrowClick(View view) {
	    DoClickEvent(Integer.parseInt(view.getTag(R.string.ListIndex).toString()));
   }
   
   /**
    * Gets its result by splitting the raw row again rather than reading the display arrays.
    */
   public void DoClickEvent(int position) {
	   String[] laColumns = ioRows[position].split("~~#", -1);
	   // Non-Schedule rows and Bar rows open column 6 in a browser, but only when it is non-empty.
	   if(!isBlurbName.equals("Schedule") || laColumns[3].equals("Bar")) {
		   if(!laColumns[6].equals("")){
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(laColumns[6]));
				startActivity(browserIntent);	   
		   }       
		}else{
		   try {
			   // Column 3 holds "start~end", each part in year_month_day_hour_minute form. Month 5
			   // becomes Calendar index 4 because Calendar months start at zero. Seconds keep the
			   // current time's value.
			   String[] laDtm = laColumns[3].split("~");
			   
			   String[] laDtmStart = laDtm[0].split("_");
			   String[] laDtmEnd = laDtm[1].split("_");
			   
			   Calendar beginTime = Calendar.getInstance();
			   beginTime.set(Integer.parseInt(laDtmStart[0]),
					         Integer.parseInt(laDtmStart[1]) - 1,
					         Integer.parseInt(laDtmStart[2]),
					         Integer.parseInt(laDtmStart[3]),
					         Integer.parseInt(laDtmStart[4]));
			   			   
			   Calendar endTime = Calendar.getInstance();
			   endTime.set(Integer.parseInt(laDtmEnd[0]),
					       Integer.parseInt(laDtmEnd[1]) - 1,
					       Integer.parseInt(laDtmEnd[2]),
					       Integer.parseInt(laDtmEnd[3]),
					       Integer.parseInt(laDtmEnd[4]));
					        
			   // An edit intent with the event item type asks a calendar app to prefill a new
			   // event, with column 4 as the title.
			   Intent intent = new Intent(Intent.ACTION_EDIT);
			   intent.setType("vnd.android.cursor.item/event");
			   intent.putExtra("beginTime", beginTime.getTimeInMillis());
			   intent.putExtra("allDay", false);
			   intent.putExtra("endTime", endTime.getTimeInMillis());
			   intent.putExtra("title", laColumns[4]);
			   startActivity(intent);
			} catch (Exception e) {
			  System.out.println(e.getMessage()); 
			  Toast.makeText(this, "Unable to add event to your calendar. Calendar application not found.", Toast.LENGTH_LONG).show();
			}
	   }
   }
   
   public void onBackClick(View view){
	   this.finish();
   }
   
   /**
    * Runs on the worker thread; only the adapter assignment is moved to the UI thread.
    */
   public void LoadList(){
	  // Without a remembered scroll position, start at the first upcoming schedule entry
	  if(iiLastListPosition<1){
	      for(int liRow = 0; liRow < ioRows.length; liRow++) {
	        String[] loColumns = ioRows[liRow].split("~~#");
	        if (isBlurbName.equals("Schedule") && !loColumns[3].equals("Bar")) {
	          try {
	        	String[] laDtm = loColumns[3].split("~");
	         	   
				String[] laDtmStart = laDtm[0].split("_");
				
    	   
	            Calendar c2 = Calendar.getInstance();
	            Calendar c = Calendar.getInstance(); 
	            // The parsed month goes in without subtracting one.
	            c.set(Integer.parseInt(laDtmStart[0]),
               	      Integer.parseInt(laDtmStart[1]),
               	      Integer.parseInt(laDtmStart[2]),
               	      Integer.parseInt(laDtmStart[3]),
               	      Integer.parseInt(laDtmStart[4]));
	            
	            // Adding one to the current month puts both calendars on the same
	            // one-month-shifted scale, so comparing them still orders the times correctly.
	            c2.set(c2.get(Calendar.YEAR),c2.get(Calendar.MONTH)+1,c2.get(Calendar.DAY_OF_MONTH),c2.get(Calendar.HOUR_OF_DAY),c2.get(Calendar.MINUTE));
	            // The first entry that starts after now becomes the position, and the loop stops;
	            // if no entry qualifies, the position stays unchanged.
	            if (c.getTime().after(c2.getTime())) {
	              iiLastListPosition = liRow;
	              break;
	            }
	          } catch (Exception e) {
	        	System.out.println(e.getMessage());
	          }
	        }
	      }
      }
	  
      try{
         if(ioRows.length>0){
            // The adapter is built off the UI thread and is only attached to the list inside the
            // runnable below.
            final SpecialAdapter loAdapter = new SpecialAdapter(iContext,ioItems,ioLinks,ioPictures,ioIcons,false,true);
            loAdapter.setHighlightRowIndexes(ioHighlightRowIndexes);

            runOnUiThread(new Runnable() {
               @Override
               public void run() {
                  ilvData.setAdapter(loAdapter);
                  // -1 means no position is known, so the list keeps its default top position.
                  if (iiLastListPosition > -1) {
                     ilvData.setSelection(iiLastListPosition);
                  }
               }
            });
         }
      }catch(Exception e){System.out.println(e.getMessage());}        
   }
}
