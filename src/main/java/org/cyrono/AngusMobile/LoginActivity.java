/*
 * Collects a member code and password, checks them with WebSvcUtility.AuthCustomer on a background
 * task, and keeps the outcome in the "AngusMobilePrefs" shared preferences. onCreate prefills both
 * fields from the stored "MainMemberCode" and "Wwd" values. onLoginClick validates the input and
 * starts LoginAuthTask. Its onPostExecute hands returned rows to AuthCustomer, or calls
 * ShowErrorClearLoginData when the service reported failure. On success the credentials are
 * stored, a result of "OK" is set and the screen finishes; every failure path blanks the stored
 * values and both fields.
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
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import valvadex.ai_angusanalytics.AngusMobile.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {

	EditText itxtLogin, itxtPassword;
	private Context iContext;

	/**
	 * Set from "sReturn_Message" on the background thread, then read on the UI thread by
	 * onPostExecute and ShowErrorClearLoginData.
	 */
	private String isReturnMessage;
	/**
	 * Written by LoginAuthTask.doInBackground. Null means the service reported failure, and an
	 * empty array means no records came back. onPostExecute and AuthCustomer read it afterwards.
	 */
	private JSONArray ioRows;
	/**
	 * Shown in onPreExecute and dismissed at the end of onPostExecute.
	 */
	private ProgressDialog ipdLoginAuth;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			case R.id.go_home:
				finish();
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
		setContentView(R.layout.login);
		
		// The application context is what the background task passes to WebSvcUtility, and what
		// ToastMe uses to build its toast.
		iContext = getApplicationContext();
		itxtLogin = (EditText) findViewById(R.id.txtLogin);
		itxtPassword = (EditText) findViewById(R.id.txtPassword);
		
		// Values saved by an earlier successful login prefill the fields; with nothing stored, the
		// defaults leave both fields blank.
		SharedPreferences loSettings = getSharedPreferences("AngusMobilePrefs", MODE_PRIVATE);
		itxtLogin.setText(loSettings.getString("MainMemberCode", ""));
		itxtPassword.setText(loSettings.getString("Wwd", ""));	
	}

	public void onJoinAAAClick(View v) {
		Intent loMemberReg = new Intent(Intent.ACTION_VIEW,
				Uri.parse("https://www.breeders.example/become-member"));
		startActivity(loMemberReg);
	}  // End onJoinAAAClick	
	
	public void onSignUpClick(View v) {
		Intent loSignUp = new Intent(Intent.ACTION_VIEW,
				Uri.parse("https://www.members.example/Account/Create"));
		startActivity(loSignUp);
	} //End onSignUpClick
	
	public void onForgotPwdClick(View v) {
		Intent loForgotPwd = new Intent(Intent.ACTION_VIEW,
				Uri.parse("https://www.members.example/Account/Login#"));
		startActivity(loForgotPwd);
	} //End onForgotPwdClick
	/**
	 * Blanks the stored member code and "Wwd" and drops Common.ioAnmSet, then opens the
	 * data-deletion page in a browser.
	 */
	public void onCancelAccountClick(View v) {
		SharedPreferences loSettings = getSharedPreferences("AngusMobilePrefs", MODE_PRIVATE);
		
		SharedPreferences.Editor loEdit = loSettings.edit();
		loEdit.putString("MainMemberCode", "");
		loEdit.putString("Wwd", "");
		loEdit.apply();
		
		// The path is appended by plain concatenation, so a stored "AngusHttpPath" must end with
		// "/" to form a valid page address.
		String msCancelUrl = loSettings.getString("AngusHttpPath", "https://www.breeders.example/") + 
				"about/data-policy/data-deletion-policy";
		
		Common.ioAnmSet = null;
		
		Intent loCancelAccount = new Intent(Intent.ACTION_VIEW,
				Uri.parse( msCancelUrl ));
		startActivity(loCancelAccount);
		
	} //End onCancelAccountClick

	public void onCancelClick(View v) {
		finish();
	}
	
	public void onBackClick(View v) {
		finish();
	} //end onBackClick

	/**
	 * Only emptiness is checked, with no trimming, so a field holding just spaces passes. The
	 * texts are read here and handed to the task, so later edits do not change the request.
	 */
	public void onLoginClick(View v) {
		if (itxtLogin.getText().toString().isEmpty()
				|| itxtPassword.getText().toString().isEmpty()) {
			Toast.makeText(this, "Member Code and Password Required.",
					Toast.LENGTH_LONG).show();
			return;
		}
		new LoginAuthTask(itxtLogin.getText().toString(), 
				itxtPassword.getText().toString()).execute();
	} // End on LoginClick
	
	/**
	 * Runs the authentication call off the UI thread. The execute arguments are unused: the
	 * credentials come through the constructor, and results flow back through the outer fields
	 * ioRows and isReturnMessage.
	 */
	public class LoginAuthTask extends AsyncTask<String, Void, Void> {
		private String isSubData;
		private String isCustId;
		private String isCustWwd;

		public LoginAuthTask(String asCustId, String asCustWwd) {
			isSubData = "";
			isCustId = asCustId;
			isCustWwd = asCustWwd;
		}

		@Override
		protected void onPreExecute() {
			// The last two arguments make the dialog indeterminate and not cancelable, so it stays
			// up until onPostExecute dismisses it.
			ipdLoginAuth = ProgressDialog.show(LoginActivity.this,
						"Please...Wait",
						"Authenticating...",
						true, false);
		}

		@Override
		protected Void doInBackground(String... params) {
			JSONObject loInput = new JSONObject();
			
			//Call Web Service
			loInput = WebSvcUtility.AuthCustomer(iContext, isCustId, isCustWwd);
			
			//Get Output Parameters
			try {
				isReturnMessage = loInput.getString("sReturn_Message");
				int iReturn_Status = loInput.getInt("iReturn_Status");

				// Failure is either a message containing "fail" in any letter case or a negative
				// status. For example, "Login FAILED" with status 0 gives null rows, while status
				// 0 with any other message takes the rows.
				if (isReturnMessage.toLowerCase().contains("fail")
						|| iReturn_Status < 0) {
					// The error is shown on the UI thread in onPostExecute
					ioRows = null;
				} else {
					// optJSONArray yields null when "authenticateList" is missing or is not an
					// array, and onPostExecute treats that the same as a failure.
					ioRows = loInput.optJSONArray("authenticateList");
				} // End If Good Result

			} catch (JSONException e) {
				// A missing "sReturn_Message" or "iReturn_Status" key lands here and leaves ioRows
				// as it was before this call.
				System.out.println(e.getMessage());
			} // End If Error

			return null;
		} // End doInBackground

		@Override
		protected void onPostExecute(Void aVoid) {
			try {
				// There are three outcomes: rows present go to AuthCustomer; an empty array shows
				// the service message, or a connection hint when the message is empty; null rows
				// show the failure message.
				if (ioRows != null) {
					if (ioRows.length() > 0) {
						// There is data returned
						AuthCustomer();
					} else {
						// No Data Returned
						if( !isReturnMessage.isEmpty() ) {
							ShowErrorClearLoginData();
						} else {
							Toast.makeText(LoginActivity.this,
									"Failed to load data. Please check your data connection.",
									Toast.LENGTH_LONG).show();
						}
					} // End If Data Returned
				} else {
					ShowErrorClearLoginData();
				}
				// AuthCustomer may already have called finish by this point; the dialog is
				// dismissed afterwards either way.
				ipdLoginAuth.dismiss();
			} catch (Exception e) {
				System.out.println(e.getMessage());
			}
		} // End onPostExecute
	}// End LoginAuthTask	

	/**
	 * Clears the stored member code, "Wwd" and "RedirUrl" plus both input fields, then shows
	 * isReturnMessage in the custom toast.
	 */
	protected void ShowErrorClearLoginData() {
		SharedPreferences loSettings = getSharedPreferences("AngusMobilePrefs", MODE_PRIVATE);
		
		SharedPreferences.Editor loEdit = loSettings.edit();
		loEdit.putString("MainMemberCode", "");
		loEdit.putString("Wwd", "");
		loEdit.putString("RedirUrl", "");
		loEdit.apply();
		
		itxtLogin.setText("");
		itxtPassword.setText("");
		ToastMe("Login Failed: " + isReturnMessage);
	} //End ShowErrorClearLoginData

	/**
	 * Reads "sReturn" and "sReason" from every record, but each pass overwrites the last, so only
	 * the final record decides the result. With no records, the defaults "N" and "Login Failed"
	 * apply. Success requires exactly "Y", case-sensitive.
	 */
	public void AuthCustomer() throws JSONException {
		JSONObject lor_Data;
		String lsReturn_Code = "N";
		String lsReturn_Message = "Login Failed";

		// Check for Records
		if (ioRows.length() > 0) {
			// Process each Record
			for (int p = 0; p < ioRows.length(); p++) {
				lor_Data = ioRows.getJSONObject(p);
				lsReturn_Code = lor_Data.getString("sReturn");
				lsReturn_Message = lor_Data.getString("sReason");
				
			} // End For Each Record
		} // End If There Is Data

		// Check if Login Was Successful
		if (lsReturn_Code.equals("Y")) {
			// Success = Store MemberCode & Wwd For Use By The Application
			SharedPreferences loSettings = getSharedPreferences("AngusMobilePrefs", MODE_PRIVATE);
			SharedPreferences.Editor loEdit = loSettings.edit();
			loEdit.putString("MainMemberCode", itxtLogin.getText().toString());
			loEdit.putString("Wwd", itxtPassword.getText().toString());
			// On success, the final record's "sReason" text is what gets stored under "RedirUrl".
			loEdit.putString("RedirUrl", lsReturn_Message);
			loEdit.apply();
			//Try To Save registrationId & CustomerId For Push Notifications
			if(!Common.registrationId.isEmpty()) {
				// Started only when Common holds a non-empty registration id.
				new LogRegIdCustIdSvcTask().execute();
			}			
			
			// Return The Login Result and Continue
			Intent loIntent = new Intent();
	        // The caller receives RESULT_OK together with a LOGIN_RESULT extra of "OK".
	        loIntent.putExtra("LOGIN_RESULT", "OK");
			setResult( RESULT_OK, loIntent );
			finish();
		} // End If Login Passed
		else {
			// Failed = Remove MemberCode & Wwd From The Application
			SharedPreferences loSettings = getSharedPreferences("AngusMobilePrefs", MODE_PRIVATE);
			SharedPreferences.Editor loEdit = loSettings.edit();
			loEdit.putString("MainMemberCode", "");
			loEdit.putString("Wwd", "");
			loEdit.putString("RedirUrl", "");
			loEdit.apply();
			itxtLogin.setText("");
			itxtPassword.setText("");
			ToastMe("Login Failed: " + lsReturn_Message);
		} // End If Login Passed			
	} // End AuthCustomer	
	
	public class LogRegIdCustIdSvcTask extends AsyncTask<String, Void, Void> {
		@Override
		protected Void doInBackground(String... params) {
			//Get Stored MemberCode
			SharedPreferences loSettings = getSharedPreferences("AngusMobilePrefs", MODE_PRIVATE);
			loSettings.getString("MainMemberCode", "");
			
			return null;
		} // End doInBackground
		
	} //End LogRegIdCustIdSvcTask	
	
	/**
	 * Builds a white, centered vertical layout holding an 18sp black TextView and shows it as a
	 * long toast in the middle of the screen. setPadding takes raw pixels, so the 16 is not scaled
	 * by density. Any exception while showing the toast is printed rather than thrown.
	 */
	protected void ToastMe( String asMsg )
	{
		LinearLayout ioLinLayout = null;
		Toast ioToast = null;
		TextView ioTextBox = null;
		Context ioContext = getApplicationContext();

		//Create Layout
		ioLinLayout = new LinearLayout( ioContext );
		ioLinLayout.setLayoutParams( new LinearLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT ) );
		ioLinLayout.setOrientation(LinearLayout.VERTICAL);
		ioLinLayout.setGravity( Gravity.CENTER );
		ioLinLayout.setBackgroundColor( Color.WHITE );

		//Create The Text Box
		ioTextBox = new TextView( ioContext );
		ioTextBox.setLayoutParams( new LinearLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT ) );
		ioTextBox.setText( asMsg );
		ioTextBox.setTextSize( TypedValue.COMPLEX_UNIT_SP, 18 );
		ioTextBox.setTextColor( Color.BLACK );
		ioTextBox.setPadding( 16, 16, 16, 16 );
		
		//Add Text Box To Layout
		ioLinLayout.addView( ioTextBox );
		
		//Toast It
		try {
			ioToast = new Toast( iContext );
			ioToast.setGravity( Gravity.CENTER, 0, 0 );
			ioToast.setDuration( Toast.LENGTH_LONG );
			ioToast.setView( ioLinLayout );
			ioToast.show();
		} catch( Exception e ) {
			  System.out.println( e.getMessage() );
		} //End Try/Catch	
	} //End ToastMe
	
} // End LoginActivity class
