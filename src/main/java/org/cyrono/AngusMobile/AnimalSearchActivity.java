/*
 * Collects an animal registration number or a name fragment, plus a match mode, and passes them to
 * AnimalSearchDtlActivity. onSearchClick checks the input, picks one search value and turns the
 * checked radio button into a mode number (0, 1 or 2), which it sends as the extras
 * "anm_srch_value" and "anm_search_opt". Three click handlers keep exactly one mode button
 * checked. Menu items hand off to Common.
 */
package org.cyrono.AngusMobile;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import valvadex.ai_angusanalytics.AngusMobile.R;

public class AnimalSearchActivity extends Activity
{

	@Override
	public boolean onCreateOptionsMenu(Menu poMenu) {
	    MenuInflater loInflater = getMenuInflater(); //Grabbing the MenuInflater
	    loInflater.inflate(R.menu.main_menu, poMenu); //Inflating the Menu XML File into the Menu object poMenu
	    return true; //Boolean to inform the Android OS that a menu should be displayed
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem poItem) {
	    switch(poItem.getItemId()) {
	        case R.id.go_home:
	        	{
		        	this.finish(); //terminate this instance
		        	Common.GoHome(this); //run the .GoHome sub
		            return true;
		        } 
	        case R.id.go_settings:
	        	{
	        		Common.GoSettings(this); //run the .GoSettings sub
	    			return true;
	        	}
	        case R.id.exit_app:
	        	{
	        		Common.ExitApp(); //run the .ExitApp sub
					return true;
	        	}
	        default: 
	        	{
	            return super.onOptionsItemSelected(poItem); //The menu item selected wasn't any of our custom ones, so hand it off to the OS
	        	}
	    }
	}
	
	
	private EditText ioAnmSrchText;
	private EditText ioAnmSrchNameText;
	private Spinner ioAnmSrchOption;

    @Override
	
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.animal_search);
        ioAnmSrchText = (EditText) findViewById(R.id.txtAnimalSearch);
        ioAnmSrchNameText = (EditText) findViewById(R.id.txtAnimalSearchName);
        ioAnmSrchText.requestFocus(); //focus to the animal_search control

        RadioButton lrbBeginsWith = (RadioButton) findViewById(R.id.rbBeginsWith);
        // Begins-with is the default, so a search made without touching the radio buttons sends
        // mode 0.
        lrbBeginsWith.setChecked(true);
    }
	
	public void onDataAccessClick(View view) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.breedregistry.example/about/data-policy"));
		startActivity(intent);	   
	}
	
	public void onSearchClick(View view) {
		// Both fields empty: only the message is shown and nothing starts.
		if (ioAnmSrchText.getText().length() <= 0 && ioAnmSrchNameText.getText().length() <= 0) {
			Toast.makeText(this, "Animal registration number" + " or " + "at least 3 characters of the animal name is required.", Toast.LENGTH_LONG).show();
			return;
		}
		if (ioAnmSrchText.getText().length() > 0) {
	        // The number must parse as a long, so "12A" is refused. Digits beyond the long range
	        // also throw and are refused.
	        try { Long.parseLong(String.valueOf(ioAnmSrchText.getText())); } 
	        catch(NumberFormatException e) {
    			Toast.makeText(this, "Animal registration number must be numeric", Toast.LENGTH_LONG).show();
    			return;
	        }
		}
		// This check runs even when a registration number is entered. A one- or two-letter name
		// such as "Ab" blocks the search.
		if (ioAnmSrchNameText.getText().length() > 0 && ioAnmSrchNameText.getText().length() < 3)
		{
			Toast.makeText(this, "Animal registration number" + " or " + "at least 3 characters of the animal name is required.", Toast.LENGTH_LONG).show();
			return;
		}
		String lsAnmSrchValue;
		// When both fields are filled, the registration number is sent and the name is dropped.
		// The nested branches come down to: the number if present, otherwise the name.
		if (ioAnmSrchText.getText().length() > 0 && ioAnmSrchNameText.getText().length() > 0) {
			lsAnmSrchValue = ioAnmSrchText.getText().toString();
		} else {
			if (ioAnmSrchText.getText().length() > 0) {
				lsAnmSrchValue = ioAnmSrchText.getText().toString();
			} else {
				lsAnmSrchValue = ioAnmSrchNameText.getText().toString();
			}
		}
		int liAnmSrchOpt;
		RadioButton lrbContains = (RadioButton) findViewById(R.id.rbContains);
		RadioButton lrbContainsStar = (RadioButton) findViewById(R.id.rbContainsStar);
		
		// Contains is tested before contains-star. If both were checked, mode 1 would win, which
		// is why the radio click handlers uncheck the others.
		liAnmSrchOpt = 0;
		if (lrbContains.isChecked()) {
			liAnmSrchOpt = 1;
		} else {
			if (lrbContainsStar.isChecked()) {
				liAnmSrchOpt = 2;
			}
		}
		
	    // AnimalSearchDtlActivity reads the value with getString and the mode with getInt, and
	    // turns the mode into a string before its web service call.
	    Intent intent = new Intent(this, AnimalSearchDtlActivity.class);
	    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    intent.putExtra("anm_srch_value", lsAnmSrchValue);
	    intent.putExtra("anm_search_opt", liAnmSrchOpt); // 0 = begins, 1 = contains, 2 .contains*
	    startActivity(intent);
	}
	
	public void onClearClick(View view) {
		// Puts the form back in the state onCreate leaves it in: empty fields and begins-with
		// checked.
		ioAnmSrchText.setText("");
		ioAnmSrchNameText.setText("");
		((RadioButton) findViewById(R.id.rbBeginsWith)).setChecked(true);
		((RadioButton) findViewById(R.id.rbContains)).setChecked(false);
		((RadioButton) findViewById(R.id.rbContainsStar)).setChecked(false);
	}
	
	public void onInformationClick(View view) {
	    // inflate the layout of the popup window
	    LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
	    View popupView = inflater.inflate(R.layout.information_popup_window, null);

	    // create the popup window
	    int width = 900;
	    int height = 470;
	    // The size is fixed in pixels (900 by 470). Passing true makes the popup focusable, so it
	    // takes input while shown.
	    final PopupWindow popupWindow = new PopupWindow(popupView, width, height, true);
	    // Centred on the screen and raised 150 pixels from the middle.
	    popupWindow.showAtLocation(view, Gravity.CENTER, 0, -150);

	    // dismiss the popup window when touched
	    popupView.setOnTouchListener(new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View v, MotionEvent event) {
	            // Any touch on the popup, including the first touch, closes it.
	            popupWindow.dismiss();
	            return true;
	        }
	    });
	}

	public void onBackClick(View view) {
		this.finish(); //terminate this instance
	}
	
	/**
	 * Each of the three mode handlers unchecks the other two, so only one mode is ever checked.
	 */
	public void onrbBeginsWithClick(View view) {
		((RadioButton) findViewById(R.id.rbContains)).setChecked(false);
		((RadioButton) findViewById(R.id.rbContainsStar)).setChecked(false);
	}

	public void onrbContainsClick(View view) {
		((RadioButton) findViewById(R.id.rbBeginsWith)).setChecked(false);
		((RadioButton) findViewById(R.id.rbContainsStar)).setChecked(false);
	}
	public void onrbContainsStarClick(View view) {
		((RadioButton) findViewById(R.id.rbBeginsWith)).setChecked(false);
		((RadioButton) findViewById(R.id.rbContains)).setChecked(false);
	}	
}
