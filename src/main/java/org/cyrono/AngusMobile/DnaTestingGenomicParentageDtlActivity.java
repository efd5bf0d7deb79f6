/*
 * Shows one genomic parentage record: the animal text in a label and up to three buttons. Each
 * button opens CommonWebViewerActivity on a URL passed in by the caller. onCreate reads the title,
 * the text and the three URLs from the intent extras, then hides each button whose URL is empty.
 * The three click handlers start the same viewer with the same title and differ only in the URL
 * they pass.
 */
package org.cyrono.AngusMobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import valvadex.ai_angusanalytics.AngusMobile.R;

public class DnaTestingGenomicParentageDtlActivity extends Activity
{
	/**
	 * These values are filled from the extras. Each of the three URL fields is tested for an empty
	 * value in onCreate to decide its button's visibility.
	 */
	private String isEPDUrl;
	private String isAnmInfo;
	private String isFileNumUrl;
	private String isParentageUrl;

	private Button ibtnParentageData;
	private Button ibtnEpd;
	private Button ibtnFile;

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) 
    {
        final MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.main_menu, menu);

        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) 
    {
        switch (item.getItemId()) {
            case R.id.exit_app:
            	Common.ExitApp();
                return true;

            case R.id.go_home:
                // Unlike the search form, this screen is not finished before going home, so it
                // stays on the back stack.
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
    public void onCreate(final Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dna_testing_genomic_parentage_dtl);
        
        ibtnParentageData = (Button) findViewById(R.id.btnParentageData);
        ibtnEpd = (Button) findViewById(R.id.btnCalfEPD);
        ibtnFile = (Button) findViewById(R.id.btnFile);
        
        //Read passed parameter
        Bundle extras = getIntent().getExtras(); 
  	  	// The extras come from DnaTestingGenomicParentageResults2Activity.openDtlView, which fills
  	  	// AnmInfo, EPDUrl, FileUrl and ParentageDtlUrl from columns 0 to 3 of a row.
  	  	if(extras != null)
  	  	{
  		  //Header Title
  		  final String lsTitleValue = extras.getString("title_value");
  		  TextView tvLabel = (TextView) findViewById(R.id.tvBarTitle);
  		  tvLabel.setText(lsTitleValue);
  		  
  		  isEPDUrl = extras.getString("EPDUrl");
  		  isAnmInfo = extras.getString("AnmInfo");
  		  isFileNumUrl = extras.getString("FileUrl");
  		  isParentageUrl = extras.getString("ParentageDtlUrl");
  		  
  		  TextView tvGenParDtl = (TextView) findViewById(R.id.tvDnaTestGenParDtl);
  		  tvGenParDtl.setText(isAnmInfo);
  	  	}
  	  	
  	  // An empty URL hides its button with GONE, so the layout leaves no gap. For example, a row
  	  // with only a parentage link shows just that one button.
  	  if(isEPDUrl.length()==0)
  	  	ibtnEpd.setVisibility(View.GONE);
  	  else
  	  	ibtnEpd.setVisibility(View.VISIBLE);
  	    	 
  	  if(isParentageUrl.length()==0)
  	    ibtnParentageData.setVisibility(View.GONE);
  	  else
  	  	ibtnParentageData.setVisibility(View.VISIBLE);
  	    	 
  	  if(isFileNumUrl.length()==0)
  	    ibtnFile.setVisibility(View.GONE);
  	  else
  	  	ibtnFile.setVisibility(View.VISIBLE);
    }

	public void onBackClick(View view) 
    {
		finish();
	}
	
	public void onCalfEPDClick(View view) 
    {
		 // Each handler passes its stored URL as url_value, and its button is visible only when
		 // that URL is non-empty.
		 Intent loIntent = new Intent(this, CommonWebViewerActivity.class);
		 
		 // FLAG_ACTIVITY_CLEAR_TOP closes screens above an existing viewer in the task instead of
		 // stacking another.
		 loIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
         loIntent.putExtra("title_value", "Angus Mobile - Genomic Parentage Results");
         loIntent.putExtra("url_value", isEPDUrl);
         startActivity(loIntent);
	}
	
	public void onDNAParentageDataClick(View view) 
    {
		 Intent loIntent = new Intent(this, CommonWebViewerActivity.class);
		 
		 loIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
         loIntent.putExtra("title_value", "Angus Mobile - Genomic Parentage Results");
         loIntent.putExtra("url_value", isParentageUrl);
         startActivity(loIntent);
	}
	
	public void onFileClick(View view) 
    {
		 Intent loIntent = new Intent(this, CommonWebViewerActivity.class);
		 
		 loIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
         loIntent.putExtra("title_value", "Angus Mobile - Genomic Parentage Results");
         loIntent.putExtra("url_value", isFileNumUrl);
         startActivity(loIntent);
	}
}
