/*
 * Takes a member code and opens MemberSearchDtlActivity to search by that code alone.
 * onSearchClick rejects an empty field; otherwise it passes the code with every other criterion
 * blank and a starting id of "0". The other buttons clear the field or close the screen.
 */
package org.cyrono.AngusMobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import valvadex.ai_angusanalytics.AngusMobile.R;

public class MemberSearchMemberCodeActivity extends Activity  {
	private EditText ioSrchText; 
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			case R.id.go_home:
				finish();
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
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_search_membercode);
		
		ioSrchText = (EditText)findViewById(R.id.txtSearch);
	} //end onCreate
	
	public void onSearchClick( View v ) {
		// Only the length is checked, so a code made of spaces is accepted and sent as typed.
		if( ioSrchText.getText().length() < 1 ) {
			Toast.makeText( this, "Member Code is required.", Toast.LENGTH_LONG ).show();
			return;
		} else {
			//Good Search Get Options
			String lsMemberCode = ioSrchText.getText().toString();
			
			//End it and Go to Next View
			Intent loMemSrchDtlView = new Intent( this, MemberSearchDtlActivity.class );
			// If a MemberSearchDtlActivity already sits in the task, the activities above it are
			// cleared rather than a second copy being stacked on top.
			loMemSrchDtlView.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP ); //Clear Stack
			
			//Set Input Parameters
			loMemSrchDtlView.putExtra("asLastCustId", "0");
			loMemSrchDtlView.putExtra("asLastCustName", "");
			loMemSrchDtlView.putExtra("asName", "");
			loMemSrchDtlView.putExtra("asCity", "");
			loMemSrchDtlView.putExtra("asSt", "");
			loMemSrchDtlView.putExtra("asZip", "");
			loMemSrchDtlView.putExtra("asMemberCode", lsMemberCode);
			
			startActivity( loMemSrchDtlView );
		} //End If Member Code Entered
	} //end onSearchClick
	
	public void onClearClick( View v ) {
		ioSrchText.setText( "" );
	} //end onClearClick
	
	public void onBackClick(View v) {
		finish();
	} //end onBackClick
	
	
} //end class
