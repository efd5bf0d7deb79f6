/*
 * Lists reference links fetched from the web service, and reloads them each time the screen is
 * created or restarted. Each load runs NewThread on a new thread. NewThread posts the progress
 * dialog to the UI thread, runs LoadData and posts either a failure Toast or nothing, then posts
 * the dismissal. LoadData splits the reply into label and link columns and sets the list adapter
 * on the UI thread. Tapping a row opens its link with ACTION_VIEW, and the arrow opens a URL in
 * the in-app viewer.
 */
package org.cyrono.AngusMobile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import valvadex.ai_angusanalytics.AngusMobile.R;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

public class RefLinksActivity extends Activity {
    private Context iContext ;
	private ListView ilvData;
	/**
	 * Rows of the latest reply. The click handler splits the tapped row again to get its link.
	 */
	private String[] ioRows;
	private String isData = "";
	/**
	 * A fresh dialog is created on the UI thread by every NewThread run.
	 */
	private ProgressDialog ipdWebSvc;
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
	    switch (item.getItemId()) {
	        case R.id.exit_app:
	            Common.ExitApp();
	            return true;
	        case R.id.go_settings:
		    	Common.GoSettings(this);
	            return true;
	        case R.id.go_home:
	        	Common.GoHome(this);
	            return true;	        
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		
		setContentView(R.layout.ref_links);
		
		ilvData = (ListView)  findViewById(R.id.lvDataLinks);
		iContext  = getApplicationContext();
		
		ilvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Field two of a row is the link. An empty or missing link is ignored; any other is handed to
				// whichever app handles ACTION_VIEW for it.
				String[] arr = ioRows[position].split("~~#");

				if (arr.length > 1 && !arr[1].equals("")){
				
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(arr[1]));
					startActivity(intent);
				}
			}
		});

		// Initial load. onRestart repeats it.
		Executor executor = new ExecutorImp();

		try {
			executor.execute(new NewThread());
		}
		catch (RejectedExecutionException | NullPointerException err) {
			System.out.println(err);
		}
	}
	
	/**
	 * Runs each time the activity comes back from being stopped, for example after returning from
	 * the browser, so the links are fetched again.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		
		Executor executor = new ExecutorImp();

		try {
			executor.execute(new NewThread());
		}
		catch (RejectedExecutionException | NullPointerException err) {
			System.out.println(err);
		}
	} 
	
	class NewThread implements Runnable {
		public void run() {
			Looper.prepare();
			try {
                // The dialog and the Toast are posted to the UI thread, as this worker's Looper
                // never loops; posted in order, the dialog shows before either path dismisses it.
                runOnUiThread(new Runnable() {
                    public void run() {
                        ipdWebSvc = ProgressDialog.show(RefLinksActivity.this, "Please...Wait", "Loading Reference Links...",true, false);
                    }
                });
                LoadData();
				// An empty reply shows a Toast. The dialog is still dismissed by the post that
				// follows.
				if (isData.length() == 0){
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(RefLinksActivity.this, "Failed to load data. Please check your data connection.", Toast.LENGTH_LONG).show();
                        }
                    });
				}
                runOnUiThread(new Runnable() {
                    public void run() {
                        ipdWebSvc.dismiss();
                    }
                });
			} catch (Exception e) {
				System.out.println(e.getMessage());
                runOnUiThread(new Runnable() {
                    public void run() {
                        ipdWebSvc.dismiss();
                    }
                });
			}
            System.out.println("Thread executed under an executor");
		}
	};
	
    class ExecutorImp implements Executor {
        public void execute(Runnable r) {
            new Thread(r).start();
        }
    }

	/**
	 * The URL comes from the tag of the row's arrow image. An empty tag does nothing; otherwise
	 * the in-app viewer opens it under a fixed title.
	 */
	public void onListArrowClick(View v) {
		ImageView imgArrow = (ImageView) v.findViewById(R.id.listArrow);
		String isUrl = String.valueOf(imgArrow.getTag());

		if (!isUrl.equals("")){
			Intent myIntent = new Intent(this, CommonWebViewerActivity.class);
			myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
					
			myIntent.putExtra("title_value", "Angus Mobile - Link");
			myIntent.putExtra("url_value", String.valueOf(imgArrow.getTag()));
			
			startActivity(myIntent);	
		}
	}	

	/**
	 * Email and phone actions are passed on to Common.
	 */
	public void onEmailClick(View v) {
		Common.SendAAAEmail(this);
	}
	
	public void onPhoneClick(View v) {
		Common.CallAAA(this);
	}	
	
	/**
	 * The link service is called without credentials, using only the application context.
	 */
	public void LoadData(){
		isData = WebSvcUtility.GetRefLinks(iContext);
		
		// Rows use the same "&&#" and "~~#" separators. Column one is the label and column two the
		// link; a row without a second field has no link.
		ioRows = isData.split("&&#"); 
		
		String[] tableColumnOne = new String[ioRows.length];
		String[] tableColumnTwo = new String[ioRows.length];
		Object[] loPictures = null;
		String[] arr;
		for (int i = 0; i < ioRows.length; i++) {
			arr = ioRows[i].split("~~#");
			tableColumnOne[i] = arr[0];
			// String.split drops trailing empty strings, so "Home~~#" gives just ["Home"], and
			// this guard stores "" as its link.
			tableColumnTwo[i] = arr.length > 1 ? arr[1] : "";
		}

		// An empty reply splits into one empty row, so the list then shows a single blank entry.
		if (ioRows.length > 0) {
			final SpecialAdapter loAdapter = new SpecialAdapter(iContext, tableColumnOne, tableColumnTwo, loPictures, false, false);					
			runOnUiThread(new Runnable() {
				public void run() {
					ilvData.setAdapter(loAdapter);
				}
			});
		}			
	}
}
