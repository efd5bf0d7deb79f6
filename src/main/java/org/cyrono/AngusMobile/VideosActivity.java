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
 * Lists videos from the web service. It starts with featured videos only; the "click here" row
 * reloads the full list.
 */
public class VideosActivity extends Activity {
	private String[] ioItems;
	private String[] ioLinks;
	private Object[] ioPictures;
	private ProgressDialog ipdWebSvc;
	private JSONArray ioRows;
	private ListView ilvData;

	private String isData = "";
	private Context iContext;

	/**
	 * Passed to GetVideos: "T" asks for featured only, "F" for all videos.
	 */
	private String isFeaturedOnlyTF = "T";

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
		setContentView(R.layout.videos);

		ilvData = (ListView) findViewById(R.id.lvDataVideos);

		iContext = getApplicationContext();

		ipdWebSvc = ProgressDialog
				.show(VideosActivity.this, "Please...Wait",
						"Loading Videos...", true, false);

		ilvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> a, View v, int i, long id) {
				String lsVideoTitle;
				String lsVideoDesc;
				String lsImageUrl;
				String lsVideoUrl;
				String lsSort;

				try {
					// Load up the json of the current list item
					JSONObject loJsonObject = ioRows
							.getJSONObject(i);

					// Set to "F" on any tap, before the title check, so a later onRestart reload
					// fetches all videos even after opening a single one.
					isFeaturedOnlyTF = "F";

					// Pick out needed values
					lsVideoTitle = loJsonObject.getString("sVideoTitle");
					lsVideoDesc = loJsonObject.getString("sVideoDesc");
					lsImageUrl = loJsonObject.getString("sImageUrl");
					lsVideoUrl = loJsonObject.getString("sVideoUrl");
					lsSort = loJsonObject.getString("sSort");

					// "click here" is matched case-insensitively anywhere in the title; that row
					// reloads the list instead of opening a url.
					if (lsVideoTitle.toLowerCase().contains("click here")) {
						isFeaturedOnlyTF = "F";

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
					else
					{
						// Open the video if it has a url
						if (lsVideoUrl.equals("")) {
						} else {
							// Start the action of viewing the video
							Intent loFollowupIntent = new Intent(
									Intent.ACTION_VIEW,
									android.net.Uri.parse(lsVideoUrl));
							startActivity(loFollowupIntent);
						}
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

	public void onPictureClick(View v) throws JSONException {
		String lsVideoTitle;
		String lsVideoDesc;
		String lsImageUrl;
		String lsVideoUrl;
		String lsSort;

		int liIndex;

		// The row position that SpecialAdapter stored under the ListIndex key on the picture view.
		liIndex = Integer.parseInt((v.getTag(R.string.ListIndex).toString()));

		JSONObject loJsonObject = ioRows.getJSONObject(liIndex);

		// Pick out needed values
		lsVideoTitle = loJsonObject.getString("sVideoTitle");
		lsVideoDesc = loJsonObject.getString("sVideoDesc");
		lsImageUrl = loJsonObject.getString("sImageUrl");
		lsVideoUrl = loJsonObject.getString("sVideoUrl");
		lsSort = loJsonObject.getString("sSort");

		// Open video
		if (lsVideoTitle.toLowerCase().contains("click here")) {
			isFeaturedOnlyTF = "F";
			// Like a list tap, this reload runs LoadData, with its network call and image loads,
			// on a worker thread.
			ExecutorImp loExecutorImp = new ExecutorImp();

			try {
				// create thread via Runnable and execute
				loExecutorImp.execute(new NewThread());
			} catch (RejectedExecutionException e) {
				System.out.println(e);
			} catch (NullPointerException e) {
				System.out.println(e);
			}
		} else if (!lsVideoUrl.equals("")) {
			Intent loFollowupIntent = new Intent(Intent.ACTION_VIEW,
					android.net.Uri.parse(lsVideoUrl));
			startActivity(loFollowupIntent);
		}
	}

	public void onEmailClick(View v) {
		Common.SendAAAEmail(this);
	}

	public void onPhoneClick(View v) {
		Common.CallAAA(this);
	}

	/**
	 * Builds each row as HTML, e.g. title "Sale" and description "Bulls" give
	 * "<b>Sale</b><br>Bulls"; the description part is left out when empty.
	 */
	private void LoadData() throws JSONException {
		JSONObject loJsonReturn = new JSONObject();

		String lsMessage;
		int liStatus;

		String lsVideoTitle;
		String lsVideoDesc;
		String lsImageUrl;
		String lsVideoUrl;
		String lsSort;

		// List of videos
		loJsonReturn = WebSvcUtility.GetVideos(iContext, isFeaturedOnlyTF);
		lsMessage = loJsonReturn.getString("sReturn_Message");
		liStatus = loJsonReturn.getInt("iReturn_Status");

		// If selection was successful
		if (liStatus == 1) {
			ioRows = loJsonReturn.optJSONArray("vidoesList");

			ioItems = new String[ioRows.length()];
			ioLinks = new String[ioRows.length()];
			ioPictures = new Object[ioRows.length()];

			// Go through the rows that are returned
			for (int i = 0; i < ioRows.length(); i++) {
				// Load up the json of the current list item
				JSONObject loJsonObject = ioRows.getJSONObject(i);

				// Pick out needed values for html string
				lsVideoTitle = loJsonObject.getString("sVideoTitle");
				lsVideoDesc = loJsonObject.getString("sVideoDesc");
				lsImageUrl = loJsonObject.getString("sImageUrl");
				lsVideoUrl = loJsonObject.getString("sVideoUrl");
				lsSort = loJsonObject.getString("sSort");

				// Append values to create HTML string
				String lsItem = "<b>" + lsVideoTitle + "</b>";
				if (!lsVideoDesc.equals("")) {
					lsItem += "<br>" + lsVideoDesc;
				}

				// Give the "view all" row a link
				if (lsVideoTitle.toLowerCase().contains("click here")) {
					// A non-empty link gives the view-all row the arrow and keeps it out of
					// SpecialAdapter's branch that disables rows without links.
					lsVideoUrl = "Click here to view all...";
				}

				ioItems[i] = lsItem;
				ioLinks[i] = lsVideoUrl;

				// If it comes with an image url
				if (lsImageUrl.equals("")) {
					ioPictures[i] = null;
				} else {
					BitmapFactory.Options loOptions = new BitmapFactory.Options();
					// 1 decodes at full size; 2 would halve each dimension.
					loOptions.inSampleSize = 1;

					// Images are downloaded one after another on this thread before the list is
					// shown.
					ioPictures[i] = Common.LoadImage(lsImageUrl, loOptions);
				}
			}

			if (ioRows.length() > 0) {
				// The last argument true makes SpecialAdapter render each item through
				// Html.fromHtml.
				final SpecialAdapter loAdapter = new SpecialAdapter(this, ioItems,
						ioLinks, ioPictures, false, true);
				
				Runnable r = new Runnable() {
					public void run() {
						ilvData.setAdapter(loAdapter);
					}
				};
				
				// The ListView may only be changed on the UI thread.
				runOnUiThread(r);
			}
		} else {
			// This worker thread's Looper never loops, so the Toast is shown on the UI thread.
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(
							VideosActivity.this,
							"Failed to load data. Please check your data connection.",
							Toast.LENGTH_LONG).show();
				}
			});
		}
	}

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
			}

			// Reached whether or not LoadData threw, so the dialog closes on failure too.
			ipdWebSvc.dismiss();
			System.out.println("Thread executed under an executor");
		}
	}

}
