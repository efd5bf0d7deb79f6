/*
 * Lists the lots matching the record type passed in "sType", fetched a page at a time, and opens
 * PerLotSearchDtlActivity for a tapped lot. onCreate reads the type and years back from the extras
 * and two saved values from "AngusMobilePrefs", shows a progress dialog, and starts NewThread on a
 * fresh thread. NewThread runs LoadData, which calls WebSvcUtility.GetPerLotSearch, splits the
 * reply into rows on "&&#" and fields on "~~#", formats text by type label and posts rows and
 * adapter to the UI thread; the dialog is then dismissed. A tap on the paging row refetches from
 * its index.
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

public class PerLotSearchResultsActivity extends Activity
{
	private ProgressDialog ipdWebSvc;
	private ListView ilvData;
	private Context iContext;

	private String isMemberCode = "";
	private String isPassword = "";
	/**
	 * Replaced from the extras; LoadData compares it with the type labels PerLotSearchActivity
	 * sends, and the same value goes to the service as isPerfActionCt.
	 */
	private String isType = "7";
	private String isTestNum = "";
	/**
	 * Used only when no extras arrive; PerLotSearchActivity always sends "5".
	 */
	private String isYearsBack = "4";
	private String isPerfActionCt;
	private String isProcessDt;
	private String isLotId;
	private String isBreedingSeasonCt;
	private String isBreedingSeasonYr;
	private String isSlaughterDt;
	/**
	 * "0" on the first fetch; a paging tap replaces it with the marker row's second field.
	 */
	private String isLastRowIndex = "0";
	
	private String isData = "";
	/**
	 * Rows shown in the list, indexed by position; assigned only on the UI thread, together with
	 * the adapter.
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
		setContentView(R.layout.per_lot_search_results);

		Bundle loExtras = getIntent().getExtras();
		if (loExtras != null)
		{
			// A bundle lacking "sType" leaves isType and isPerfActionCt null rather than keeping
			// the defaults.
			isType = loExtras.getString("sType");
			isPerfActionCt = isType;
			isYearsBack = loExtras.getString("sYearsBack");
		}

		// load the login name and password from the shared prefs file
		SharedPreferences loPrefs = this.getSharedPreferences("AngusMobilePrefs", MODE_PRIVATE);
		isMemberCode = loPrefs.getString("MainMemberCode", "");
		isPassword = loPrefs.getString("Wwd", "");

		iContext = getApplicationContext();

		// show a progress dialog while the search runs
		ipdWebSvc =
		ProgressDialog.show(this, "Please...Wait", "Searching Work History...", true, false);

		ilvData = (ListView) findViewById(R.id.lvDataAhirWork);
		ilvData.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> av, View v, int position, long id)
				{
					// The first test below reads field 3 before any marker check, so every row,
					// markers included, needs at least four fields.
					String[] loDtl = ioRows[position].split("~~#");

					// a row with empty first and fourth fields is ignored
					if (loDtl[3].equals("") && loDtl[0].equals(""))
					{
						// do nothing
					}
					else if (loDtl[0].equals("Click here for more data..."))
					{
						// The new page replaces the list, since LoadData builds its adapter only
						// from the fetched rows; this refetch shows no new progress dialog.
						isLastRowIndex = loDtl[1];
						ExecutorImp loExecutor;
						loExecutor = new ExecutorImp();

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
					else if (loDtl[0].equals("No animals found. Try changing search criteria."))
					{
						// do nothing	
					}
					else
					{
						openDtlView(loDtl);
					}
				}
			});

		// First fetch, with isLastRowIndex at "0".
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

	public void onListArrowClick(View view)
	{
		// The arrow does what a tap on its own row does (the adapter tags it with the row's position).
		ilvData.performItemClick(view, (Integer) view.getTag(R.string.ListIndex), 0);
	}

	/**
	 * Sends the row's fields by position, 0 to 25 and 27; field 27 is read for every type, so rows
	 * opened here need at least 28 fields. Of these extras PerLotSearchDtlActivity reads only
	 * ProcessDt, LotId, TestNum, PerfActionCt, BreedingSeasonCt, BreedingSeasonYr and SlaughterDt.
	 */
	private void openDtlView(final String[] inDtl)
	{
		Intent loIntent = new Intent(PerLotSearchResultsActivity.this, PerLotSearchDtlActivity.class);

		loIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		loIntent.putExtra("title_value", "Angus Mobile - AHIR - Work History");
		loIntent.putExtra("ProcessDt", inDtl[0]);
		loIntent.putExtra("LotId", inDtl[1]);
		// PAP Score rows carry their test number in field 27, which is also sent as FileName
		// below.
		if (isType.equals("PAP Score"))
			loIntent.putExtra("TestNum", inDtl[27]);
		else
			loIntent.putExtra("TestNum", inDtl[2]);
		// Field 3 is the code that picks the detail screen's row layout, for example "1210".
		loIntent.putExtra("PerfActionCt", inDtl[3]);
		loIntent.putExtra("PerfAction", inDtl[4]);
		loIntent.putExtra("RecCount", inDtl[5]);
		loIntent.putExtra("BreedingSeasonCt", inDtl[6]);
		loIntent.putExtra("BreedingSeason", inDtl[7]);
		loIntent.putExtra("BreedingSeasonYr", inDtl[8]);
		loIntent.putExtra("SlaughterDt", inDtl[9]);
		loIntent.putExtra("GroupCode", inDtl[10]);
		loIntent.putExtra("PackingPlantId", inDtl[11]);
		loIntent.putExtra("FileNum", inDtl[12]);
		loIntent.putExtra("OrderBal", inDtl[13]);
		loIntent.putExtra("RecvdDt", inDtl[14]);
		loIntent.putExtra("ResultRecvdDt", inDtl[15]);
		loIntent.putExtra("ParentageResultRecvdDt", inDtl[16]);
		loIntent.putExtra("GenemaxResultRecvdDt", inDtl[17]);
		loIntent.putExtra("DefectResultRecvdDt", inDtl[18]);
		loIntent.putExtra("OrderCustId", inDtl[19]);
		loIntent.putExtra("SampleResubmitTxt", inDtl[20]);
		loIntent.putExtra("ResubmitSampleCnt", inDtl[21]);
		loIntent.putExtra("HasProfileSum", inDtl[22]);
		loIntent.putExtra("AsteriskStr", inDtl[23]);
		loIntent.putExtra("HasGmxSum", inDtl[24]);
		loIntent.putExtra("PONum", inDtl[25]);
		loIntent.putExtra("FileName", inDtl[27]);

		PerLotSearchResultsActivity.this.startActivity(loIntent);
	}

	public void onBackClick(View view)
	{
		finish();
	}

	/**
	 * Runs on the NewThread worker and blocks there on the service call.
	 */
	public void LoadData()
	{
		isData = WebSvcUtility.GetPerLotSearch(
				this.iContext,
				isMemberCode,
				isPassword,
				isPerfActionCt,
				isYearsBack,
				isLastRowIndex);

		final String[] loRows = isData.split("&&#"); //ioRows is replaced with the adapter on the UI thread
		String[] loMenuText;
		String[] loMenuUrl;

		String[]loRecs;
		// Parallel to loRows, so list position i shows row i's text and passes row i's field 3 to
		// the adapter; field 3 is read for marker rows too.
		loMenuText = new String[loRows.length];
		loMenuUrl = new String[loRows.length];
		for (int i = 0; i < loRows.length; i++)
		{
			loRecs = loRows[i].split("~~#");
			// Marker rows show their own text; the others are formatted by type label below.
			if (loRecs[0].equals("Click here for more data...") || loRecs[0].equals("No animals found. Try changing search criteria."))
				loMenuText[i] = loRecs[0];
			else
			{
				// The labels tested are distinct, so at most one branch fires; a label matching
				// none, such as the "6" fallback from PerLotSearchActivity, leaves the text null.
				if (isType.equals("All"))
				{
					loMenuText[i] = "Process Dt:" + loRecs[0] + "   Lot Id:" + loRecs[1]
									+ '\n' + "Type:" + loRecs[4] + "  " + loRecs[5]
									+ '\n' + "Harvest Dt:" + loRecs[9] + "   " + loRecs[11] + "   " + loRecs[10]
									+ '\n' + loRecs[7] + "   Year:" + loRecs[8];
				}
				
				if (isType.equals("Breedings"))
				{
					loMenuText[i] = "Season:" + loRecs[7] + "   Year:" + loRecs[8]
									+ '\n' + loRecs[10] + "   Type:" + loRecs[4]
									+ '\n' + loRecs[5];
				}
				
				if (isType.equals("Weaning") || isType.equals("Yearling"))
				{
					loMenuText[i] = "Process Dt:" + loRecs[0] + "   Lot Id:" + loRecs[1]
									+ '\n' + "Type:" + loRecs[4] + "   " + loRecs[5];
				}
				
				if (isType.equals("Feed Intake"))
				{
					loMenuText[i] = "Process Dt:" + loRecs[0] + "   "
									+ '\n' + "Type:" + loRecs[4] + "  " + loRecs[5]
									+ '\n' + "Test Num:" + loRecs[2];
				}
				
				if (isType.equals("Carcass"))
				{
					loMenuText[i] = "Process Dt:" + loRecs[0] + "   " + loRecs[10]
									+ '\n' + "Type:" + loRecs[4] + "   " + loRecs[5]
									+ '\n' + "Harvest Dt:" + loRecs[9] + "   " + loRecs[11];
				}
				
				if (isType.equals("Ultrasound"))
				{
					loMenuText[i] = "Process Dt:" + loRecs[0] + "   Lot Id:" + loRecs[1]
									+ '\n' + "Type:" + loRecs[4] + "   " + loRecs[5];
				}
				
				if (isType.equals("Cow Data"))
				{
					loMenuText[i] = "Process Dt:" + loRecs[0] + "  Type:" + loRecs[4] + " " + loRecs[5];
				}
				
				// PAP Score is the only layout that reads field 27, showing it as the file name.
				if (isType.equals("PAP Score"))
				{
					loMenuText[i] = "Process Dt:" + loRecs[0] + "  Type:" + loRecs[4]
									+ '\n' + "Filename:" + loRecs[27]
									+ '\n' + loRecs[5];
				}
			}
			
			loMenuUrl[i] = loRecs[3]; 
		}

		if (loRows.length > 0)
		{
			// Built on the worker thread; only attaching it to the ListView must happen on the UI
			// thread.
			final SpecialAdapter loAdapter = new SpecialAdapter(iContext, loMenuText, loMenuUrl, null, false, false);

			// set the rows and the list adapter on the UI thread
			Runnable loRun = new Runnable()
			{
				@Override
				public void run()
				{
					// Rows and adapter change together, so a tap's position always indexes the
					// rows on screen.
					ioRows = loRows;
					ilvData.setAdapter(loAdapter);
				}	
			};

			PerLotSearchResultsActivity.this.runOnUiThread(loRun);
		}
	}

	/**
	 * Worker body: runs LoadData, then dismisses the dialog shown in onCreate whether LoadData
	 * returns or throws; dismiss is called from this thread, not posted.
	 */
	class NewThread implements Runnable
	{
		public void run()
		{
			// Each thread from ExecutorImp is new, so prepare runs once per thread, as
			// Looper.prepare requires.
			Looper.prepare();

			try
			{
				LoadData();
				ipdWebSvc.dismiss();

			}
			catch (Exception loError)
			{
				// Only the message is printed; the list keeps the rows it showed before.
				System.out.println(loError.getMessage());

				ipdWebSvc.dismiss();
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
