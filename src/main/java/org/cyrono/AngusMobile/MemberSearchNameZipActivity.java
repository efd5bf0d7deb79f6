/*
 * Gathers a zip and an optional name, then opens MemberSearchDtlActivity with them. onCreate
 * prefills the zip stored under "LastLocPostalCode". onSearchClick requires a zip, and requires at
 * least 3 characters of name when a name is given, before starting the detail screen.
 */
package org.cyrono.AngusMobile;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import valvadex.ai_angusanalytics.AngusMobile.R;

public class MemberSearchNameZipActivity extends Activity  {
	private EditText ioSrchTextName; 
	private EditText ioSrchTextZip; 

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
		setContentView(R.layout.member_search_namezip);
		
		ioSrchTextName = (EditText)findViewById(R.id.txtName);
		ioSrchTextZip = (EditText)findViewById(R.id.txtZip);
        
        // A stored postal code fills the zip field so it can be searched without retyping; with
        // none stored, the field stays as the layout left it.
        SharedPreferences loSettings = getSharedPreferences("AngusMobilePrefs", MODE_PRIVATE);
        String lsLastLocPostalCode = loSettings.getString("LastLocPostalCode", "");
        if (lsLastLocPostalCode.length() > 0) {
        	//Set the Zip if we have one stored
        	ioSrchTextZip.setText(lsLastLocPostalCode);
        }

	} //end onCreate
	
	public void onSearchClick( View v ) {
		//Validate Search Criteria Minimum #'s
		if( ioSrchTextZip.getText().length()==0  ) {
			Toast.makeText( this, "Zip is required.", Toast.LENGTH_LONG ).show();
			return;
		} else if( ioSrchTextName.getText().length()>0 && ioSrchTextName.getText().length() < 3 ) {
			Toast.makeText( this, "At least 3 characters are required if searching by name.", Toast.LENGTH_LONG ).show();
			return;
		} else {
			//Good Search Get Options
			String lsName = ioSrchTextName.getText().toString();
			String lsZip  = ioSrchTextZip.getText().toString();
			
			//End it and Go to Next View
			Intent loMemSrchDtlView = new Intent( this, MemberSearchDtlActivity.class );
			loMemSrchDtlView.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP ); //Clear Stack
			
			//Set Input Parameters
			loMemSrchDtlView.putExtra("asLastCustId", "0");
			loMemSrchDtlView.putExtra("asLastCustName", "");
			loMemSrchDtlView.putExtra("asName", lsName);
			loMemSrchDtlView.putExtra("asCity", "");
			loMemSrchDtlView.putExtra("asSt", "");
			loMemSrchDtlView.putExtra("asZip", lsZip);
			loMemSrchDtlView.putExtra("asMemberCode", "");
			
			startActivity( loMemSrchDtlView );
		} //End If Valid Criteria
	} //end onSearchClick
	
	public void onClearClick( View v ) {
		// Clearing also drops the prefilled zip, which comes back only when the screen is created
		// again.
		ioSrchTextZip.setText( "" );
		ioSrchTextName.setText( "" );

	} //end onClearClick
	
	public void onBackClick(View v) {
		finish();
	} //end onBackClick
	
	
} //end class
