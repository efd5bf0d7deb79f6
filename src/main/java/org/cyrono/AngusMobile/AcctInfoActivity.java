/*
 * Fetches the member's account information from a web service on a background thread and shows it
 * in a list. The response is split into records on "&&#" and each record into fields on "~~#".
 * Credentials come from shared preferences, and the paging index comes from the launching intent.
 * LoadData runs on a worker thread started by NewThread through ExecutorImp, updates views through
 * runOnUiThread, and the worker then dismisses the progress dialog. A tapped row either fetches
 * the next page or opens its detail URL in CommonWebViewerActivity. The two pay buttons are shown
 * only when the last response held matching links.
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
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import valvadex.ai_angusanalytics.AngusMobile.R;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

public class AcctInfoActivity extends Activity{

	private ListView ilvData;
	private String isMemberCode = "";
	private String isPassword = "";
	private Context iContext;
	/**
	 * Records from the latest response, indexed by list position in the click listener. They are
	 * written on the worker thread and read on the UI thread.
	 */
	private String[] ioRows;
	/**
	 * Paging index sent to GetAcctInfo. It starts at "0" and is replaced by the intent extra and
	 * by field 1 of a "more data" row.
	 */
	private String isLastRowIndex = "0";
	private ProgressDialog ipdWebSvc;
	private String isData = "";
	private TextView itvBalanceDue;
	private String isPayMemDuesUrl = "";
	private String isPayBalUrl = "";
	private Button ibtnPayBalData;
	private Button ibtnPayMemDuesData;
	/**
	 * Both flags are set by LoadData on the worker thread and read inside its UI-thread runnable.
	 */
	private boolean bPayBalVisible;
	private boolean bPayDuesVisible;

	public boolean onCreateOptionsMenu(Menu main_menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.main_menu, main_menu);
	    return true;
	}
	public boolean onOptionsItemSelected(MenuItem item) {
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
        setContentView(R.layout.acct_info);
        ilvData = (ListView) findViewById(R.id.lvDataAcctInfo);
        itvBalanceDue = (TextView) findViewById(R.id.txtBalanceDue);
        ibtnPayBalData = (Button) findViewById(R.id.btnPayBalance);
        ibtnPayMemDuesData = (Button) findViewById(R.id.btnPayMemDues);
        bPayBalVisible = true;
        bPayDuesVisible = true;

		//Get extra stuff passed to this activity from calling activity
		Bundle extras = this.getIntent().getExtras();
		if(extras != null) {
			 // If the extras exist but lack a key, Bundle.getString returns null and overwrites
			 // that field's default.
			 isLastRowIndex = extras.getString("sLastRowIndex");
			 isPayBalUrl = extras.getString("PayBalUrl");
			 isPayMemDuesUrl = extras.getString("PayMemDuesUrl");
		}

        iContext = this.getApplicationContext();

        // Indeterminate and not cancelable, so the screen stays blocked until NewThread dismisses
        // it.
        ipdWebSvc = ProgressDialog.show(this, "Please...Wait", "Loading Account Information...", true, false);

        ibtnPayBalData.setVisibility(View.VISIBLE);
        ibtnPayMemDuesData.setVisibility(View.VISIBLE);

	    SharedPreferences loPrefs = this.getSharedPreferences("AngusMobilePrefs", MODE_PRIVATE);
	    isMemberCode = loPrefs.getString("MainMemberCode", "");
	    isPassword = loPrefs.getString("Wwd", "");

	    ilvData = (ListView) findViewById(R.id.lvDataAcctInfo);
	    ilvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    			@Override
    			public void onItemClick(AdapterView<?> parent,
    					final View view, int position, long id) {
    				// Fields are split on ~~#. Field 1 holds the row's index, and an empty or missing
    				// index makes the row do nothing on tap.
    				final String[] loFields = ioRows[position].split("~~#", -1);
    				if (loFields.length > 1 && !loFields[1].equals("")) {
    					// A "more data" row shows a new dialog, stores its index as the cursor,
    					// and runs LoadData again on a new thread. That call replaces ioRows and
    					// the list adapter.
    					if (loFields[0].equals("Click here for more data...")) {
    				        ipdWebSvc = ProgressDialog.show(AcctInfoActivity.this, "Please...Wait", "Loading Account Information...", true, false);

    						isLastRowIndex = loFields[1];
    				        ExecutorImp obj = new ExecutorImp();
    				        	try {
    				        			// Passing runnable class object to execute method
		   				        		obj.execute(new NewThread());
    				        		}
    				        		catch(RejectedExecutionException ex) {
    				        			System.out.println(ex);
    				        		}
	        			            catch (NullPointerException ex) {
				        			  System.out.println(ex);
				        			}
    					}
    					else {
    						// The detail view reads field 4, so it expects the row to have at
    						// least five fields.
    						openDtlView(loFields);
    					}
    				}
    			}
    	  	 });

	    //Call web service, get results
	    ExecutorImp obj = new ExecutorImp();
        	try {
        			// Passing runnable class object to execute method
	        		obj.execute(new NewThread());
        		}
        		catch(RejectedExecutionException ex) {
        			System.out.println(ex);
        		}
	            catch (NullPointerException ex) {
    			  System.out.println(ex);
    			}
    }

	//open up webviewer to respective detail info
	private void openDtlView(String[] loFields) {
		// Field 4 of the record holds the URL for the detail page.
		Intent loIntent = new Intent(AcctInfoActivity.this, CommonWebViewerActivity.class);
		loIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		loIntent.putExtra("title_value", "Angus Mobile - Account Info");
		loIntent.putExtra("url_value", loFields[4]);
		startActivity(loIntent);
	}

    public void onBackClick(View view) {
    	finish();
    }

    public void LoadData() {

    	isData = "";
    	// This is a blocking network call, so LoadData must run off the UI thread, as NewThread
    	// does.
    	isData = WebSvcUtility.GetAcctInfo(iContext, isMemberCode, isPassword, isLastRowIndex);

    	// Split's default limit drops trailing empty strings, and an empty response still yields
    	// one element.
    	String[] loRows = isData.split("&&#");
    	ioRows = loRows;
    	// When exactly one record has a non-empty index, the detail page opens directly and this
    	// screen closes without showing the list. For example, "Dues~~#12~~#a~~#b~~#url" opens
    	// "url".
    	if (loRows.length == 1) {
			String[] loFields = loRows[0].split("~~#", -1);
			if (loFields.length > 1 && !loFields[1].equals("")) {
    			openDtlView(loFields);
    			finish();
    			return;
			}
    	}

    	String[] loRows2 = isData.split("&&#");
    	ioRows = loRows2;
    	String[] loArrowVals = new String[loRows2.length];
    	String[] loArrowNums = new String[loRows2.length];
    	boolean bPayBalFound = false;
    	boolean bPayDuesFound = false;

    	for(int i=0; i<ioRows.length; i++) {
    		String[] loFields = ioRows[i].split("~~#", -1);
    		// These two fixed texts are shown on their own instead of being built from fields 1 to
    		// 3.
    		if (loFields[0].equals("Click here for more data...") || loFields[0].equals("No account information found.")) {
    			loArrowVals[i] = loFields[0];
    		}
    		else {
    			// Field 0 of the second record (index 1) fills the balance line. For example,
    			// "$120.00~~#..." shows "Balance on Account: $120.00".
    			if (i == 1) {
        			runOnUiThread(new Runnable() {
        				public void run() {
        					itvBalanceDue.setText("Balance on Account: " + loFields[0].toString());
        				}
        			});
    			}
    			// Non-empty fields 1 to 3 are joined with newlines, so this needs at least four
    			// fields. For example, [x, A, "", C] gives "A\nC" and [x, "", B, ""] gives "\nB".
    			String sFieldVals = "";
    			if (!loFields[1].equals("")) {
    				sFieldVals = loFields[1].toString();
    			}
    			if (!loFields[2].equals("")) {
    				sFieldVals = sFieldVals + "\n" + loFields[2].toString();
    			}
    			if (!loFields[3].equals("")) {
    				sFieldVals = sFieldVals + "\n" + loFields[3].toString();
    			}
    			loArrowVals[i]=sFieldVals;
    		}
    		// The record's index, or "" when there is none, is passed to the adapter alongside the
    		// display text.
    		loArrowNums[i] = loFields.length > 1 ? loFields[1] : "";
    		// Field 5 may carry the balance link and field 6 the dues link. The link found in this
    		// response is kept.
    		if (loFields.length > 5 && loFields[5].contains("PayOnline")) {
    			// A later record with a link overwrites one found earlier in the same response.
    			isPayBalUrl = loFields[5].toString();
    			bPayBalFound = true;
    		}
    		if (loFields.length > 6 && loFields[6].contains("PayMemberDues")) {
    			isPayMemDuesUrl = loFields[6].toString();
    			bPayDuesFound = true;
    		}
    	}
		// Visibility follows only this response. A URL that arrived in the extras stays stored,
		// but its button is hidden when the response has no link.
		bPayBalVisible = bPayBalFound;
		bPayDuesVisible = bPayDuesFound;
		runOnUiThread(new Runnable() {
			public void run() {
				if (!bPayBalVisible) {
					ibtnPayBalData.setVisibility(View.GONE);
				}
				else {
					ibtnPayBalData.setVisibility(View.VISIBLE);
				}

				if (!bPayDuesVisible) {
					ibtnPayMemDuesData.setVisibility(View.GONE);
				}
				else {
					ibtnPayMemDuesData.setVisibility(View.VISIBLE);
				}
			}
		});

    	if (ioRows.length > 0) {
			final SpecialAdapter loAdapter = new SpecialAdapter(iContext, loArrowVals, loArrowNums, null, false, false);

			// The adapter is built on the worker thread but must be attached on the UI thread.
			runOnUiThread(new Runnable() {
				public void run() {
					ilvData.setAdapter(loAdapter);
				}
			});
	    }

    }

    public void onPayBalanceDataClick(View view) {
    	try {
            Intent loIntent = new Intent(this, CommonWebViewerActivity.class);

            loIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            loIntent.putExtra("title_value", "Angus Mobile - Account Info");
            // Uses the URL from the latest response that had one, otherwise the value from the
            // extras.
            loIntent.putExtra("url_value", isPayBalUrl);
            startActivity(loIntent);
        }
        catch (Exception e) {
          System.out.println(e.getMessage());
        }
    }

    public void onPayMemDuesClick(View view) {
    	try {
            Intent loIntent = new Intent(this, CommonWebViewerActivity.class);

            loIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            loIntent.putExtra("title_value", "Angus Mobile - Account Info");
            loIntent.putExtra("url_value", isPayMemDuesUrl);
            startActivity(loIntent);
        }
        catch (Exception e) {
          System.out.println(e.getMessage());
        }
    }

    public void onListArrowClick(View view) {
    }

    /**
     * Starts a new thread for every task with no pooling, so each "more data" tap gets its own
     * thread.
     */
    class ExecutorImp implements Executor {
        @Override
        public void execute(Runnable r) {
             new Thread(r).start();
        }
     }

     class NewThread implements Runnable {
    	 public void run() {
        	 // Gives this worker thread a Looper, which Android requires before a Handler can be
        	 // created on it; loop() is never started.
        	 Looper.prepare();
	      try {
			    LoadData();
				//dismiss progress dialog
				ipdWebSvc.dismiss();
	        }
	        catch(Exception e) {
			  // On failure the message is printed and the dialog is still dismissed, so the screen
			  // does not stay blocked.
			  System.out.println(e.getMessage());
			  ipdWebSvc.dismiss();
	        }
            System.out.println("Thread executed under an executor");
        }
	}
}
