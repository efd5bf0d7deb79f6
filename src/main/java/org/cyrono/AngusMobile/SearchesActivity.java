/*
 * Shows the searches layout and answers its buttons. Each search button starts one search screen
 * with CLEAR_TOP and no extras, and the back button finishes. The options menu, which matches the
 * Tools screen's, passes exit, home and settings to Common.
 */
package org.cyrono.AngusMobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import valvadex.ai_angusanalytics.AngusMobile.R;

/**
 * Menu screen (the "Searches" tab) that routes to the animal search and the three member searches.
 */
public class SearchesActivity extends Activity {

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_menu, menu);
		// Returning true is what lets the inflated menu appear.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// A handled id returns true to mark the selection as consumed; any other id falls through
		// to the platform's default handling.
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

		setContentView(R.layout.searches);
	}

	/**
	 * Public, void and taking one View: the form a layout's android:onClick attribute needs.
	 * Finishing returns to whatever screen lies below in the task.
	 */
	public void onBackClick(View v){
		finish();
	}

	public void onAnimalSearchClick(View v){
		Intent intent = new Intent(this,AnimalSearchActivity.class);
		// The search screens read no extras. CLEAR_TOP reuses an instance of the target already in
		// the task and closes the activities above it, so no duplicate is stacked.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	public void onMemberCodeSearchClick(View v){
		Intent intent = new Intent(this,MemberSearchMemberCodeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	public void onMemberNameZipSearchClick(View v){
		Intent intent = new Intent(this,MemberSearchNameZipActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	public void onMemberNameCityStSearchClick(View v){
		Intent intent = new Intent(this,MemberSearchNameCityStActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

}// SearchesActivity
