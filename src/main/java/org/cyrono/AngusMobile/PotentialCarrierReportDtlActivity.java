/*
 * Shows one animal's detail text from the intent extras as HTML, with one button that opens its
 * EPD page and another that opens its potential carrier report, both in CommonWebViewerActivity.
 * onCreate reads the title, AnmInfo, EPDUrl and PotentialCarrierReportUrl extras into fields that
 * the click handlers use later. The report button appears only when a report URL is present.
 */
package org.cyrono.AngusMobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import valvadex.ai_angusanalytics.AngusMobile.R;

public class PotentialCarrierReportDtlActivity extends Activity {
	
	private String isInfo;
	private String isEPDUrl;
	private String isPotentialCarrierReportUrl;
	
	private Button ibtnPotentialCarrier;
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_menu, menu);
		return true;
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        switch (item.getItemId()) {
		case R.id.go_home:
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
        setContentView(R.layout.potential_carrier_report_dtl);
        
        ibtnPotentialCarrier = (Button)findViewById(R.id.btnPotentialCarrier);
        
        Bundle oExtras = getIntent().getExtras();
    	// Without extras, the title and detail text stay as the layout set them, and both URL
    	// fields stay null.
    	if (oExtras != null) {
    		String sTitleValue = oExtras.getString("title_value");
	    	((TextView)findViewById(R.id.tvBarTitle)).setText(sTitleValue);
	    	
    		isInfo = oExtras.getString("AnmInfo");
    		isEPDUrl = oExtras.getString("EPDUrl");
    		isPotentialCarrierReportUrl = oExtras.getString("PotentialCarrierReportUrl");

			// Html.fromHtml turns the markup in AnmInfo into styled text for the TextView.
			Spanned oMsg = Html.fromHtml(isInfo + " ");
			((TextView)findViewById(R.id.tvPotCarrRptDtl)).setText(oMsg);
    	}
    	
    	//	"F" or no URL means there is no potential carrier report
    	if (isPotentialCarrierReportUrl != null && !isPotentialCarrierReportUrl.toString().equals("F")){
    		ibtnPotentialCarrier.setText("Potential Carrier");
    		ibtnPotentialCarrier.setVisibility(View.VISIBLE);
    	} else {
    		// INVISIBLE hides the button but keeps its space in the layout, so the other controls
    		// do not shift.
    		ibtnPotentialCarrier.setVisibility(View.INVISIBLE);
    	}
    		
    }
    
	public void onBackClick(View v) {
        finish();
	}

	public void onEPDClick(View v) {
        Intent iWebView = new Intent(this, CommonWebViewerActivity.class);
        // CLEAR_TOP reuses a viewer already in the task instead of stacking another.
        iWebView.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		iWebView.putExtra("title_value", "Angus Mobile - Potential Carrier");
		iWebView.putExtra("url_value", isEPDUrl);
    	startActivity(iWebView);
	}
	
	public void onPotentialCarrierClick(View v) {
	    // An empty URL does nothing. The button is visible only when the URL was present and not
	    // "F".
	    if (isPotentialCarrierReportUrl.length() > 0) {
			Intent iWebView = new Intent(this, CommonWebViewerActivity.class);
			iWebView.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			iWebView.putExtra("title_value", "Angus Mobile - Potential Carrier");
			iWebView.putExtra("url_value", isPotentialCarrierReportUrl);
	    	startActivity(iWebView);
	    }
	}
}
