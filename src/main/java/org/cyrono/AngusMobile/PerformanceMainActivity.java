/*
 * Shows a list of performance-program links with section header rows and opens the entry the user
 * picks. ioRows and ioLinks are parallel arrays read at the same position. A tap on a row hands
 * its link to the system viewer, while a tap on the row's arrow opens the link in
 * CommonWebViewerActivity inside the app. One entry starts AgeInDaysActivity instead, and rows
 * with an empty link do nothing on either path.
 */
package org.cyrono.AngusMobile;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import valvadex.ai_angusanalytics.AngusMobile.R;

public class PerformanceMainActivity extends Activity {

	private ListView ilvData;
	
	
	/**
	 * Row labels, where index i must match ioLinks[i]. The bold entries at 0, 13 and 15 are the
	 * ones listed in HeaderRows in onCreate, so adding or removing a row means updating both
	 * arrays and those indexes together.
	 */
	private String[] ioRows = {"<b>Beef Improvement Records (AHIR)</b>", "Guidelines", "Enroll", "Age In Days Calculator",
			   "Calving and Weaning Report", "Contemporary Grouping", "Frame Score", "Mature Size and Body Condition Score",
			   "Structured Sire Evaluation Recommendations", "Weaning Adjusted 205-day Weights", "Weaning Age of Dam Adjustment Chart",
			   "Yearling Adjusted 365-day Weights", "Yearling Measurements", "<b>MaternalPlus</b>", "MaternalPlus Information", "<b>Ultrasound</b>",
			   "Breeder Protocol", "Find a Technician", "Authorized Labs", "Policy"}; 
	
		/**
		 * Link for each row of ioRows. An empty string marks a header that opens nothing, and the
		 * calculator row holds its own label instead of a link, which both click handlers test
		 * for.
		 */
		private String[] ioLinks = {"", "https://www.cattle-registry.example/performance/AhirGuidelines", "https://www.cattle-registry.example/Performance/Documents/BIREnrollmentForm.pdf",
		  "Age In Days Calculator", "https://www.cattle-registry.example/performance/CalvingWeaningReport", "https://www.cattle-registry.example/performance/ContemporaryGrouping",
		  "https://www.cattle-registry.example/performance/Framescore", "https://www.cattle-registry.example/performance/Links#MSB", "https://www.cattle-registry.example/performance/SireEvaluationGuidelines",
		  "https://www.cattle-registry.example/performance/Links#WAW", "https://www.cattle-registry.example/performance/Links#WAD", "https://www.cattle-registry.example/performance/Links#YAW",
		  "https://www.cattle-registry.example/Performance/Documents/yr_meas_bythenumbers.pdf", "", "https://www.cattle-registry.example/Performance/MaternalPlusInformation",
		  "", "https://www.cattle-registry.example/Performance/BreederProtocol", "https://www.ultrasoundguidelinescouncil.org/locate-technicians-or-lab/#tech",
		  "https://www.cattle-registry.example/Performance/BreederProtocol#AL", "https://www.cattle-registry.example/Performance/Documents/AAAUltrasoundGuidelines.pdf"};
		
		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			// Inflate the menu; this adds items to the action bar if it is present.
			getMenuInflater().inflate(R.menu.main_menu, menu);
			 
			// Returning true makes the inflated menu show.
			return true;

		}

		/**
		 * Public with one View parameter, the signature Android needs for an onClick handler named
		 * in a layout.
		 */
		public void onEmailClick(View v) {
			Common.SendAAAEmail(this);
		}
		public void onPhoneClick(View v) {
			Common.CallAAA(this);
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
	            // Items not handled here go to the framework default.
	            return super.onOptionsItemSelected(item);
	        }
	    }

	    @Override
		public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.performance_main);
	        
	        //	Data
			ilvData = (ListView)findViewById(R.id.lvDataPerfPages);
			ilvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			    @Override
		        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
					// Header rows have an empty link, so tapping them does nothing.
					if (ioLinks[position].length() > 0) {
						// Tested by label rather than by link; for this row the label and the link
						// hold the same text.
						if (ioRows[position].equals("Age In Days Calculator")) {
				        	Intent iAgeCalc = new Intent(PerformanceMainActivity.this, AgeInDaysActivity.class);
				        	// FLAG_ACTIVITY_CLEAR_TOP reuses an AgeInDaysActivity already in the
				        	// task and drops the activities above it, instead of stacking a new
				        	// copy.
				        	iAgeCalc.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				        	startActivity(iAgeCalc);
						} else if (ioLinks[position].endsWith(".pdf") || ioLinks[position].endsWith(".xls") || ioLinks[position].endsWith(".xlsx")) {
		    				Intent iViewDoc = new Intent(Intent.ACTION_VIEW, Uri.parse(ioLinks[position]));
		    				startActivity(iViewDoc);
						} else {
							Intent iWebView = new Intent(Intent.ACTION_VIEW, Uri.parse(ioLinks[position]));
							startActivity(iWebView);
						} 
					} 
			    }
			});
			
	        // Positions of the bold section titles in ioRows: 0, 13 and 15 start the three
	        // sections.
	        int[] HeaderRows = {0, 13, 15};

	        SpecialAdapter adapter = new SpecialAdapter(this, ioRows, ioLinks, 
					null, false, true);
			adapter.setHighlightRowIndexes(HeaderRows);
			ilvData.setAdapter(adapter);
	       
	    }

		public void onListArrowClick(View v) {

			ImageView iArrowIcon = (ImageView)v.findViewById(R.id.listArrow);
			// The arrow's tag holds the row's link. An empty tag means the row has nothing to
			// open; the calculator's tag is no link, so its arrow does what a tap on its row does.
			if (String.valueOf(iArrowIcon.getTag()).equals("")) {
				return;
			} else if (iArrowIcon.getTag().equals("Age In Days Calculator")) {
				// Replays the row tap at the position stored in the ListIndex tag, so onItemClick
				// starts the calculator.
				ilvData.performItemClick(v, (Integer) iArrowIcon.getTag(R.string.ListIndex), 0);
			} else {
				// Unlike a row tap, the arrow opens every link, documents included, in the app's
				// own viewer.
				Intent iWebView = new Intent(this, CommonWebViewerActivity.class);
				iWebView.putExtra("title_value", "Angus Mobile - Performance");
				iWebView.putExtra("url_value", String.valueOf(iArrowIcon.getTag()));
				iWebView.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        	startActivity(iWebView);
			}
		}
}
