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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists shows fetched from the web service; tapping a row that has a url opens it in
 * CommonWebViewerActivity.
 */
public class ShowsActivity extends Activity {
	private ProgressDialog ipdWebSvc;
	private JSONArray ioRows;
	private ListView ilvData;

	private Context iContext;

	// Inflate menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater loMenuInflater = getMenuInflater();
		loMenuInflater.inflate(R.menu.main_menu, menu);
		return true;
	}

	// Menu actions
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
	} // End menu actions

	// Launch screen
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shows);

		ilvData = (ListView) findViewById(R.id.lvDataShows);

		iContext = getApplicationContext();

		// The dialog cannot be cancelled by the user (last argument false); only NewThread
		// dismisses it, after LoadData returns or throws.
		ipdWebSvc = ProgressDialog
				.show(ShowsActivity.this, "Please...Wait",
						"Loading Shows...", true, false);

		ilvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> a, View v, int i, long id) {
				String lsUrl;

				String lsDesc;

				// Position i indexes ioRows directly, since LoadData builds one adapter row per
				// array element in the same order.
				try {
					// Load up the json of the current list item
					JSONObject loJsonObject = ioRows
							.getJSONObject(i);

					// Pick out needed values
					lsUrl = loJsonObject.getString("sUrl");
					lsDesc = loJsonObject.getString("sDesc");

					// Open the show page if it has a url
					if (lsUrl.equals("")) {
					} else {
						// Rows whose sUrl is empty do nothing on tap.
						Intent loIntent = new Intent(ShowsActivity.this,
								CommonWebViewerActivity.class);
						// CLEAR_TOP: if a CommonWebViewerActivity is already in the task, the
						// activities above it are closed and it receives this intent.
						loIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

						loIntent.putExtra("title_value", "Angus Mobile - Shows");
						loIntent.putExtra("url_value", lsUrl);
						startActivity(loIntent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		// Load the data
		ExecutorImp loExecutorImp = new ExecutorImp();

		try {
			// create thread via Runnable and execute
			loExecutorImp.execute(new NewThread());
		} catch (RejectedExecutionException e) {
			System.out.println(e);
		} catch (NullPointerException e) {
			System.out.println(e);
		}
	} // End launch screen

	/**
	 * Reloads the list each time the user returns to this screen.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();

		// Load the data
		ExecutorImp loExecutorImp = new ExecutorImp();

		try {
			// create thread via Runnable and execute
			loExecutorImp.execute(new NewThread());
		} catch (RejectedExecutionException e) {
			System.out.println(e);
		} catch (NullPointerException e) {
			System.out.println(e);
		}
	}

	public void onEmailClick(View v) {
		Common.SendAAAEmail(this);
	}

	public void onPhoneClick(View v) {
		Common.CallAAA(this);
	}

	/**
	 * Runs on the NewThread worker. Status 1 means success; each row's text is "date desc loc",
	 * e.g. "Mar 4 Bull Sale Denver".
	 */
	public void LoadData() throws JSONException {
		JSONObject loJsonReturn = new JSONObject();
		String[] loItems;
		String[] loLinks;

		String lsMessage;
		int liStatus;

		String lsDate;
		String lsDesc;
		String lsLoc;
		String lsUrl;

		// List of shows
		loJsonReturn = WebSvcUtility.GetMobileData(iContext, "GetShowsJson");
		lsMessage = loJsonReturn.getString("sReturn_Message");
		liStatus = loJsonReturn.getInt("iReturn_Status");

		// If selection was successful
		if (liStatus == 1) {
			// Kept local until the adapter is set, so taps index the rows shown.
			final JSONArray loRows = loJsonReturn.optJSONArray("showsList");

			loItems = new String[loRows.length()];
			loLinks = new String[loRows.length()];

			// Go through the rows that are returned
			for (int i = 0; i < loRows.length(); i++) {
				// Load up the json of the current list item
				JSONObject loJsonObject = loRows.getJSONObject(i);

				// Pick out needed values for the row text
				lsDate = loJsonObject.getString("sDate");
				lsDesc = loJsonObject.getString("sDesc");
				lsLoc = loJsonObject.getString("sLoc");
				lsUrl = loJsonObject.getString("sUrl");
				String lsSort = loJsonObject.getString("sSort");

				// Append values to create the row text
				loItems[i] = lsDate + " " + lsDesc + " " + lsLoc;

				loLinks[i] = lsUrl;
			}

			// An empty list leaves any earlier adapter in place.
			if (loRows.length() > 0) {
				final SpecialAdapter loAdapter = new SpecialAdapter(iContext, loItems,
						loLinks, null, false, false);
				
				Runnable r = new Runnable() {
					public void run() {
						ioRows = loRows;
						ilvData.setAdapter(loAdapter);
					}
				};
				
				// The ListView may only be changed on the UI thread.
				runOnUiThread(r);
			}
		} else {
			// Runs on the worker thread, whose Looper never loops; the Toast is shown on the UI thread.
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(
							ShowsActivity.this,
							"Failed to load data. Please check your data connection.",
							Toast.LENGTH_LONG).show();
				}
			});
		}
	}

	/**
	 * Starts a fresh thread for each task; nothing is queued or reused.
	 */
	class ExecutorImp implements Executor {
		public void execute(Runnable r) {
			new Thread(r).start();
		} // end execute
	} // end nested class ExecutorImp 

	// Inner class: loads the data on a worker thread
	class NewThread implements Runnable {

		public void run()
		{
			// Gives this worker thread a Looper (LoadData shows its Toast on the UI thread).
			Looper.prepare();

			try {
				LoadData();
			} catch (Exception ex) {
				System.out.println(ex.getMessage());
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(ShowsActivity.this,
								"Failed to load data. Please check your data connection.",
								Toast.LENGTH_LONG).show();
					}
				});
			}

			// Reached whether or not LoadData threw, so the dialog closes on failure too.
			ipdWebSvc.dismiss();
			System.out.println("Thread executed under an executor");
		}
	}

}
