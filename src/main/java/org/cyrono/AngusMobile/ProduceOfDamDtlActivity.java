/*
 * Shows one dam's details from intent extras, with buttons that open CommonWebViewerActivity on
 * the dam's EPD page or its progeny page. The title, registration and info text come only from the
 * extras, and the dam line is rendered through Html.fromHtml so any markup in it displays
 * formatted. The progeny button opens a page only when a non-empty URL was passed.
 */
package org.cyrono.AngusMobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import valvadex.ai_angusanalytics.AngusMobile.R;

public class ProduceOfDamDtlActivity extends Activity {
	
	private String isDamEPDUrl;
	private String isProgenyUrl;
	private String isDamInfo;
	private String isDamReg;
	private Button ibtnProgeny;
	
	/**for menu*/
	@Override
	 public boolean onCreateOptionsMenu(Menu menu) {
	        MenuInflater inflater = getMenuInflater();
	        inflater.inflate(R.menu.main_menu, menu);
	        return true;
	    }
	    @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	        // Handle item selection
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
			setContentView(R.layout.produce_of_dam_dtl);
			
	        ibtnProgeny = (Button) findViewById(R.id.btnProgeny);
	        
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				
				TextView ltvTitle = (TextView) findViewById(R.id.tvBarTitle);
				ltvTitle.setText(extras.getString("title_value"));

				isDamReg = extras.getString("DamReg");
				isDamInfo = extras.getString("DamInfo");
				isDamEPDUrl = extras.getString("DamEPDUrl");
				isProgenyUrl = extras.getString("ProgenyUrl");
				
				// String concatenation turns a missing registration or info extra into the text
				// "null".
				Spanned sp=Html.fromHtml("Dam: " + isDamReg + " " + isDamInfo + " ");
				TextView ltvProdOfDam = (TextView) findViewById(R.id.tvProdOfDamDtl);
				ltvProdOfDam.setText(sp);
			}

			
			// Set whether or not extras arrived, so the button always shows; onProgenyClick
			// decides whether it does anything.
			ibtnProgeny.setText("Progeny");
			ibtnProgeny.setVisibility(View.VISIBLE); 
	        
	    }
	    
	    public void onBackClick(View v) {
			finish();
		}
	    
	    public void onDamEPDClick(View v) {

	        Intent intent = new Intent(this, CommonWebViewerActivity.class);
	        // With CLEAR_TOP, an existing viewer instance in the task is reused and activities
	        // above it are closed; the EPD URL is passed without any check.
	        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

	        intent.putExtra("title_value", "Angus Mobile - Produce of Dam");
	        intent.putExtra("url_value", isDamEPDUrl);

	        startActivity(intent);
	    	
	    }

	    public void onProgenyClick(View v) {
		    
	    	// An empty or missing progeny URL makes the button do nothing.
	    	if(isProgenyUrl != null && isProgenyUrl.length() > 0){
		        Intent intent = new Intent(this, CommonWebViewerActivity.class);
		        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		        intent.putExtra("title_value", "Angus Mobile - Produce of Dam");
		        intent.putExtra("url_value", isProgenyUrl);

		        startActivity(intent);
	    	}
	    }

}
