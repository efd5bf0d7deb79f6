/*
 * Presents the herd menu screen and tracks whether a member is logged in, using the
 * "MainMemberCode" and "Wwd" values in the "AngusMobilePrefs" preferences as the shared state. On
 * creation, when both stored values are non-empty, LoginAuthTask checks them with the web service
 * in the background. On the UI thread it either calls AuthCustomer, which saves the returned
 * redirect value and shows the logged-in label, or clears the stored values and opens
 * LoginActivity. Each feature click handler re-reads the preferences and opens its screen only
 * when both values are present. Otherwise it starts LoginActivity with request code 1, whose OK
 * result onActivityResult turns into the logged-in display.
 */
package org.cyrono.AngusMobile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import valvadex.ai_angusanalytics.AngusMobile.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyHerdActivity extends Activity {

    /**
     * Application context, handed to the web service call and used to build the custom toast.
     */
    private Context iContext;

    private Button ibtnDNATestingResults;
    private ProgressDialog ipdLoginAuth;
    /**
     * Written by LoginAuthTask.doInBackground, either to the "authenticateList" array or to null,
     * and read afterwards on the UI thread by onPostExecute and AuthCustomer.
     */
    private JSONArray ioRows;
    Button ibtnLogOut;
    TextView itvLoggedInAs;

    /**
     * Captured once in onCreate; AuthCustomer shows this value in the label, so a login made later
     * through LoginActivity does not change it here.
     */
    String isMemberCode = "";
    String isPassword = "";

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Unknown item ids fall through to the superclass, which lets other menu handling still
        // run.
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
        setContentView(R.layout.my_herd);

        // show the DNA Testing Results menu button
        ibtnDNATestingResults = (Button) findViewById(R.id.btnDnaTestResults);
        ibtnDNATestingResults.setVisibility(View.VISIBLE);


        ibtnLogOut = (Button) findViewById(R.id.btnLogOut);
        // The log-out button and label start hidden. They become visible only after AuthCustomer
        // sees "Y" or LoginActivity returns RESULT_OK with both values stored.
        ibtnLogOut.setVisibility(View.GONE);
        itvLoggedInAs = (TextView) findViewById(R.id.tvLoggedInAs);
        itvLoggedInAs.setVisibility(View.GONE);

        iContext = getApplicationContext();

        // go get shared prefs
        SharedPreferences prefs = getSharedPreferences("AngusMobilePrefs", MODE_PRIVATE);
        isMemberCode = prefs.getString("MainMemberCode", "");
        isPassword = prefs.getString("Wwd", "");

        // Authentication runs only when both values are stored; with either one empty the screen
        // stays logged out and shows no login prompt.
        if (!isMemberCode.isEmpty() && !isPassword.isEmpty()) {
            // let's do the web service _auth thing here
            LoginAuthTask loAuth = new LoginAuthTask(isMemberCode, isPassword);
            loAuth.execute();
        }
    }

    public void onEmailClick(View view) {
        Common.SendAAAEmail(this);
    }

    public void onPhoneClick(View view) {
        Common.CallAAA(this);
    }

    /**
     * Checks only that both stored values are non-empty, not that they are valid. With them it
     * opens the inventory screen directly; without them it starts LoginActivity with request code
     * 1 so onActivityResult can update the logged-in display. The handlers from here through
     * onAnmBuyerSearchClick repeat this gate with a different target screen.
     */
    public void onHerdInvClick(View view) {
        // check to see if we already have credentials
        SharedPreferences prefs = getSharedPreferences("AngusMobilePrefs", MODE_PRIVATE);
        String lsMemCd = prefs.getString("MainMemberCode", "");
        String lsPass = prefs.getString("Wwd", "");

        if (!lsMemCd.isEmpty() && !lsPass.isEmpty()) {
            Intent lIntent = new Intent(this, HerdInventoryActivity.class);
            // CLEAR_TOP finishes any activities above an existing instance of the target in the
            // task and brings that instance forward instead of stacking a second copy.
            lIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(lIntent);
        } else {
            Intent lIntent = new Intent(this, LoginActivity.class);
            lIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(lIntent, 1);
        }
    }

    public void onCurrentCalfInvClick(View view) {
        // check to see if we already have credentials
        SharedPreferences prefs = getSharedPreferences("AngusMobilePrefs", MODE_PRIVATE);
        String lsMemCd = prefs.getString("MainMemberCode", "");
        String lsPass = prefs.getString("Wwd", "");

        if (!lsMemCd.isEmpty() && !lsPass.isEmpty()) {
            Intent lIntent = new Intent(this, CurrentCalfInvActivity.class);
            lIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(lIntent);
        } else {
            Intent lIntent = new Intent(this, LoginActivity.class);
            lIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(lIntent, 1);
        }
    }

    public void onCalvingBookClick(View view) {
        // check to see if we already have credentials
        SharedPreferences prefs = getSharedPreferences("AngusMobilePrefs", MODE_PRIVATE);
        String lsMemCd = prefs.getString("MainMemberCode", "");
        String lsPass = prefs.getString("Wwd", "");

        if (!lsMemCd.isEmpty() && !lsPass.isEmpty()) {
            Intent lIntent = new Intent(this, CalvingBookActivity.class);
            lIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(lIntent);
        } else {
            Intent lIntent = new Intent(this, LoginActivity.class);
            lIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(lIntent, 1);
        }
    }

    public void onProduceOfDamClick(View view) {
        // check to see if we already have credentials
        SharedPreferences prefs = getSharedPreferences("AngusMobilePrefs", MODE_PRIVATE);
        String lsMemCd = prefs.getString("MainMemberCode", "");
        String lsPass = prefs.getString("Wwd", "");

        if (!lsMemCd.isEmpty() && !lsPass.isEmpty()) {
            Intent lIntent = new Intent(this, ProduceOfDamActivity.class);
            lIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(lIntent);
        } else {
            Intent lIntent = new Intent(this, LoginActivity.class);
            lIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(lIntent, 1);
        }
    }

    public void onPotentialCarrierReportClick(View view) {
        // check to see if we already have credentials
        SharedPreferences prefs = getSharedPreferences("AngusMobilePrefs", MODE_PRIVATE);
        String lsMemCd = prefs.getString("MainMemberCode", "");
        String lsPass = prefs.getString("Wwd", "");

        if (!lsMemCd.isEmpty() && !lsPass.isEmpty()) {
            Intent lIntent = new Intent(this, PotentialCarrierReportActivity.class);
            lIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(lIntent);
        } else {
            Intent lIntent = new Intent(this, LoginActivity.class);
            lIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(lIntent, 1);
        }
    }

    public void onDNATestingResultsClick(View view) {
        // check to see if we already have credentials
        SharedPreferences prefs = getSharedPreferences("AngusMobilePrefs", MODE_PRIVATE);
        String lsMemCd = prefs.getString("MainMemberCode", "");
        String lsPass = prefs.getString("Wwd", "");

        if (!lsMemCd.isEmpty() && !lsPass.isEmpty()) {
            Intent lIntent = new Intent(this, DnaTestingResultsActivity.class);
            lIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(lIntent);
        } else {
            Intent lIntent = new Intent(this, LoginActivity.class);
            lIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(lIntent, 1);
        }
    }

    public void onAcctInfoClick(View view) {
        // check to see if we already have credentials
        SharedPreferences prefs = getSharedPreferences("AngusMobilePrefs", MODE_PRIVATE);
        String lsMemCd = prefs.getString("MainMemberCode", "");
        String lsPass = prefs.getString("Wwd", "");

        if (!lsMemCd.isEmpty() && !lsPass.isEmpty()) {
            Intent lIntent = new Intent(this, AcctInfoActivity.class);
            lIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(lIntent);
        } else {
            Intent lIntent = new Intent(this, LoginActivity.class);
            lIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(lIntent, 1);
        }
    }

    public void onPerLotSearchClick(View view) {
        // check to see if we already have credentials
        SharedPreferences prefs = getSharedPreferences("AngusMobilePrefs", MODE_PRIVATE);
        String lsMemCd = prefs.getString("MainMemberCode", "");
        String lsPass = prefs.getString("Wwd", "");

        if (!lsMemCd.isEmpty() && !lsPass.isEmpty()) {
            Intent lIntent = new Intent(this, PerLotSearchActivity.class);
            lIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(lIntent);
        } else {
            Intent lIntent = new Intent(this, LoginActivity.class);
            lIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(lIntent, 1);
        }
    }

    public void onAnmBuyerSearchClick(View view) {
        // check to see if we already have credentials
        SharedPreferences prefs = getSharedPreferences("AngusMobilePrefs", MODE_PRIVATE);
        String lsMemCd = prefs.getString("MainMemberCode", "");
        String lsPass = prefs.getString("Wwd", "");

        if (!lsMemCd.isEmpty() && !lsPass.isEmpty()) {
            Intent lIntent = new Intent(this, AnmBuyerSearchActivity.class);
            lIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(lIntent);
        } else {
            Intent lIntent = new Intent(this, LoginActivity.class);
            lIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(lIntent, 1);
        }
    }

    /**
     * Builds the cart address by appending an encoded relative path to "RedirUrl", the value the
     * last successful AuthCustomer stored. Before any success that value is empty, so the address
     * is just the encoded path. The address is built before the credential check but is only used
     * when credentials exist.
     */
    public void onCheckOutClick(View view) {
        // check to see if we already have credentials
        SharedPreferences prefs = getSharedPreferences("AngusMobilePrefs", MODE_PRIVATE);
        String lsMemCd = prefs.getString("MainMemberCode", "");
        String lsPass = prefs.getString("Wwd", "");
        String lsUrlToGo = prefs.getString("RedirUrl", "");

        // Uri.encode keeps "~" and letters but percent-encodes "/", "?" and "=". The path
        // therefore becomes "~%2FElecCart%2FCart%3Fnh%3Dt" before it is appended.
        lsUrlToGo = lsUrlToGo + android.net.Uri.encode("~/ElecCart/Cart?nh=t");

        if (!lsMemCd.isEmpty() && !lsPass.isEmpty()) {
            Intent lIntent = new Intent(this, CommonWebViewerActivity.class);
            lIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            lIntent.putExtra("title_value", "Angus Mobile - Cart");
            lIntent.putExtra("url_value", lsUrlToGo);
            startActivity(lIntent);
        } else {
            Intent lIntent = new Intent(this, LoginActivity.class);
            lIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(lIntent, 1);
        }
    }

    /**
     * Same gate and address building as onCheckOutClick, with the message-center path and title.
     */
    public void onMsgCenterClick(View view) {
        // check to see if we already have credentials
        SharedPreferences prefs = getSharedPreferences("AngusMobilePrefs", MODE_PRIVATE);
        String lsMemCd = prefs.getString("MainMemberCode", "");
        String lsPass = prefs.getString("Wwd", "");
        String lsUrlToGo = prefs.getString("RedirUrl", "");

        lsUrlToGo = lsUrlToGo + android.net.Uri.encode("~/MsgCenter?nh=t");

        if (!lsMemCd.isEmpty() && !lsPass.isEmpty()) {
            Intent lIntent = new Intent(this, CommonWebViewerActivity.class);
            lIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            lIntent.putExtra("title_value", "Angus Mobile - Message Center");
            lIntent.putExtra("url_value", lsUrlToGo);
            startActivity(lIntent);
        } else {
            Intent lIntent = new Intent(this, LoginActivity.class);
            lIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(lIntent, 1);
        }
    }

    /**
     * Same gate and address building as onCheckOutClick, with the cow inventory reporting path and
     * title.
     */
    public void onMPlusRptsClick(View view) {
        // check to see if we already have credentials
        SharedPreferences prefs = getSharedPreferences("AngusMobilePrefs", MODE_PRIVATE);
        String lsMemCd = prefs.getString("MainMemberCode", "");
        String lsPass = prefs.getString("Wwd", "");
        String lsUrlToGo = prefs.getString("RedirUrl", "");

        lsUrlToGo = lsUrlToGo + android.net.Uri.encode("~/Performance/Performance/CowInventoryReporting?nh=t");

        if (!lsMemCd.isEmpty() && !lsPass.isEmpty()) {
            Intent lIntent = new Intent(this, CommonWebViewerActivity.class);
            lIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            lIntent.putExtra("title_value", "Angus Mobile - Cow Inventory Reporting");
            lIntent.putExtra("url_value", lsUrlToGo);
            startActivity(lIntent);
        } else {
            Intent lIntent = new Intent(this, LoginActivity.class);
            lIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(lIntent, 1);
        }
    }

    /**
     * Opens an address in an external viewer through ACTION_VIEW rather than the in-app web
     * viewer. With credentials it uses the raw stored "RedirUrl" without an appended path; without
     * them it uses the fixed public site.
     */
    public void onLoginWebClick(View view) {

        // check to see if we already have credentials
        SharedPreferences prefs = getSharedPreferences("AngusMobilePrefs", MODE_PRIVATE);
        String lsMemCd = prefs.getString("MainMemberCode", "");
        String lsPass = prefs.getString("Wwd", "");
        String lsUrlToGo = prefs.getString("RedirUrl", "");

        Intent lIntent;
        if (!lsMemCd.isEmpty() && !lsPass.isEmpty()) {
            lIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(lsUrlToGo));
        } else {
            lsUrlToGo = "https://www.herd-online.example";
            lIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(lsUrlToGo));
        }

        startActivity(lIntent);

    }

    /**
     * Handles only request code 1, which every LoginActivity launch in this class uses, and only
     * RESULT_OK. Cancelled or failed logins leave the display unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // See which child activity is calling us back.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // check to see if for some reason we're missing settings... just in case...
                SharedPreferences prefs = getSharedPreferences("AngusMobilePrefs", MODE_PRIVATE);
                String lsMemCd = prefs.getString("MainMemberCode", "");
                String lsPass = prefs.getString("Wwd", "");

                // The label uses the member code read from preferences now, so it reflects the
                // login just made. isMemberCode is not updated.
                if (!lsMemCd.isEmpty() && !lsPass.isEmpty()) {
                    ibtnLogOut.setVisibility(View.VISIBLE);
                    String lsDispMemCd = "(Logged in as " + lsMemCd + ")";
                    itvLoggedInAs.setText(lsDispMemCd);
                    itvLoggedInAs.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Clears both credential values and the static animal set, then hides the logged-in controls.
     * "RedirUrl" is left in place. apply() writes to disk asynchronously, but the in-memory
     * preferences change at once, so later click handlers already see empty values.
     */
    public void onLogOutClick(View view) {
        // blank out shared prefs
        SharedPreferences prefs = getSharedPreferences("AngusMobilePrefs", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("MainMemberCode", "");
        editor.putString("Wwd", "");
        editor.apply();

        // clear out static variable
        Common.ioAnmSet = null;

        ibtnLogOut.setVisibility(View.GONE);
        itvLoggedInAs.setText("");
        itvLoggedInAs.setVisibility(View.GONE);

    }

    /**
     * Called only from onPostExecute, after ioRows is known to be non-null and non-empty. Each
     * loop pass overwrites lsRet and lsReason, so only the last row decides. For example, rows
     * [{sReturn:"N"}, {sReturn:"Y", sReason:X}] give "Y" and store X. A row missing either key
     * makes getString throw, and the exception reaches onPostExecute's catch before any
     * preferences change.
     */
    public void AuthCustomer() throws JSONException {
        String lsRet = "N";
        int liLen = ioRows.length();
        String lsReason = "";

        if (liLen > 0) {
            JSONObject loObj;
            for (int i = 0; i < ioRows.length(); i++) {
                loObj = ioRows.getJSONObject(i);
                lsRet = loObj.getString("sReturn");
                lsReason = loObj.getString("sReason");
            }
        }

        // The match is exact and case-sensitive, so "y" counts as a failure and clears the
        // credentials.
        if (lsRet.equals("Y")) {
            SharedPreferences.Editor editor = getSharedPreferences("AngusMobilePrefs", MODE_PRIVATE).edit();
            // The server's reason text is kept as the base address that the web-page click
            // handlers append their paths to.
            editor.putString("RedirUrl", lsReason);
            editor.apply();

            ibtnLogOut.setVisibility(View.VISIBLE);
            String lsDispMemCd = "(Logged in as " + isMemberCode + ")";
            itvLoggedInAs.setText(lsDispMemCd);
            itvLoggedInAs.setVisibility(View.VISIBLE);
        } else {
            // clear out shared prefs
            SharedPreferences.Editor editor = getSharedPreferences("AngusMobilePrefs", MODE_PRIVATE).edit();
            editor.putString("MainMemberCode", "");
            editor.putString("Wwd", "");
            editor.apply();
        }
    }

    /**
     * Inner class, so it reads and writes the activity's fields directly. The credentials come
     * through the constructor, and execute() is called with no params.
     */
    public class LoginAuthTask extends AsyncTask<String, Void, Void> {
        private final String isCustId;
        private final String isCustWwd;
        private String isErrorMessage;

        public LoginAuthTask(String asCustId, String asCustWwd) {
            isCustId = asCustId;
            isCustWwd = asCustWwd;
        }

        @Override
        protected void onPreExecute() {
            // Indeterminate and not cancelable, so the user waits until onPostExecute dismisses it
            // on each of its paths.
            ipdLoginAuth = ProgressDialog.show(MyHerdActivity.this,
                    "Please...Wait",
                    "Authenticating...",
                    true,
                    false);
        }

        @Override
        protected Void doInBackground(String... params) {
            JSONObject loJsonReturn = new JSONObject();
            // Replaces the empty object created on the line above; only the returned object is
            // inspected.
            loJsonReturn = WebSvcUtility.AuthCustomer(iContext, isCustId, isCustWwd);
            try {
                String lsReturn_Message = loJsonReturn.getString("sReturn_Message");
                int liStatus = loJsonReturn.getInt("iReturn_Status");

                // Treats the call as failed when the message contains "fail" in any letter case or
                // the status is negative. For example, "Login Failed" lowercases to "login failed"
                // and sets ioRows to null. Status 0 with message "OK" keeps the rows.
                if (lsReturn_Message.toLowerCase().contains("fail") || liStatus < 0) {
                    ioRows = null;
                    isErrorMessage = lsReturn_Message;
                } else {
                    // optJSONArray yields null when the key is absent or not an array, and
                    // onPostExecute then takes the failed-login path. If either key read above is
                    // missing, the exception is only printed and ioRows keeps its previous value,
                    // which is null on the first run.
                    ioRows = loJsonReturn.optJSONArray("authenticateList");
                }
            } catch (JSONException loEx) {
                System.out.println(loEx.getMessage());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // Three outcomes: non-empty rows go to AuthCustomer, an empty array shows the
                // custom centered toast, and null shows a standard toast. Both failure paths clear
                // the login and reopen LoginActivity.
                if (ioRows != null) {
                    if (ioRows.length() > 0) {
                        AuthCustomer();
                    } else {
                        ShowErrorClearLoginData();
                        ToastMe("Failed Login. " + isErrorMessage);
                    }
                } else {
                    ShowErrorClearLoginData();
                    Toast.makeText(MyHerdActivity.this, "Failed Login. " + isErrorMessage, Toast.LENGTH_LONG).show();
                }

                ipdLoginAuth.dismiss();
            } catch (Exception ex) {
                System.out.println(ex.getMessage());
                ipdLoginAuth.dismiss();
            }
        }

        //-------------------------------------------------------------------------------------------------//
        protected void ShowErrorClearLoginData() {
            // Looks the views up again and refreshes iContext before clearing the stored
            // credentials and the static animal set. It then launches LoginActivity with request
            // code 1, so a successful login there updates this screen through onActivityResult.
            ibtnLogOut = (Button) findViewById(R.id.btnLogOut);
            ibtnLogOut.setVisibility(View.GONE);
            itvLoggedInAs = (TextView) findViewById(R.id.tvLoggedInAs);
            itvLoggedInAs.setVisibility(View.GONE);
            iContext = getApplicationContext();

            // clear out shared prefs
            SharedPreferences.Editor editor = getSharedPreferences("AngusMobilePrefs", MODE_PRIVATE).edit();
            editor.putString("MainMemberCode", "");
            editor.putString("Wwd", "");
            editor.apply();

            // clear out static variable
            Common.ioAnmSet = null;

            ibtnLogOut.setVisibility(View.GONE);
            itvLoggedInAs.setText("");
            itvLoggedInAs.setVisibility(View.GONE);

            // let's do the login data thing here
            Intent lIntent = new Intent(MyHerdActivity.this, LoginActivity.class);
            lIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(lIntent, 1);
        }

        //-------------------------------------------------------------------------------------------------//
        protected void ToastMe(String tsMessage) {
            // Builds a white vertical layout holding black 18sp text with 16-pixel padding and
            // shows it as a long, centered toast. Any failure while creating or showing the toast
            // is printed and ignored.
            Context loContext = getApplicationContext();
            LinearLayout loLayout = new LinearLayout(loContext);
            loLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            loLayout.setOrientation(LinearLayout.VERTICAL);
            loLayout.setGravity(Gravity.CENTER);
            loLayout.setBackgroundColor(Color.WHITE);

            TextView loTextView = new TextView(loContext);
            loTextView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            loTextView.setText(tsMessage);
            loTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            loTextView.setTextColor(Color.BLACK);
            loTextView.setPadding(16, 16, 16, 16);

            loLayout.addView(loTextView);

            try {
                // let's do this
                Toast loToast = new Toast(iContext);
                loToast.setGravity(Gravity.CENTER, 0, 0);
                loToast.setDuration(Toast.LENGTH_LONG);
                loToast.setView(loLayout);
                loToast.show();
            } catch (Exception loEx) {
                System.out.println(loEx.getMessage());
            }

        }
    }
}
