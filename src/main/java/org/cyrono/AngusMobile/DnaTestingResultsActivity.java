/*
 * Menu screen of DNA testing result searches. The title comes from the "title_value" extra, and
 * each of three buttons opens its own search screen. Each launch adds FLAG_ACTIVITY_CLEAR_TOP, so
 * if that search screen is already in the task, the screens above it are closed.
 */
package org.cyrono.AngusMobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import valvadex.ai_angusanalytics.AngusMobile.R;

public class DnaTestingResultsActivity extends Activity {

	private Button ibtnResultsForAmNhCaDdM1D2Search;
	private Button ibtnGenomicTestResultsSearch;
	private Button ibtnGenomicParentageResults;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Exit, home and settings items are consumed; others go to the default handling.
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

		setContentView(R.layout.dna_testing_results);

		ibtnResultsForAmNhCaDdM1D2Search = (Button) findViewById(R.id.btnResultsForAmNhCaDdM1D2Search);

		ibtnGenomicTestResultsSearch = (Button) findViewById(R.id.btnGenomicTestResultsSearch);

		ibtnGenomicParentageResults = (Button) findViewById(R.id.btnGenomicParentageResults);

		Bundle extras = getIntent().getExtras();
		// Without extras the title view is not touched.
		if (extras != null) {
			String sValue = extras.getString("title_value");
			TextView tvTitle = (TextView) findViewById(R.id.tvBarTitle);
			tvTitle.setText(sValue);
		}

		// All three buttons are forced visible, whatever visibility the layout gives them.
		ibtnResultsForAmNhCaDdM1D2Search.setVisibility(View.VISIBLE);
		ibtnGenomicParentageResults.setVisibility(View.VISIBLE);
		ibtnGenomicTestResultsSearch.setVisibility(View.VISIBLE);

	}

	/**
	 * Closes this screen, returning to the one below it in the back stack.
	 */
	public void onBackClick(View v){
		finish();
	}

	/**
	 * Each handler below takes the clicked View, as layout onClick attributes require, and only
	 * starts its activity.
	 */
	public void onResultsSearchClick(View v){
		Intent intent = new Intent(this,DnaDefLabActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	public void onGenomicTestSearchClick(View v){
		Intent intent = new Intent(this,DnaTestingGenomicActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	public void onGenomicParentageSearchClick(View v){
		Intent intent = new Intent(this,DnaTestingGenomicParentageActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

}// DnaTestingResultsActivity
