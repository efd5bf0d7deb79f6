/*
 * Shows the tools layout with a month spinner. One button opens the gestation calculator; the
 * other opens the gestation tables and passes a fixed title plus the month shown in the spinner.
 * Menu handling matches the Searches screen and goes through Common.
 */
package org.cyrono.AngusMobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Spinner;

import valvadex.ai_angusanalytics.AngusMobile.R;

/**
 * Tools menu (Tools tab and More > Tools): routes to the gestation calculator and to the
 * gestation table of the month picked in the spinner.
 */
public class ToolsActivity extends Activity {

	/**
	 * Looked up once in onCreate and read on every tables click; it stays null until onCreate has
	 * run.
	 */
	private Spinner ispMonth;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_menu, menu);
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

		setContentView(R.layout.tools);

		// Its entries are the twelve full English month names (Common.GetMonthIntFromStr).
		ispMonth = (Spinner) findViewById(R.id.spMonth);
	}

	public void onBackClick(View v){
		finish();
	}

	public void onGestCalcClick(View v){
		Intent intent = new Intent(this,GestCalcActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	public void onGestTablesClick(View v){
		Intent intent = new Intent(this,GestTablesDtlActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Extras are looked up by key, so these names must match what GestTablesDtlActivity reads.
		intent.putExtra("title_value", "Angus Mobile - Gestation Tables");
		// Sends the shown text, e.g. "March", rather than the position. The spinner must have
		// entries, because getSelectedItem returns null when nothing is selected.
		intent.putExtra("month_value", ispMonth.getSelectedItem().toString());
		startActivity(intent);
	}

}// ToolsActivity
