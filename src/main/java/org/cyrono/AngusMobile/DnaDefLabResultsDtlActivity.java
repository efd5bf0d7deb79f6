/*
 * Shows one DNA defect lab result as HTML text with up to three buttons that open the animal's,
 * dam's and sire's EPD pages in CommonWebViewerActivity. onCreate reads the title, the text and
 * three urls from the extras that DnaDefLabResultsActivity.openDtlView writes, and hides each
 * button whose url is empty. Each click handler passes its stored url and a fixed title to the web
 * viewer.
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

public class DnaDefLabResultsDtlActivity extends Activity {
	private String isInfo;
	/**
	 * The three url fields control button visibility in onCreate and are read again by the
	 * matching click handler.
	 */
	private String isEPDUrl;
	private String isDamEPDUrl;
	private String isSireEPDUrl;
	private Button ibtnEPDUrl;
	private Button ibtnDamEPDUrl;
	private Button ibtnSireEPDUrl;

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
			Common.GoHome(DnaDefLabResultsDtlActivity.this);
			return true;
		case R.id.go_settings:
			Common.GoSettings(DnaDefLabResultsDtlActivity.this);
			return true;
		case R.id.exit_app:
			Common.ExitApp();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dna_def_lab_results_dtl);

		ibtnEPDUrl = (Button) findViewById(R.id.btnEPD);
		ibtnDamEPDUrl = (Button) findViewById(R.id.btnDamEPD);
		ibtnSireEPDUrl = (Button) findViewById(R.id.btnSireEPD);

		// Gets the info from other activity
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			String pageTitle = extras.getString("title_value");
			TextView tvBarTitle = (TextView) findViewById(R.id.tvBarTitle);
			tvBarTitle.setText(pageTitle);

			isInfo = extras.getString("AnmInfo");
			isEPDUrl = extras.getString("EPDUrl");
			isDamEPDUrl = extras.getString("DamEPDUrl");
			isSireEPDUrl = extras.getString("SireEPDUrl");

			// A space is appended before parsing; by Java string concatenation, a missing AnmInfo
			// extra renders as "null ".
			Spanned oText = Html.fromHtml(isInfo + " ");
			TextView tvDnaDefLabResultsDtl = (TextView) findViewById(R.id.tvDnaDefLabResultsDtl);
			tvDnaDefLabResultsDtl.setText(oText);
		}

		// An empty url hides its button with GONE, so the button takes no layout space; any
		// non-empty url shows it.
		if (isEPDUrl.length() == 0)
			ibtnEPDUrl.setVisibility(android.view.View.GONE);
		else
			ibtnEPDUrl.setVisibility(android.view.View.VISIBLE);

		if (isDamEPDUrl.length() == 0)
			ibtnDamEPDUrl.setVisibility(android.view.View.GONE);
		else
			ibtnDamEPDUrl.setVisibility(android.view.View.VISIBLE);

		if (isSireEPDUrl.length() == 0)
			ibtnSireEPDUrl.setVisibility(android.view.View.GONE);
		else
			ibtnSireEPDUrl.setVisibility(android.view.View.VISIBLE);
	}

	public void onBackClick(View v) {
		finish();
	}

	/**
	 * All three handlers send the same title, and only the url differs.
	 */
	public void onEPDClick(View v) {
		Intent intent = new Intent(this, CommonWebViewerActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("title_value", "Angus Mobile - DNA Defect Lab Results");
		intent.putExtra("url_value", isEPDUrl);
		startActivity(intent);
	}

	public void onDamEPDClick(View v) {
		Intent intent = new Intent(this, CommonWebViewerActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("title_value", "Angus Mobile - DNA Defect Lab Results");
		intent.putExtra("url_value", isDamEPDUrl);
		startActivity(intent);
	}

	public void onSireEPDClick(View v) {
		Intent intent = new Intent(this, CommonWebViewerActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("title_value", "Angus Mobile - DNA Defect Lab Results");
		intent.putExtra("url_value", isSireEPDUrl);
		startActivity(intent);
	}

}
