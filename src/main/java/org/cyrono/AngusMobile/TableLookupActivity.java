/*
 * Picker screen that receives rows from its caller as strings whose columns are joined by "~~#",
 * together with the index of the column to show and the index of the column to return. LoadData
 * lists the display column, and the value column serves as each row's link. A tap returns the
 * display text, the value and every column of the chosen row as an OK result, then closes the
 * screen.
 */
package org.cyrono.AngusMobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import valvadex.ai_angusanalytics.AngusMobile.R;

public class TableLookupActivity extends Activity {
	/**
	 * Column indexes from the extras; a missing key yields 0, the first column.
	 */
	private int iiDisplayIndex;
	private int iiValueIndex;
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
			// Closes the picker before going home so it is not left on the back stack.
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
		setContentView(R.layout.table_lookup);
		
		// Intialize the title, view display title, and remote view
		itvBarTitle = (TextView) findViewById(R.id.tvBarTitle);
		itvViewTitle = (TextView) findViewById(R.id.tvViewTitle);
		ilvData = (ListView) findViewById(R.id.lvData);

		// With no extras, LoadData is not run and the list gets no adapter.
		Bundle extras = getIntent().getExtras();
        if (extras != null) {
  		  	itvBarTitle.setText(extras.getString("title_value"));
            itvViewTitle.setText(extras.getString("list_title_value"));
            ioRows = extras.getStringArray("list_rows");
            iiDisplayIndex = extras.getInt("display_index");
            iiValueIndex = extras.getInt("value_index");
            
            // Intialize the view list with the data
            LoadData();
        }

        ilvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    		public void onItemClick(AdapterView<?> a, View v, int i, long id) 
	    		{
		            // The item tapped in the list
		            String lsSelRow = ioRows[i];
		            // split takes a regex, but "~~#" has no special characters, so it splits
		            // literally; trailing empty columns are dropped, so "A~~#B~~#" gives two
		            // columns.
		            String[] loColumns = lsSelRow.split("~~#");
		          
		            // The display value of the row selected
		            String lsDisplay = loColumns[iiDisplayIndex];
		            		            		            
		            // Tapping the placeholder row returns nothing and keeps the picker open.
		            if (!lsDisplay.equals("No data found..."))
		            {
		            	// The return value of the row selected
		            	String lsValue = loColumns[iiValueIndex];

		            	Intent loIntent = new Intent();
		            	loIntent.putExtra("SEL_DISPLAY", lsDisplay);
		            	loIntent.putExtra("SEL_VALUE", lsValue);
		            	// Sends every column as a String array so the caller can read fields other
		            	// than the value.
		            	loIntent.putExtra("SEL_ROW", loColumns);
		            	setResult(Activity.RESULT_OK, loIntent);
		            	finish();
		            }
	    		}
		});
	} // End launch screen

	public void LoadData()
	{
		// Default items
		String[] loItems = new String[ioRows.length];
		String[] loLinks = new String[ioRows.length];
		
		 for (int i = 0; i < ioRows.length; i++)
	     {
		    String lsRow = ioRows[i];
		    String[] loColumns = lsRow.split("~~#");
		    
		    // A row too short for either index leaves null text and a null link at that position;
		    // for example, index 2 with "A~~#B" does this.
		    if (loColumns.length > iiDisplayIndex && loColumns.length > iiValueIndex)
		    {
		    	loItems[i] = loColumns[iiDisplayIndex];
		    	// The value column doubles as the link, so rows with a non-empty value show the
		    	// arrow and stay enabled, while rows with an empty value are disabled by the
		    	// adapter.
		    	loLinks[i] = loColumns[iiValueIndex];
		    }
	    }
		 
		SpecialAdapter loAdapter = new SpecialAdapter(this, loItems, loLinks, null, false, false);
		ilvData.setAdapter(loAdapter);
	}
	
	public void onBackClick(View v) {
		this.finish();
	}

}
