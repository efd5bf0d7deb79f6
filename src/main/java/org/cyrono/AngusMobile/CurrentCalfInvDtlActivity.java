/*
 * Shows one calf's record, with its dam and sire, from string extras placed in the launching
 * intent by the results list. onCreate copies the extras into fields, trims the three birth dates,
 * picks sex, tag and birth date out of the space-separated calf info, and builds one HTML string
 * in calf, dam, sire order. Optional lines go in only when their value is non-empty, and the
 * result is drawn into a TextView. Each link button is shown only when its URL extra is non-empty.
 * The click handlers open a web viewer with the matching URL, or the note activity with the calf's
 * keys and a "~#~"-joined criteria string.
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

public class CurrentCalfInvDtlActivity extends Activity {

	private String isCalfName;
	private String isCalfInfo;
	private String isEID;
	private String isLastSixEid;
	
	private String isCalfBirthDt;
	private String isCalfBirthWt;
	
	private String isCalfAnmName;
	private String isCalfDocility;
	private String isCalfCalvingEase;
	
	/**
	 * URL fields drive both the visibility of their buttons at the end of onCreate and the page
	 * each click handler opens.
	 */
	private String isCalfEPDUrl;
	
	private String isDamName;
	private String isDamTag;
	private String isDamEPDUrl;
	private String isDamBirthDt;
	private String isDamBirthWt;
	
	private String isDamAnmName;
	private String isDamDocility;
	private String isDamCalvingEase;
	private String isSireName;
	private String isSireTag;
	private String isSireEPDUrl;
	private String isSireBirthDt;
	private String isSireBirthWt;
	
	private String isSireAnmName;
	
	private String isAHIRDataUrl;
	
	private String isAnmCustUserNote;
	private String isAnmDataMainId;
	private String isGrandDamTag;
	
	/**
	 * Built in onCreate from the calf, dam and sire fields; only passed on to the note activity as
	 * currSearchCrit.
	 */
	private String isCurrSearchCrit;
	
	/**
	 * Looked up right after setContentView, before the extras are read, so the visibility checks
	 * at the end of onCreate can use them.
	 */
	private Button ibtnCalfEpd;
	private Button ibtnDamEpd;
	private Button ibtnAnmCustUserNote;
	private Button ibtnSireEpd;
	private Button ibtnAHIRData;
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_menu, menu);
		return true;
	}

	/**
	 * Settings, home and exit go to the shared Common helpers; any other item falls back to the
	 * platform handling.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.go_settings:
			Common.GoSettings(this);
			return true;
		case R.id.go_home:
			Common.GoHome(this);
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
		setContentView(R.layout.current_calf_inv_dtl);
		
		ibtnCalfEpd = (Button) findViewById(R.id.btnCalfEPD);
		ibtnDamEpd = (Button) findViewById(R.id.btnDamEPD);
		ibtnSireEpd = (Button) findViewById(R.id.btnSireEPD);
		ibtnAnmCustUserNote = (Button) findViewById(R.id.btnAnmCustUserNote);
		ibtnAHIRData = (Button) findViewById(R.id.btnAHIRData);
		
		
		// All text and button state below comes from these extras; nothing is fetched here.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			String lsTitle = extras.getString("title_value");
			TextView loTv = (TextView) findViewById(R.id.tvBarTitle);
			loTv.setText(lsTitle);
			
			isCalfName = extras.getString("CalfName");
			isCalfEPDUrl = extras.getString("CalfEPDUrl");
			isCalfInfo = extras.getString("CalfInfo");
			isDamName = extras.getString("DamName");
			isDamEPDUrl = extras.getString("DamEPDUrl");
			isSireName = extras.getString("SireName");
			isSireEPDUrl = extras.getString("SireEPDUrl");
			isAHIRDataUrl = extras.getString("AHIRDataUrl");
			isDamTag = extras.getString("DamTag");
			isSireTag = extras.getString("SireTag");
			
			isAnmCustUserNote = extras.getString("AnmCustUserNote");
			
			isCalfAnmName  = extras.getString("CalfAnmName");
			isCalfBirthDt  = extras.getString("CalfBirthDt");
			isCalfBirthWt  = extras.getString("CalfBirthWt");
			isCalfCalvingEase  = extras.getString("CalfCalvingEase");
			isCalfDocility  = extras.getString("CalfDocility");
			
			isDamAnmName  = extras.getString("DamAnmName");
			isDamBirthDt  = extras.getString("DamBirthDt");
			isDamBirthWt  = extras.getString("DamBirthWt");
			isDamCalvingEase  = extras.getString("DamCalvingEase");
			isDamDocility  = extras.getString("DamDocility");
			
			isGrandDamTag = extras.getString("GrandDamTag");
			
			isSireAnmName  = extras.getString("SireAnmName");
			isSireBirthDt  = extras.getString("SireBirthDt");
			isSireBirthWt  = extras.getString("SireBirthWt");
			
			isLastSixEid = extras.getString("LastSixEid");
			
			// A missing EID becomes empty so the EID line further down falls back to the last-six
			// value.
			if (extras.containsKey("EID")) {
				isEID = extras.getString("EID");
			} else {
				isEID = "";
			}
			
			// The literal text "null" counts as no note, so the Note line is left out and the note
			// activity receives an empty note.
			if (isAnmCustUserNote.equals("null")) {
				isAnmCustUserNote = "";
			}
			
			isAnmDataMainId = extras.getString("AnmDataMainId");
			
			// Eleven parts, with the marker "Calf" first, then calf name, EPD URL, info, dam name,
			// dam URL, sire name, sire URL, AHIR URL, dam tag and sire tag.
			isCurrSearchCrit = "Calf~#~" + isCalfName + "~#~" + isCalfEPDUrl + "~#~" + isCalfInfo + "~#~" + isDamName + "~#~" +
					isDamEPDUrl + "~#~" + isSireName + "~#~" +
					isSireEPDUrl + "~#~" +
					isAHIRDataUrl + "~#~" +
					isDamTag + "~#~" + isSireTag;
			
			// Keeps characters 0 to 9 of a longer value, so a date with a time part shows only its
			// date part; shorter values stay as they are.
			if (isCalfBirthDt.length() >= 10) {
				isCalfBirthDt = isCalfBirthDt.substring(0, 10);
			}
			
			if (isDamBirthDt.length() >= 10) {
				isDamBirthDt = isDamBirthDt.substring(0, 10);
			}
			
			if (isSireBirthDt.length() >= 10) {
				isSireBirthDt = isSireBirthDt.substring(0, 10);
			}
			
			// Calf info is space separated: sex at 1, tag/tattoo at 3, birth date at 7
			String[] larrInfo = isCalfInfo.split(" ");
			String lsClfSx = "";
			String lsClfTagTatt = "";
			String lsClfBirthDt = "";
			
			// Each part is added only if its index exists. For example, a five-token info string
			// yields sex and tag but no birth date line.
			if (larrInfo.length > 0) {
				if (larrInfo.length >= 2) {
					lsClfSx = "\t\tSex: " + larrInfo[1];
				}
				if (larrInfo.length >= 4) {
					lsClfTagTatt = "\t\t<b>Tag/Tatt: </b><big>" + larrInfo[3] + "</big>";
				}
				if (larrInfo.length >= 8) {
					lsClfBirthDt = "<br>\t\tBirth Date: " + larrInfo[7];
				}
			}
			
			// The whole text sits inside one small tag that is closed just before rendering.
			String lsCalfText = "<small>";
			lsCalfText = lsCalfText + "<b>" + isCalfName + "</b><br>" + lsClfSx + lsClfTagTatt;
			
			lsCalfText = lsCalfText + "<br>\t\tName: " + isCalfAnmName + lsClfBirthDt;
			
			if (!isCalfBirthWt.isEmpty()) {
				lsCalfText = lsCalfText + "<br>\t\tBirth Weight: " + isCalfBirthWt;
			}

			// The full EID wins; the last six digits from the search are shown only when no full
			// EID came with the row.
			if (!isEID.isEmpty()) {
				lsCalfText = lsCalfText + "<br><br><b>EID:</b> " + isEID;
			} else {
				if (!isLastSixEid.isEmpty()) {
					lsCalfText = lsCalfText + "<br><br><b>EID:</b> " + isLastSixEid;
				}
			}
			
			// The dam's tag, name and birth date are always printed, even when empty. Weight,
			// calving ease and grand dam tag are added only when present.
			String lsDamText = lsCalfText + "<br><br><b>Dam: " + isDamName + "</b><br>\t\t<b>Tag: </b><big>" +
					isDamTag + "</big><br>\t\tName: " + isDamAnmName + "<br>\t\tBirth Date: " + isDamBirthDt;
			
			if (!isDamBirthWt.isEmpty()) {
				lsDamText = lsDamText + "<br>\t\tBirth Weight: " + isDamBirthWt; 
			}
			
			if (!isDamCalvingEase.isEmpty()) {
				lsDamText = lsDamText + "<br>\t\tCalving Ease: " + isDamCalvingEase;
			}

			if (!isGrandDamTag.isEmpty()) {
				lsDamText = lsDamText + "<br>\t\tGrand Dam Tag: <big>" + isGrandDamTag + "</big>";
			}
			
			// Unlike the dam block, the sire's birth date is optional here.
			String lsSireText = lsDamText + "<br><br><b>Sire: " + isSireName + "</b><br>\t\t<b>Tag: </b><big>" +
					isSireTag + "</big><br>\t\tName: " + isSireAnmName;
						
			if (!isSireBirthDt.isEmpty()) {
				lsSireText = lsSireText + "<br>\t\tBirth Date: " + isSireBirthDt;
			}
			
			if (!isSireBirthWt.isEmpty()) {
				lsSireText = lsSireText + "<br>\t\tBirth Weight: " + isSireBirthWt;
			}
			
			if (!isAnmCustUserNote.isEmpty()) {
				lsSireText = lsSireText + "<br>Note: " + isAnmCustUserNote;
			}
			
			lsSireText = lsSireText + "</small>";

			// The legacy mode flag for Html.fromHtml exists only from API level 24, which this
			// call needs.
			Spanned loSpanned = Html.fromHtml(lsSireText, Html.FROM_HTML_MODE_LEGACY);
			
			loTv = (TextView) findViewById(R.id.tvCurrentCalfInvDtl);
			loTv.setText(loSpanned);
						
		}
		
		// Each EPD or AHIR button is hidden entirely (GONE, taking no space) when its URL is
		// empty, so a click never opens an empty page.
		if (isCalfEPDUrl.isEmpty()) {
			ibtnCalfEpd.setVisibility(View.GONE);
		} else {
			ibtnCalfEpd.setVisibility(View.VISIBLE);
		}
		
		if (isDamEPDUrl.isEmpty()) {
			ibtnDamEpd.setVisibility(View.GONE);
		} else {
			ibtnDamEpd.setVisibility(View.VISIBLE);
		}
		
		if (isSireEPDUrl.isEmpty()) {
			ibtnSireEpd.setVisibility(View.GONE);
		} else {
			ibtnSireEpd.setVisibility(View.VISIBLE);
		}
		
		if (isAHIRDataUrl.isEmpty()) {
			ibtnAHIRData.setVisibility(View.GONE);
		} else {
			ibtnAHIRData.setVisibility(View.VISIBLE);
		}
		// The note button is always shown so a note can be added even when none exists yet.
		ibtnAnmCustUserNote.setVisibility(View.VISIBLE);
	}
	
	public void onBackClick(View v) {
		super.finish();
	}

	/**
	 * Copies every extra of this screen's own intent, then adds the calf, dam and sire keys under
	 * lowercase names for the note activity.
	 */
	public void onAnmCustUserNoteClick(View v) {
		Intent intent;
		intent = new Intent(this, AnmCustUserNoteActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtras(getIntent());
		intent.putExtra("calf_name", isCalfName);
		intent.putExtra("calf_info", isCalfInfo);
		intent.putExtra("dam_reg", isDamName);
		intent.putExtra("dam_tag", isDamTag);
		intent.putExtra("sire_reg", isSireName);
		intent.putExtra("sire_tag", isSireTag);
		intent.putExtra("anm_cust_user_note", isAnmCustUserNote);
		intent.putExtra("anm_data_main_id", isAnmDataMainId);
		intent.putExtra("currSearchCrit", isCurrSearchCrit);
		
		startActivity(intent);
		
	}
	
	/**
	 * The four web handlers differ only in which stored URL they pass; all open the shared viewer
	 * under the same title.
	 */
	public void onCalfEPDClick(View v) {
		Intent intent;
		intent = new Intent(this, CommonWebViewerActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("title_value", "Angus Mobile - Current Calf Inv");
		intent.putExtra("url_value", isCalfEPDUrl);
		
		startActivity(intent);
	}
	
	public void onDamEPDClick(View v) {
		Intent intent;
		intent = new Intent(this, CommonWebViewerActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("title_value", "Angus Mobile - Current Calf Inv");
		intent.putExtra("url_value", isDamEPDUrl);
		
		startActivity(intent);
		
	}
	
	public void onSireEPDClick(View v) {
		Intent intent;
		intent = new Intent(this, CommonWebViewerActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("title_value", "Angus Mobile - Current Calf Inv");
		intent.putExtra("url_value", isSireEPDUrl);
		
		startActivity(intent);
	}
	
	public void onAHIRDataClick(View v) {
		Intent intent;
		intent = new Intent(this, CommonWebViewerActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("title_value", "Angus Mobile - Current Calf Inv");
		intent.putExtra("url_value", isAHIRDataUrl);
		
		startActivity(intent);
	}
	
}
