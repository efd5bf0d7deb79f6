/*
 * Fetches and lists the detail rows of one lot picked in PerLotSearchResultsActivity. onCreate
 * reads the lot keys from the extras and two saved values from the "AngusMobilePrefs" file, then
 * starts NewThread on a fresh thread; NewThread posts a progress dialog, runs LoadData and posts
 * the dismiss. LoadData calls WebSvcUtility.GetPerLotSearchDtl, splits the reply into rows on
 * "&&#" and fields on "~~#", formats text by isPerfActionCt and hands rows and adapter to the UI
 * thread. Tapping the paging row refetches from its index; other rows open field 20 in
 * CommonWebViewerActivity.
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

import valvadex.ai_angusanalytics.AngusMobile.R;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

public class PerLotSearchDtlActivity extends Activity
{
	/**
	 * Created by a runnable NewThread posts to the UI thread and dismissed by a later posted one,
	 * so it is touched only on the UI thread.
	 */
	private ProgressDialog ipdWebSvc;

	private ListView ilvData;
	private Context iContext;

	private String isProcessDt = "";
	private String isMemberCode = "";
	private String isPassword = "";
	private String isLotId = "";
	private String isTestNum = "";
	private String isPerfActionCt = "";
	private String isBreedingSeasonCt = "";
	private String isBreedingSeasonYr = "";
	private String isSlaughterDt = "";
	/**
	 * Empty on the first fetch; a paging tap sets it to the marker row's second field before
	 * fetching again.
	 */
	private String isLastRowIndex = "";
	
	private String isData = "";
	private String isUrl = "";
	/**
	 * Rows the list currently shows, indexed by list position; null until the first load's UI
	 * runnable runs.
	 */
	private String[] ioRows;

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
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

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.per_lot_search_dtl);

		// get params from caller
		Bundle loExtras = getIntent().getExtras();
		// When the bundle exists but lacks a key, getString gives null for that field rather than
		// "".
		if (loExtras != null)
		{
			isProcessDt = loExtras.getString("ProcessDt");
			isLotId = loExtras.getString("LotId");
			isTestNum = loExtras.getString("TestNum");
			isPerfActionCt = loExtras.getString("PerfActionCt");
			isBreedingSeasonCt = loExtras.getString("BreedingSeasonCt");
			isBreedingSeasonYr = loExtras.getString("BreedingSeasonYr");
			isSlaughterDt = loExtras.getString("SlaughterDt");
		}
		else
		{
			isProcessDt = "";
			isLotId = "";
			isTestNum = "";
			isPerfActionCt = "";
			isBreedingSeasonCt = "";
			isBreedingSeasonYr = "";
			isSlaughterDt = "";
		}

		// load the login name and password from the shared prefs file
		SharedPreferences loPrefs = this.getSharedPreferences("AngusMobilePrefs", MODE_PRIVATE);
		isMemberCode = loPrefs.getString("MainMemberCode", "");
		isPassword = loPrefs.getString("Wwd", "");

		iContext = getApplicationContext();

		ilvData = (ListView) findViewById(R.id.lvDataAhirWorkDtl);
		ilvData.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> av, View v, int position, long id)
				{
					// Fields are split on the literal "~~#"; the marker texts compared below must
					// match the service's row text exactly.
					String[] loDtl = ioRows[position].split("~~#");
					if (loDtl[0].equals("Click here for more data..."))
					{
						// The fetched page replaces the list instead of adding to it, because
						// LoadData builds the adapter only from the new rows.
						isLastRowIndex = loDtl[1];
						ExecutorImp loExecutor;
						loExecutor = new ExecutorImp();

						try
						{
							// Each paging tap starts its own thread through ExecutorImp, and that
							// thread shows a fresh progress dialog.
							loExecutor.execute(new NewThread());
						}
						catch (RejectedExecutionException loEx)
						{
							System.out.println(loEx);
						}
						catch (NullPointerException loEx)
						{
							System.out.println(loEx);
						}
					}
					else if (loDtl[0].equals("No animals found. Try changing search criteria."))
					{
						// do nothing	
					}
					else
					{
						// An empty field 20 makes the tap do nothing.
						isUrl = loDtl[20];
						if (loDtl[20].equals(""))
						{
							// no url available - do nothing
						}
						else
						{
							openDtlView(loDtl);
						}
					}
				}
			});

		// The first fetch runs with isLastRowIndex still empty.
		ExecutorImp loExecutor = new ExecutorImp();

		try
		{
			loExecutor.execute(new NewThread());
		}
		catch (RejectedExecutionException loEx)
		{
			System.out.println(loEx);
		}
		catch (NullPointerException loEx)
		{
			System.out.println(loEx);
		}
	}

	/**
	 * Does what a tap on the arrow's own row does (the adapter tags it with the row's position).
	 */
	public void onListArrowClick(View view)
	{
		ilvData.performItemClick(view, (Integer) view.getTag(R.string.ListIndex), 0);
	}

	/**
	 * Reached only for a non-marker row with a non-empty field 20, which becomes the web viewer's
	 * URL under a fixed title.
	 */
	private void openDtlView(final String[] inDtl)
	{
		Intent loIntent = new Intent(PerLotSearchDtlActivity.this, CommonWebViewerActivity.class);

		loIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		loIntent.putExtra("title_value", "Angus Mobile - AHIR - Work History");
		loIntent.putExtra("url_value", inDtl[20]);

		PerLotSearchDtlActivity.this.startActivity(loIntent);
	}

	public void onBackClick(View view)
	{
		finish();
	}

	/**
	 * Runs on the worker thread. It blocks on the service call, and only the swap of rows and adapter is
	 * posted to the UI thread.
	 */
	public void LoadData()
	{
		// retrieve service data from web service
		isData = WebSvcUtility.GetPerLotSearchDtl(this.iContext,
					isMemberCode,
					isPassword,
					isPerfActionCt,
					isLotId,
					isBreedingSeasonCt,
					isBreedingSeasonYr,
					isProcessDt,
					isSlaughterDt,
					isTestNum,
					isLastRowIndex);
		
		// parse records from returned data; ioRows is replaced with the adapter on the UI thread
		final String[] loRows = isData.split("&&#");
				
		// Parallel to loRows: index i holds the text and field 20 of row i, so list positions line
		// up with ioRows.
		String[] loMenuText;
		String[] loMenuUrl;

		String[]loRecs;
		loMenuText = new String[loRows.length];
		loMenuUrl = new String[loRows.length];
		for (int i = 0; i < loRows.length; i++)
		{
			// Every row, the two marker rows included, must split into at least 21 fields, because
			// field 20 is read for each row at the end of the loop.
			loRecs = loRows[i].split("~~#");
			if (loRecs[0].equals("Click here for more data...") || loRecs[0].equals("No animals found. Try changing search criteria."))
				loMenuText[i] = loRecs[0];
			else
			{
				// The layout depends on the isPerfActionCt code; the codes tested below are
				// distinct, so at most one branch fires, and a code matching none leaves the row's
				// text null.
				if (isPerfActionCt.equals("1202"))
				{
					loMenuText[i] = "Assn Num:" + loRecs[3]
									+ '\n' + "Name:" + loRecs[4]
									+ '\n' + "Birth Date:" + loRecs[7]
									+ "  Dam Tag:" + loRecs[10];
				}
				
				// These five codes share the fullest layout, drawing on fields 2 to 11.
				if (isPerfActionCt.equals("1203") || isPerfActionCt.equals("1204") || isPerfActionCt.equals("1206") || isPerfActionCt.equals("1209") || isPerfActionCt.equals("1240"))
				{
					loMenuText[i] = "Sex:" + loRecs[2]
									+ "  Assn Num:" + loRecs[3]
									+ '\n' + "Name:" + loRecs[4]
									+ '\n' + "Tatt/Brand:" + loRecs[5] + "  Tag:" + loRecs[6]
									+ '\n' + "Birth Dt:" + loRecs[7] + "  " + loRecs[8] + "  " + loRecs[11]
									+ '\n' + "Dam Assn:" + loRecs [9] + "  Dam Tag:" + loRecs[10];
				}
				
				// Like the shared layout, but with name and tattoo on one line and no tag fields.
				if (isPerfActionCt.equals("1231"))
				{
					loMenuText[i] = "Sex:" + loRecs[2]
									+ "  Assn Num:" + loRecs[3]
									+ '\n' + "Name:" + loRecs[4]
									+ "  Tatt/Brand:" + loRecs[5]
									+ '\n' + "Birth Dt:" + loRecs[7] + "  " + loRecs[8] + "  " + loRecs[11]
									+ '\n' + "Dam Assn:" + loRecs [9];									
				}
				
				// The only layout that reads fields 12 to 19.
				if (isPerfActionCt.equals("1210"))
				{
					loMenuText[i] = "Tatt/Brand:" + loRecs[5] + "  Tag:" + loRecs[6]
									+ '\n' + "Assn:" + loRecs[3] + "  Birth Dt:" + loRecs[7]
									+ '\n' + "Process Dt:" + loRecs[12] + "  Disposal Dt:" + loRecs[13] + "  Measure Dt:" + loRecs[14]
									+ '\n' + "WT:" + loRecs[15] + "   HT:" + loRecs[16] + "  Condition:" + loRecs[17]
									+ '\n' + "Temper:" + loRecs[18] + "  Disposal:" + loRecs[19];
				}
			}

			// Field 20 is also the URL the tap handler opens through openDtlView.
			loMenuUrl [i] = loRecs[20]; 
		}

		if (loRows.length > 0)
		{
			// Built on this worker thread; only the handover to the ListView below needs the UI
			// thread.
			final SpecialAdapter loAdapter = new SpecialAdapter(iContext, loMenuText, loMenuUrl, null, false, false);			    

			// set the rows and the list adapter on the UI thread
			Runnable loRun = new Runnable()
			{
				@Override
				public void run()
				{
					// Rows and adapter are swapped in one UI runnable, so a tap's position always
					// indexes the rows the adapter is showing.
					ioRows = loRows;
					ilvData.setAdapter(loAdapter);
				}	
			};
			
			PerLotSearchDtlActivity.this.runOnUiThread(loRun);
		}
	}

	/**
	 * Runs on a new thread from ExecutorImp: posts the dialog, runs LoadData, then posts the
	 * dismiss, whether LoadData returns or throws.
	 */
	class NewThread implements Runnable
	{
		public void run()
		{
			// ExecutorImp always creates a new thread, so prepare runs once per thread;
			// Looper.prepare throws if called twice on one thread.
			Looper.prepare();

			// The dialog is shown and dismissed on the UI thread; both are posted in order, so the
			// show runs before the dismiss.
			Runnable loDismiss = new Runnable()
			{
				@Override
				public void run()
				{
					ipdWebSvc.dismiss();
				}
			};

			try
			{
				PerLotSearchDtlActivity.this.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						ipdWebSvc = ProgressDialog.show(PerLotSearchDtlActivity.this, "Please...Wait", "Searching Work History...", true, false);
					}
				});
				// Blocks this thread on the service; an exception such as a row too short for a
				// field index lands in the catch, which still dismisses the dialog.
				LoadData();
				PerLotSearchDtlActivity.this.runOnUiThread(loDismiss);
			}
			catch (Exception loError)
			{
				// Only the message is printed; the list keeps whatever rows it showed before.
				System.out.println(loError.getMessage());
				PerLotSearchDtlActivity.this.runOnUiThread(loDismiss);
			}
			System.out.println("Thread executed under an executor");
		}
	}
	
	/**
	 * Each execute call starts one new, unpooled thread and returns at once.
	 */
	class ExecutorImp implements Executor
	{
		public void execute(Runnable r)
		{
			new Thread(r).start();
		}
	}
}
