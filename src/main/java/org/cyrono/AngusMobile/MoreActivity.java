/*
 * Presents a screen of section buttons where a tap opens a section and a long press pins it to one
 * of four home tabs. Every tap handler first asks the shared AngusMobileActivity instance whether
 * the section's number is on a home tab. A result of 0 or more switches to that tab; otherwise it
 * starts the section's own activity or opens a web link. A long press stores the section number in
 * a field and shows a four-choice dialog, and the chosen index is passed with that number to
 * changeTab. The options menu routes to helpers in Common.
 */
package org.cyrono.AngusMobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;

import valvadex.ai_angusanalytics.AngusMobile.R;

public class MoreActivity extends Activity {

	/**
	 * Section number of the most recent long press. setHomeTab writes it and the dialog's click
	 * listener reads it later, so a second long press before a choice replaces it.
	 */
	private int iiChangeTabId;
	private ImageButton ibtnNews, ibtnCalendar, ibtnNCEInfo, ibtnMyHerd, ibtnSearches, ibtnSaleBooks, ibtnSaleReports, ibtnShows, ibtnTools
			, ibtnVideos, ibtnAbout, ibtnAngusOrg, ibtnPerformance, ibtnRefLinks, ibtnEvents;

	/**
	 * Inflates the shared main menu; returning true lets the menu be shown.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater mniMenuInflater = getMenuInflater();
		mniMenuInflater.inflate(R.menu.main_menu, menu);
		return true;
	}

	/**
	 * Returning true marks the home, settings and exit items as handled; any other item goes to
	 * the Activity default.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
			case R.id.go_home:
				Common.GoHome(MoreActivity.this);
				return true;
			case R.id.go_settings:
				Common.GoSettings(MoreActivity.this);
				return true;
			case R.id.exit_app:
				Common.ExitApp();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById, or each lookup below returns null and the
        // setOnLongClickListener calls fail.
        setContentView(R.layout.more);

		// A long click on a button offers to move that section onto a home tab
		ibtnNews = (ImageButton) findViewById(R.id.btnNews);
		// Returning true from onLongClick consumes the press, so the button's normal click does
		// not also fire when the finger lifts.
		ibtnNews.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				// These section numbers must match the ones the tap handlers pass to isHomeTab:
				// News 0, Calendar 1, Searches 2, MyHerd 3, NCEInfo 4, SaleBooks 5, SaleReports 6,
				// Shows 7, Tools 8, Videos 9, AngusOrg 10, About 11, Performance 12, RefLinks 13,
				// Events 14.
				setHomeTab(0);
				return true;
			}
		});

		ibtnCalendar = (ImageButton) findViewById(R.id.btnCalendar);
		ibtnCalendar.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View view)
			{
				setHomeTab(1);
				return true;
			}
		});

		ibtnSearches = (ImageButton) findViewById(R.id.btnSearches);
		ibtnSearches.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View view)
			{
				setHomeTab(2);
				return true;
			}
		});

		ibtnMyHerd = (ImageButton) findViewById(R.id.btnMyHerd);
		ibtnMyHerd.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View view)
			{
				setHomeTab(3);
				return true;
			}
		});

		ibtnNCEInfo = (ImageButton) findViewById(R.id.btnNCEInfo);
		ibtnNCEInfo.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View view)
			{
				setHomeTab(4);
				return true;
			}
		});

		ibtnSaleBooks = (ImageButton) findViewById(R.id.btnSaleBooks);
		ibtnSaleBooks.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View view)
			{
				setHomeTab(5);
				return true;
			}
		});

		ibtnSaleReports = (ImageButton) findViewById(R.id.btnSaleReports);
		ibtnSaleReports.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View view)
			{
				setHomeTab(6);
				return true;
			}
		});

		ibtnShows = (ImageButton) findViewById(R.id.btnShows);
		ibtnShows.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View view)
			{
				setHomeTab(7);
				return true;
			}
		});

		ibtnTools = (ImageButton) findViewById(R.id.btnTools);
		ibtnTools.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View view)
			{
				setHomeTab(8);
				return true;
			}
		});

		ibtnVideos = (ImageButton) findViewById(R.id.btnVideos);
		ibtnVideos.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View view)
			{
				setHomeTab(9);
				return true;
			}
		});

		// This button's view id is btnAngusWeb, and its number 10 is the one onAAAWebClick checks.
		ibtnAngusOrg = (ImageButton) findViewById(R.id.btnAngusWeb);
		ibtnAngusOrg.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View view)
			{
				setHomeTab(10);
				return true;
			}
		});

		ibtnAbout = (ImageButton) findViewById(R.id.btnAbout);
		ibtnAbout.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View view)
			{
				setHomeTab(11);
				return true;
			}
		});

		ibtnPerformance = (ImageButton) findViewById(R.id.btnPerformance);
		ibtnPerformance.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View view)
			{
				setHomeTab(12);
				return true;
			}
		});

		ibtnRefLinks = (ImageButton) findViewById(R.id.btnRefLinks);
		ibtnRefLinks.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View view)
			{
				setHomeTab(13);
				return true;
			}
		});

		ibtnEvents = (ImageButton) findViewById(R.id.btnEvents);
		ibtnEvents.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View view)
			{
				setHomeTab(14);
				return true;
			}
		});
	}

	/**
	 * Stores the section number in the field before building the dialog, because the listener runs
	 * only after the user picks and reads the field then. Example: a long press on Calendar stores
	 * 1; picking Move to Tab 3 gives item 2, so changeTab(2, 1) is called.
	 */
	private void setHomeTab(int iiChangeTabId)
	{
		this.iiChangeTabId = iiChangeTabId;
		// The label order fixes the index the listener receives: position 0 is Tab 1, through
		// position 3 for Tab 4.
		final CharSequence[] items = {"Move to Tab 1", "Move to Tab 2", "Move to Tab 3", "Move to Tab 4"};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Move to a Home Tab");
		// Passing -1 leaves no entry checked at first, so the dialog opens with nothing
		// preselected.
		builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				AngusMobileActivity.getInstance().changeTab(item, MoreActivity.this.iiChangeTabId);
				// Dismissing after changeTab closes the dialog once a choice is made, since a
				// single-choice list stays open on selection.
				dialog.dismiss();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

    /**
     * Delegates to Common; the unused View parameter gives the public void (View) form Android
     * needs for a method named in a layout's onClick attribute.
     */
    public void onEmailClick(View view)
    {
        Common.SendAAAEmail(this);
    }

    /**
     * Delegates the call action to Common, with this activity as the context.
     */
    public void onPhoneClick(View view)
    {
        Common.CallAAA(this);
    }

	public void onAboutClick(View view)
	{
		// Treats a result of 0 or more as the index of the home tab holding About and shows that
		// tab; -1 or lower falls through to starting AboutActivity.
		int piHomeTab = AngusMobileActivity.getInstance().isHomeTab(11);

		if (piHomeTab > -1)
			AngusMobileActivity.getInstance().setCurrentTab(piHomeTab);
		else
			startActivity(new Intent(MoreActivity.this, AboutActivity.class));
	}

	public void onCalendarClick(View view)
	{
		int piHomeTab = AngusMobileActivity.getInstance().isHomeTab(1);

		if (piHomeTab > -1)
			AngusMobileActivity.getInstance().setCurrentTab(piHomeTab);
		else
		{
			Intent piIntent = new Intent(MoreActivity.this, CalendarActivity.class);
			// With CLEAR_TOP, if a CalendarActivity is already in this task, the activities above
			// it are closed instead of another being stacked on top.
			piIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(piIntent);
		}
	}

	public void onMyHerdClick(View view)
	{
		int piHomeTab = AngusMobileActivity.getInstance().isHomeTab(3);

		if (piHomeTab > -1)
			AngusMobileActivity.getInstance().setCurrentTab(piHomeTab);
		else
			startActivity(new Intent(MoreActivity.this, MyHerdActivity.class));
	}

	public void onNCEInfoClick(View view)
	{
		int piHomeTab = AngusMobileActivity.getInstance().isHomeTab(4);

		if (piHomeTab > -1)
			AngusMobileActivity.getInstance().setCurrentTab(piHomeTab);
		else
			startActivity(new Intent(MoreActivity.this, NCEInfoActivity.class));
	}

	public void onNewsClick(View view)
	{
		int piHomeTab = AngusMobileActivity.getInstance().isHomeTab(0);

		if (piHomeTab > -1)
			AngusMobileActivity.getInstance().setCurrentTab(piHomeTab);
		else
		{
			Intent piIntent = new Intent(MoreActivity.this, NewsActivity.class);
			// Same clear-top launch as Calendar. SaleBooks and SaleReports below use it too, while
			// the other sections start with default flags.
			piIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(piIntent);
		}
	}

	public void onSaleBooksClick(View view)
	{
		int piHomeTab = AngusMobileActivity.getInstance().isHomeTab(5);

		if (piHomeTab > -1)
			AngusMobileActivity.getInstance().setCurrentTab(piHomeTab);
		else
		{
			Intent piIntent = new Intent(MoreActivity.this, SaleBooksActivity.class);
			piIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(piIntent);
		}
	}

	public void onSaleReportsClick(View view)
	{
		int piHomeTab = AngusMobileActivity.getInstance().isHomeTab(6);

		if (piHomeTab > -1)
			AngusMobileActivity.getInstance().setCurrentTab(piHomeTab);
		else
		{
			Intent piIntent = new Intent(MoreActivity.this, SaleReportsActivity.class);
			piIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(piIntent);
		}
	}

	public void onSearchesClick(View view)
	{
		int piHomeTab = AngusMobileActivity.getInstance().isHomeTab(2);

		if (piHomeTab > -1)
			AngusMobileActivity.getInstance().setCurrentTab(piHomeTab);
		else
			startActivity(new Intent(MoreActivity.this, SearchesActivity.class));
	}

	public void onShowsClick(View view)
	{
		int piHomeTab = AngusMobileActivity.getInstance().isHomeTab(7);

		if (piHomeTab > -1)
			AngusMobileActivity.getInstance().setCurrentTab(piHomeTab);
		else
			startActivity(new Intent(MoreActivity.this, ShowsActivity.class));
	}

	public void onToolsClick(View view)
	{
		int piHomeTab = AngusMobileActivity.getInstance().isHomeTab(8);

		if (piHomeTab > -1)
			AngusMobileActivity.getInstance().setCurrentTab(piHomeTab);
		else
		startActivity(new Intent(MoreActivity.this, ToolsActivity.class));
	}

	public void onVideosClick(View view)
	{
		// Videos has no activity of its own here; without a home tab it hands an ACTION_VIEW web
		// link to whichever app handles it.
		int piHomeTab = AngusMobileActivity.getInstance().isHomeTab(9);

		if (piHomeTab > -1)
			AngusMobileActivity.getInstance().setCurrentTab(piHomeTab);
		else
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/channel/CHANNEL_ID")));
	}

	public void onPerformanceClick(View view)
	{
		int piHomeTab = AngusMobileActivity.getInstance().isHomeTab(12);

		if (piHomeTab > -1)
			AngusMobileActivity.getInstance().setCurrentTab(piHomeTab);
		else
			startActivity(new Intent(MoreActivity.this, PerformanceMainActivity.class));
	}

	public void onRefLinksClick(View view)
	{
		int piHomeTab = AngusMobileActivity.getInstance().isHomeTab(13);

		if (piHomeTab > -1)
			AngusMobileActivity.getInstance().setCurrentTab(piHomeTab);
		else
			startActivity(new Intent(MoreActivity.this, RefLinksActivity.class));
	}

	public void onEventsClick(View view)
	{
		// Events uses number 14, the last of the fifteen sections wired up in onCreate.
		int piHomeTab = AngusMobileActivity.getInstance().isHomeTab(14);

		if (piHomeTab > -1)
			AngusMobileActivity.getInstance().setCurrentTab(piHomeTab);
		else
			startActivity(new Intent(MoreActivity.this, EventsActivity.class));
	}

	public void onAAAWebClick(View view)
	{
		// Like the other sections, switches to its home tab when it has one; else opens in
		// whatever app handles web links.
		int piHomeTab = AngusMobileActivity.getInstance().isHomeTab(10);

		if (piHomeTab > -1)
			AngusMobileActivity.getInstance().setCurrentTab(piHomeTab);
		else
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.cattle-association.example")));
	}
}
