/*
 * Shows one herd-inventory animal in detail, read entirely from the string extras the results
 * screen puts on the launching intent. onCreate copies each extra into a field, trims the three
 * birth dates, pulls sex, tattoo, tag and birth date out of the space-separated calf info, and
 * builds one HTML block for calf, dam and sire that Html.fromHtml renders into a TextView. It also
 * decides which link buttons appear from which URL extras are empty. The click handlers reuse
 * those same fields: five open a URL in the shared web viewer and one opens the note screen with
 * the animal's identity.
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

public class HerdInventoryDtlActivity extends Activity 
{
    /**
     * Each field holds one intent extra as received, apart from the birth dates trimmed in
     * onCreate, the note cleared of the text "null", and isCurrSearchCrit, which onCreate builds;
     * the click handlers read these fields, so onCreate must have set them first.
     */
    private String isCalfName, isCalfEPDUrl, isCalfInfo, isCalfAnmName, isCalfBirthDt, 
    	isCalfBirthWt, isCalfCalvingEase, isCalfDocility, isDamName, isDamEPDUrl, isDamAnmName, 
    	isDamBirthDt, isDamBirthWt, isDamCalvingEase, isDamDocility, isGrandDamTag,
    	isSireName, isSireEPDUrl, isSireAnmName, isSireBirthDt, isSireBirthWt, isElecStore,
    	isTransferUrl, isAHIRDataUrl, isAvgRatioUrl, isProgenyUrl, isDamTag, isSireTag, 
    	isAnmDataMainId, isAnmCustUserNote, isLastSixEid, isEID, isCurrSearchCrit;
    /**
     * Buttons whose visibility depends on which URL extras are empty; ibtnProgAvgRatio serves two
     * links and is relabelled to match the one it opens.
     */
    private Button ibtnAHIRData, ibtnTransfer, ibtnProgAvgRatio, ibtnAnmCustUserNote;

	/**
	 * Inflates the shared main menu; returning true makes it show.
	 */
	public boolean onCreateOptionsMenu(Menu menu)
	{
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.main_menu, menu);			        
	    return true;
	}
    
	/**
	 * Each of the three menu items hands off to a Common helper and reports the event as handled;
	 * any other item goes to the Activity default.
	 */
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Handle item selection
	    switch (item.getItemId())
	    {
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
    public void onCreate(Bundle savedInstanceState) 
    {
    	TextView loTvHerdInvDtl = null, loTvBarTitle = null;
		
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.herd_inventory_dtl);
        ibtnAHIRData = (Button) findViewById(R.id.btnAHIRData);
        ibtnTransfer = (Button) findViewById(R.id.btnTransfer);
        ibtnProgAvgRatio = (Button) findViewById(R.id.btnProgAvgRatio);
        ibtnAnmCustUserNote = (Button) findViewById(R.id.btnAnmCustUserNote);
        
    	// Every extra below is read with getString, so a key the caller left out leaves its field
    	// null.
    	Bundle extras = getIntent().getExtras();
        
    	if (extras != null)
		{
        	// The title bar text comes from the caller rather than being fixed here.
        	String lsTitle = extras.getString("title_value");
        	loTvBarTitle = (TextView) findViewById(R.id.tvBarTitle);
        	loTvBarTitle.setText(lsTitle);
        	
        	isCalfName = extras.getString("CalfName");
        	isCalfEPDUrl = extras.getString("CalfEPDUrl");
        	isCalfInfo = extras.getString("CalfInfo");
        	isCalfAnmName = extras.getString("CalfAnmName");
        	isCalfBirthDt = extras.getString("CalfBirthDt");
        	isCalfBirthWt = extras.getString("CalfBirthWt");
        	isCalfCalvingEase = extras.getString("CalfCalvingEase");
        	isCalfDocility = extras.getString("CalfDocility");
        	isDamName = extras.getString("DamName");
        	isDamEPDUrl = extras.getString("DamEPDUrl");
        	isDamAnmName = extras.getString("DamAnmName");
        	isDamBirthDt = extras.getString("DamBirthDt");
        	isDamBirthWt = extras.getString("DamBirthWt");
        	isDamCalvingEase = extras.getString("DamCalvingEase");
        	isDamDocility = extras.getString("DamDocility");
        	isGrandDamTag = extras.getString("GrandDamTag");
        	isSireName = extras.getString("SireName");
        	isSireEPDUrl = extras.getString("SireEPDUrl");
        	isSireAnmName = extras.getString("SireAnmName");
        	isSireBirthDt = extras.getString("SireBirthDt");
        	isSireBirthWt = extras.getString("SireBirthWt");
        	isElecStore = extras.getString("ElecStore");
        	isTransferUrl = extras.getString("TransferUrl");
        	isAHIRDataUrl = extras.getString("AHIRDataUrl");
        	isAvgRatioUrl = extras.getString("AvgRatioUrl");
        	isProgenyUrl = extras.getString("ProgenyUrl");
        	isDamTag = extras.getString("DamTag");
        	isSireTag = extras.getString("SireTag");
        	isAnmCustUserNote = extras.getString("AnmCustUserNote");
        	isAnmDataMainId = extras.getString("AnmDataMainId");
        	isLastSixEid = extras.getString("LastSixEid");
        	isEID = extras.getString("EID");

        	// The note can arrive as the literal text "null"; it is blanked so no "Note: null"
        	// line is shown and the note screen is handed an empty note.
        	if (isAnmCustUserNote.equals("null"))
        	{
        		isAnmCustUserNote = "";
        	}
        	
        	// Build the current search criteria string passed on to the note screen.
        	isCurrSearchCrit =  "Herd" + "~#~" + 
        						isCalfName + "~#~" + 
        			            isCalfEPDUrl + "~#~" + 
        			            isCalfInfo + "~#~" + 
        			            isDamName + "~#~" + 
        			            isDamEPDUrl + "~#~" + 
        			            isSireName + "~#~" +
	        		            isSireEPDUrl + "~#~" + 
	        		            isElecStore + "~#~" + 
	        		            isTransferUrl + "~#~" + 
	        		            isAHIRDataUrl + "~#~" + 
	        		            isAvgRatioUrl + "~#~" + 
	        		            isProgenyUrl + "~#~" + 
	        		            isDamTag + "~#~" + 
	        		            isSireTag;
        	
        	// Each calf line part stays empty unless calf info has enough tokens, so a short info
        	// string drops lines instead of showing them half filled.
        	String lsCalfSex = "";
        	String lsCalfTatt = "";
        	String lsCalfTag = "";
        	String lsCalfBirthDt = "";
        	
        	// Only the first ten characters of a birth date are kept; e.g. a 19-character value
        	// becomes its 10-character prefix, and a value shorter than ten is left as is.
        	if (isCalfBirthDt.length() >= 10)
            	isCalfBirthDt = isCalfBirthDt.substring(0,10);

        	if (isDamBirthDt.length() >= 10)
            	isDamBirthDt = isDamBirthDt.substring(0,10);

        	if (isSireBirthDt.length() >= 10)
            	isSireBirthDt = isSireBirthDt.substring(0,10);
        	
            // The info string is split on single spaces and read by position: token 1 is shown as
            // sex, 4 as tattoo, 6 as tag and 10 as birth date. Two spaces in a row make an empty
            // token and shift every later index.
            String[] loItemParts = isCalfInfo.split(" ");
            
            if (loItemParts.length > 0)
            {
            	// Each position is guarded by a length check; e.g. an info string of 7 tokens
            	// yields sex, tattoo and tag but no birth date line, since that needs 11 tokens.
            	if (loItemParts.length >= 2)
            		lsCalfSex = "\t\tSex: " + loItemParts[1];
            	
            	if (loItemParts.length >= 5)
    				lsCalfTatt = "\t\t<b>Tatt: </b><big>" + loItemParts[4] + "</big>";
            	
            	if (loItemParts.length >= 7)
    				lsCalfTag = "\t\t<b>Tag: </b><big>" + loItemParts[6] + "</big>";
    			
            	if (loItemParts.length >= 11)
    				lsCalfBirthDt = "<br>\t\tBirth Date: " + loItemParts[10];
            }
        	
        	// The markup is built for Html.fromHtml, so line breaks are <br> tags and the tag and
        	// tattoo values are wrapped in <big>.
        	String lsDispText = "<medium><b>" + isCalfName;
        	lsDispText += "</b><br>" + 
        				  lsCalfSex +
        				  lsCalfTatt + 
        	              lsCalfTag + 
        	              lsCalfBirthDt;
        	
        	// Optional lines are added only when their value is non-empty; the dam and sire
        	// headers, tags and names below are always added.
        	if (!isCalfBirthWt.isEmpty())
        		lsDispText += "<br>\t\tBirth Weight: " + isCalfBirthWt;

        	// The full EID wins; the last-six value is used only when EID is empty. That value is
        	// the search filter the results screen passes along, not a field of the animal's row.
        	if (!isEID.isEmpty())
        		lsDispText += "<br><br><b>EID:</b> " + isEID;
        	else if (!isLastSixEid.isEmpty())
        		lsDispText += "<br><br><b>EID:</b> " + isLastSixEid;
        	
        	lsDispText += "<br><br><b>Dam: " + isDamName + 
        	        	    "</b><br>\t\t<b>Tag: </b><big>" + isDamTag +
        	        	    "</big><br>\t\tName: " + isDamAnmName;

        	if (!isDamBirthDt.isEmpty())
        		lsDispText += "<br>\t\tBirth Date: " + isDamBirthDt;
        	
        	if (!isDamBirthWt.isEmpty())
        		lsDispText += "<br>\t\tBirth Weight: " + isDamBirthWt;
        	
        	if (!isDamCalvingEase.isEmpty())
        		lsDispText += "<br>\t\tCalving Ease: " + isDamCalvingEase;

        	if (!isGrandDamTag.isEmpty())
        		lsDispText += "<br>\t\tGrand Dam Tag: <big>" + isGrandDamTag + "</big>";

        	lsDispText += "<br><br><b>Sire: " + isSireName + 
        			      "</b><br>\t\t<b>Tag: </b><big>" + isSireTag + 
        			      "</big><br>\t\tName: " + isSireAnmName;
        	
        	if (!isSireBirthDt.isEmpty())
        		lsDispText += "<br>\t\tBirth Date: " + isSireBirthDt;
        	
        	if (!isSireBirthWt.isEmpty())
        		lsDispText += "<br>\t\tBirth Weight: " + isSireBirthWt;
        	
        	lsDispText += "<br><br>Elec Store: " + isElecStore;
        	
        	if (!isAnmCustUserNote.isEmpty())
        		lsDispText += "<br>Note: " + isAnmCustUserNote;

        	lsDispText += "</medium>";
        	
        	// Html.fromHtml turns the markup into styled text for the TextView; the raw tag string
        	// itself is never shown.
        	Spanned loDispFormatted = Html.fromHtml(lsDispText);
            
            loTvHerdInvDtl = (TextView) findViewById(R.id.tvHerdInvDtl);
            loTvHerdInvDtl.setText(loDispFormatted );
		}
    	
        // A link button is shown only when its URL is non-empty, so a visible button always has a
        // URL for its handler to open.
        if (isAHIRDataUrl.isEmpty())
        	ibtnAHIRData.setVisibility(View.GONE);
        else
        	ibtnAHIRData.setVisibility(View.VISIBLE);
        
        if (isTransferUrl.isEmpty())
        	ibtnTransfer.setVisibility(View.GONE);
        else
        	ibtnTransfer.setVisibility(View.VISIBLE);

        // One button covers two links and the progeny link takes precedence: with both URLs set it
        // reads "Progeny", with only the average-ratio URL it reads "Avg Ratio", and with neither
        // it is hidden.
        if (isProgenyUrl.isEmpty())
        {
        	if (isAvgRatioUrl.isEmpty())
            	ibtnProgAvgRatio.setVisibility(View.GONE);
            else
            {
            	ibtnProgAvgRatio.setText("Avg Ratio");
            	ibtnProgAvgRatio.setVisibility(View.VISIBLE);
            }
        }
        else
        {
        	ibtnProgAvgRatio.setText("Progeny");
        	ibtnProgAvgRatio.setVisibility(View.VISIBLE);
        }
        
        // The note button is shown for every animal, whatever links it has.
        ibtnAnmCustUserNote.setVisibility(View.VISIBLE);
    }
   
    /**
     * Closes this screen; if the results list is still underneath, its onRestart reloads it as it
     * comes back into view.
     */
    public void onBackClick(View aoView)
    {
    	finish();
    }    
    
    /**
     * This hands the note screen the animal's identity, its current note and its record id, plus
     * the "~#~" search string built in onCreate, after this screen's own extras, which the note
     * screen hands back when it reopens this one.
     */
    public void onAnmCustUserNoteClick(View aoView)
    {
    	Intent loIntent = new Intent(this, AnmCustUserNoteActivity.class);
    	
    	loIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	// Copying the incoming extras first matters: it brings along the results screen's
    	// "~"-joined currSearchCrit, and the put of the same key below replaces it with this
    	// screen's "~#~" string.
    	loIntent.putExtras(getIntent());
    	// These keys use the note screen's names, which differ from the keys this screen reads,
    	// e.g. DamName goes out as dam_reg and SireName as sire_reg.
    	loIntent.putExtra("calf_name", isCalfName);
    	loIntent.putExtra("calf_info", isCalfInfo);
    	loIntent.putExtra("dam_reg", isDamName);
    	loIntent.putExtra("dam_tag", isDamTag);
    	loIntent.putExtra("sire_reg", isSireName);
    	loIntent.putExtra("sire_tag", isSireTag);
    	loIntent.putExtra("anm_cust_user_note", isAnmCustUserNote);
    	loIntent.putExtra("anm_data_main_id", isAnmDataMainId);
    	// The "~#~" string holds fifteen fields, "Herd" then fourteen values from calf name to
    	// sire tag, joined by fourteen separators; an extra that was missing appears in it as the
    	// text null.
    	loIntent.putExtra("currSearchCrit", isCurrSearchCrit);
    	
        startActivity(loIntent);
    }
    
    public void onCalfEPDClick(View aoView)
    {
    	// Each EPD handler opens the shared web viewer on one stored URL with a fixed title;
    	// CLEAR_TOP closes every screen above an existing viewer in the task instead of stacking a
    	// second one on top.
    	Intent loIntent = new Intent(this, CommonWebViewerActivity.class);
		
        loIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        loIntent.putExtra("title_value", "Angus Mobile - Herd Inventory");
        loIntent.putExtra("url_value", isCalfEPDUrl);
        startActivity(loIntent);
    }

    public void onDamEPDClick(View aoView)
    {
    	// Same as the calf handler but on the dam's EPD URL.
    	Intent loIntent = new Intent(this, CommonWebViewerActivity.class);
		
        loIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        loIntent.putExtra("title_value", "Angus Mobile - Herd Inventory");
        loIntent.putExtra("url_value", isDamEPDUrl);
        startActivity(loIntent);
    }

    public void onSireEPDClick(View aoView)
    {
    	// Same as the calf handler but on the sire's EPD URL.
    	Intent loIntent = new Intent(this, CommonWebViewerActivity.class);
		
        loIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        loIntent.putExtra("title_value", "Angus Mobile - Herd Inventory");
        loIntent.putExtra("url_value", isSireEPDUrl);
        startActivity(loIntent);
    }
    
    public void onAHIRDataClick(View aoView)
    {
    	// Reached only from a button that onCreate shows when the AHIR URL is non-empty.
    	Intent loIntent = new Intent(this, CommonWebViewerActivity.class);
		
        loIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        loIntent.putExtra("title_value", "Angus Mobile - Herd Inventory");
        loIntent.putExtra("url_value", isAHIRDataUrl);
        startActivity(loIntent);
    }

    public void onTransferClick(View aoView)
    {
    	// Reached only from a button that onCreate shows when the transfer URL is non-empty.
    	Intent loIntent = new Intent(this, CommonWebViewerActivity.class);
		
        loIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        loIntent.putExtra("title_value", "Angus Mobile - Herd Inventory");
        loIntent.putExtra("url_value", isTransferUrl);
        startActivity(loIntent);
    }

    /**
     * Uses the same precedence as onCreate's labelling, so the page opened always matches the
     * button text; the button is hidden when both URLs are empty, so the else branch has an
     * average-ratio URL.
     */
    public void onProgAvgRatioClick(View aoView)
    {
    	// Since two possible links, determine which one is visible.
    	if (!isProgenyUrl.isEmpty())
    	{
        	Intent loIntent = new Intent(this, CommonWebViewerActivity.class);
    		
            loIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            loIntent.putExtra("title_value", "Angus Mobile - Herd Inventory");
            loIntent.putExtra("url_value", isProgenyUrl);
            startActivity(loIntent);
    	}
    	else
    	{
        	Intent loIntent = new Intent(this, CommonWebViewerActivity.class);
    		
            loIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            loIntent.putExtra("title_value", "Angus Mobile - Herd Inventory");
            loIntent.putExtra("url_value", isAvgRatioUrl);
            startActivity(loIntent);
    	}
    }}
