/*
 * Gathers a name, a city and a state, then opens MemberSearchDtlActivity with those criteria.
 * onCreate preselects the state last stored under "LastLocSt". onSearchClick enforces minimum
 * lengths on the text fields before starting the detail screen. Clearing resets both fields and
 * the spinner.
 */
package org.cyrono.AngusMobile;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import valvadex.ai_angusanalytics.AngusMobile.R;

public class MemberSearchNameCityStActivity extends Activity  {
	
	private EditText ioSrchTextName; 
	private EditText ioSrchTextCity; 
	private Spinner ispState;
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
		setContentView(R.layout.member_search_namecityst);
		
		ioSrchTextName = (EditText)findViewById(R.id.txtName);
		ioSrchTextCity = (EditText)findViewById(R.id.txtCity);
        ispState = (Spinner) findViewById(R.id.spState);
        
        // The adapter here is used only to find the stored state's position in
        // R.array.state_array. It is never attached, so the spinner's entries must follow the same
        // order for the index to match.
        SharedPreferences loSettings = getSharedPreferences("AngusMobilePrefs", MODE_PRIVATE);
        String lsLastLocSt = loSettings.getString("LastLocSt", "");
        if (lsLastLocSt.length() > 0) {
        	//Set the State if we have one stored
        	
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
    	            this, R.array.state_array, android.R.layout.simple_spinner_item);
    	    int index = adapter.getPosition(lsLastLocSt);
    	    ispState.setSelection(index);
   
        }

	} //end onCreate
	
	public void onSearchClick( View v ) {
		//Validate Search Criteria Minimum #'s
		if( ioSrchTextName.getText().length()>0 && ioSrchTextName.getText().length() < 3 ) {
			Toast.makeText( this, "At least 3 characters are required if searching by name.", Toast.LENGTH_LONG ).show();
			return;
		} else if( ioSrchTextCity.getText().length()>0 && ioSrchTextCity.getText().length() < 3 ) {
			Toast.makeText( this, "At least 3 characters are required if searching by city.", Toast.LENGTH_LONG ).show();
			return;
		} else {
			//Good Search Get Options
			String lsName = ioSrchTextName.getText().toString();
			String lsCity = ioSrchTextCity.getText().toString();
			// String.valueOf turns a missing selection into the text "null" rather than a null
			// reference.
			String lsSt = String.valueOf( ispState.getSelectedItem() );
			
			//End it and Go to Next View
			Intent loMemSrchDtlView = new Intent( this, MemberSearchDtlActivity.class );
			loMemSrchDtlView.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP ); //Clear Stack
			
			//Set Input Parameters
			loMemSrchDtlView.putExtra("asLastCustId", "0");
			loMemSrchDtlView.putExtra("asLastCustName", "");
			loMemSrchDtlView.putExtra("asName", lsName);
			loMemSrchDtlView.putExtra("asCity", lsCity);
			loMemSrchDtlView.putExtra("asSt", lsSt);
			loMemSrchDtlView.putExtra("asZip", "");
			loMemSrchDtlView.putExtra("asMemberCode", "");
			
			startActivity( loMemSrchDtlView );
		} //End If Valid Criteria
	} //end onSearchClick
	
	public void onClearClick( View v ) {
		ioSrchTextName.setText( "" );
		ioSrchTextCity.setText( "" );
		// Moves the spinner back to its first entry; a stored state is only reapplied when the
		// screen is created again.
		ispState.setSelection( 0 );
	} //end onClearClick
	
	public void onBackClick(View v) {
		finish();
	} //end onBackClick
	
	
} //end class
