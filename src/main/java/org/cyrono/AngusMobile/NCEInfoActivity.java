/*
 * On creation, hands the configured information URL to whatever app handles ACTION_VIEW, then uses
 * the main screen's static instance to select its tab 0. The activity sets no layout of its own,
 * so that main screen must already exist when this runs.
 */
package org.cyrono.AngusMobile;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import valvadex.ai_angusanalytics.AngusMobile.R;

public class NCEInfoActivity extends Activity {

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
             super.onCreate(savedInstanceState);

             // Opens the registry's national cattle evaluation information page in an external
             // viewer, then switches the main screen back to the first tab so this tab does not
             // stay selected.
             Intent myWebLink = new Intent(android.content.Intent.ACTION_VIEW);
             myWebLink.setData(Uri.parse(getString(R.string.nce_info_url)));
             startActivity(myWebLink);

             AngusMobileActivity.getInstance().setCurrentTab(0);

    }
}
