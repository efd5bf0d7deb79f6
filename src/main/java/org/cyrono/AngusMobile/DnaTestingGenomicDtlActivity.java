/*
 * Shows one genomic test result as HTML text with up to four buttons that open the calf EPD, dam
 * EPD, file and DNA data pages in CommonWebViewerActivity. onCreate reads the title, the text and
 * four urls from the intent extras and hides each button whose url is empty. The two EPD buttons
 * share one viewer title, and the file and DNA data buttons share another.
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

public class DnaTestingGenomicDtlActivity extends Activity {
	private String isAnmInfo;
	private String isEPDUrl;
	private String isDamEPDUrl;
	/**
	 * Read from the "FileUrl" extra, so the sending screen must use that key.
	 */
	private String isFileNumUrl;
	private String isDNADataUrl;

	private Button ibtnCalfEpd;
	private Button ibtnDamEpd;
	private Button ibtnFileNum;
	private Button ibtnDNAData;

	/** Creates the menu items */
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater mi = getMenuInflater();
		mi.inflate(R.menu.main_menu, menu);
		return true;
	}

	/** Handles item selections */
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.go_home:
			Common.GoHome(DnaTestingGenomicDtlActivity.this);
			return true;
		case R.id.go_settings:
			Common.GoSettings(DnaTestingGenomicDtlActivity.this);
			return true;
		case R.id.exit_app:
			Common.ExitApp();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dna_testing_genomic_dtl);

		// All four buttons are bound before the visibility checks below, which set each of them.
		ibtnDNAData = (Button) findViewById(R.id.btnDNAData);
		ibtnCalfEpd = (Button) findViewById(R.id.btnCalfEPD);
		ibtnDamEpd = (Button) findViewById(R.id.btnDamEPD);
		ibtnFileNum = (Button) findViewById(R.id.btnFileNum);

		// Gets the info from other activity
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			String pageTitle = extras.getString("title_value");
			TextView tvBarTitle = (TextView) findViewById(R.id.tvBarTitle);
			tvBarTitle.setText(pageTitle);

			isEPDUrl = extras.getString("EPDUrl"); // anm testing - show CALF EPD
			isAnmInfo = extras.getString("AnmInfo");
			isDamEPDUrl = extras.getString("DamEPDUrl");
			isFileNumUrl = extras.getString("FileUrl");
			isDNADataUrl = extras.getString("DNADataUrl");

			// Html.fromHtml turns markup in the text into styled spans for the TextView.
			Spanned oText = Html.fromHtml(isAnmInfo);

			TextView tvDnaTestGenDtl = (TextView) findViewById(R.id.tvDnaTestGenDtl);
			tvDnaTestGenDtl.setText(oText);

		}

		// Each url is checked on its own; for example, urls "x", "", "" and "y" show the calf EPD
		// and DNA data buttons and remove the other two from the layout.
		if (isEPDUrl.length() == 0)
			ibtnCalfEpd.setVisibility(android.view.View.GONE);
		else
			ibtnCalfEpd.setVisibility(android.view.View.VISIBLE);

		if (isDamEPDUrl.length() == 0)
			ibtnDamEpd.setVisibility(android.view.View.GONE);
		else
			ibtnDamEpd.setVisibility(android.view.View.VISIBLE);

		if (isFileNumUrl.length() == 0)
			ibtnFileNum.setVisibility(android.view.View.GONE);
		else
			ibtnFileNum.setVisibility(android.view.View.VISIBLE);

		if (isDNADataUrl.length() == 0)
			ibtnDNAData.setVisibility(android.view.View.GONE);
		else
			ibtnDNAData.setVisibility(android.view.View.VISIBLE);

	}

	public void onBackClick(View v) {
		finish();
	}

	/**
	 * Sends isEPDUrl, which was read from the "EPDUrl" extra, under the genomic test results
	 * title.
	 */
	public void onCalfEPDClick(View v) {
		Intent intent = new Intent(this, CommonWebViewerActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("title_value", "Angus Mobile - Genomic Test Results");
		intent.putExtra("url_value", isEPDUrl);
		startActivity(intent);
	}

	public void onDamEPDClick(View v) {
		Intent intent = new Intent(this, CommonWebViewerActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("title_value", "Angus Mobile - Genomic Test Results");
		intent.putExtra("url_value", isDamEPDUrl);
		startActivity(intent);
	}

	/**
	 * Uses the same title as onDNADataClick; only the url differs.
	 */
	public void onFileClick(View v) {
		Intent intent = new Intent(this, CommonWebViewerActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("title_value", "Angus Mobile - DNA Testing File");
		intent.putExtra("url_value", isFileNumUrl);
		startActivity(intent);
	}

	public void onDNADataClick(View v) {
		Intent intent = new Intent(this, CommonWebViewerActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("title_value", "Angus Mobile - DNA Testing File");
		intent.putExtra("url_value", isDNADataUrl);
		startActivity(intent);
	}

}
