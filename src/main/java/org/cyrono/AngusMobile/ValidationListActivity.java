/*
 * Read-only list screen that takes its titles and "~~#"-joined rows from the launching intent's
 * extras and shows the second column of each row. It registers no item listener and passes no
 * links, so the adapter hides the arrow and disables every row except the "more data" prompt row.
 */
package org.cyrono.AngusMobile;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import valvadex.ai_angusanalytics.AngusMobile.R;

public class ValidationListActivity extends Activity {
	private String[] ioRows;

	private ListView ilvData;
	private TextView itvViewTitle;
	private TextView itvBarTitle;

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
			// Finishes this screen before going home so it is not left on the back stack.
			this.finish();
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
		setContentView(R.layout.validation_list);
		
		// Intialize the title, view display title, and remote view
		itvBarTitle = (TextView) findViewById(R.id.tvBarTitle);
		itvViewTitle = (TextView) findViewById(R.id.tvViewTitle);
		ilvData = (ListView) findViewById(R.id.lvData);

		Bundle extras = getIntent().getExtras();
        if (extras != null) {
  		  	itvBarTitle.setText(extras.getString("title_value"));
            itvViewTitle.setText(extras.getString("list_title_value"));
            // Rows stay null when the key is missing, and LoadData needs a non-null array.
            ioRows = extras.getStringArray("list_rows");
            
            LoadData();
        }
	} // End launch screen

	public void LoadData()
	{
		// Default items
		String[] loItems = new String[ioRows.length];
		
		 for (int i = 0; i < ioRows.length; i++)
	     {
		    String lsRow = ioRows[i];
		    String[] loColumns = lsRow.split("~~#");
		    
		    // Each row needs at least one "~~#" with text after it; "A~~#B" shows "B", while a row
		    // with no separator has no index 1.
		    loItems[i] = loColumns[1];
	    }
		 
		 // Null links make the adapter hide the arrow and disable rows, so this list only displays
		 // text.
		 SpecialAdapter loAdapter = new SpecialAdapter(this, loItems, null, null, false, false);
		 ilvData.setAdapter(loAdapter);
	}
	
	public void onBackClick(View v) {
		this.finish();
	}

}
