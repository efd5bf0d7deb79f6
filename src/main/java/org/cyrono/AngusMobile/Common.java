/*
 * Common holds static helpers shared by the activities, plus static fields that act as
 * process-wide state, which any class can read or overwrite with no locking. The row helpers work
 * on strings whose fields are joined by "~~#", the same format the calving screen builds for dam
 * rows. Navigation helpers start the home, settings, mail and phone screens from whatever context
 * the caller passes in. LoadImage depends on OpenHttpConnection: the stream is requested first,
 * then decoded, so any network failure comes back as a null bitmap.
 */
package org.cyrono.AngusMobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.net.Uri;

import valvadex.ai_angusanalytics.AngusMobile.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Every member is static, so callers use Common.Name directly and never create an instance.
 */
public class Common {
  	//Notification data pass along
  	public static String notiMsg = "";
  	public static String notiAction = "";
  	public static String notiActionData = "";
  	public static String notiTitle = "";
    //object to incorporate standard reusable class functions
    //Example: call .LoadImage(...) from any activity wanting to show their own image
    public static double locLatitude = 0,
    		locLongitude = 0;
	public static Address locAddress;
	public static String lastLocPostalCode = "";
	public static String lastLocSt = "";
	public static String lastLocCountryCode = "";
	public static String lastLocCountryDesc = "";
	public static String lastLocAddr1 = "";
	public static String lastLocAddr2 = "";
	public static String lastLocAddr3 = "";
	public static String lastLocAddr4 = "";
	public static String registrationId = "";
    //Event array dropdowns
	public static String[] ioAnmSet = null;
	public static String[] ioAnmSexCt = null;
	public static String[] ioBirthCt = null;
	public static String[] ioTeatCt = null;
	public static String[] ioTwinCt = null;
	public static String[] ioUdderCt = null;
	public static String[] ioCalvingEaseCt = null;
	//Angus Herdbook
	public static String[] ioHerdbookMain = null;
	//return contents of a specific sub-level within a string delimited with delim~~# element
	public static String[] GetItemDisplayArray(String[] pasRowArr, int piSubElement) {
		// A null input array gives an empty array rather than null. For the row "Smith~~#T12~~#AB"
		// with piSubElement 1 the entry is "T12". A row with fewer fields than piSubElement+1
		// throws ArrayIndexOutOfBoundsException.
		String[] sDisplayArr = new String[0];
		if (pasRowArr != null) {
			sDisplayArr = new String[pasRowArr.length];
			for (int i=0; i < pasRowArr.length; i++) {
			    sDisplayArr[i] = pasRowArr[i].split("~~#")[piSubElement];
			}
		}
		return sDisplayArr;
	}
	//return contents of a specific main line (row number)
	public static String GetItemValueFromArray(String[] pasRowArr, int piMainLevel, int piSubElement) {
		//implode the main level
		if (pasRowArr != null)
			return pasRowArr[piMainLevel].split("~~#")[piSubElement];
		else
			return "";
	}
	//get string from array using a given key for a another given sub-level
	public static int GetItemValuePosition(String[] pasRowArr, String psKey, int piSubElementA, int piSubElementB){
		// Both sub-elements are compared, and the first row matching either one wins. For example,
		// key "T12" with indexes 0 and 1 returns 0 for {"Smith~~#T12"}. A null array or no match
		// returns -1.
		String sCurrVal = "";
		//return row number (main array level) if element value matches
		if (pasRowArr != null)
			for (int i=0; i < pasRowArr.length; i++) {
				sCurrVal = pasRowArr[i];
				String[] sValArr = sCurrVal.split("~~#");
				if (sValArr[piSubElementA].equals(psKey) || sValArr[piSubElementB].equals(psKey))
					return i;
			}
		return -1;
	}
	
	public static int GetMonthIntFromStr (String psMonth) {
		// The match needs the exact English month name with that capitalisation. So "may" or "Jan"
		// fall through to 0.
		if (psMonth.equals("January"))
			return 1;
		else if (psMonth.equals("February"))
			return 2;
		else if (psMonth.equals("March"))
			return 3;
		else if (psMonth.equals("April"))
			return 4;
		else if (psMonth.equals("May"))
			return 5;
		else if (psMonth.equals("June"))
			return 6;
		else if (psMonth.equals("July"))
			return 7;
		else if (psMonth.equals("August"))
			return 8;
		else if (psMonth.equals("September"))
			return 9;
		else if (psMonth.equals("October"))
			return 10;
		else if (psMonth.equals("November"))
			return 11;
		else if (psMonth.equals("December"))
			return 12;
		return 0;
	}
	
	public static void ShowMsgBox(Context papoMain, String psTitle, String psMessage) {
		new AlertDialog.Builder(papoMain)
	 	  .setTitle(psTitle)
	 	  .setMessage(psMessage)
	 	  .setPositiveButton("OK", new DialogInterface.OnClickListener() {
	 	      // The handler is empty, so OK only closes the dialog.
	 	      public void onClick(DialogInterface di, int which) {
	 	         	}
	 	     	}
	 	  ).show();
	}
	
	public static void SendAAAEmail(Context papoState) {
		//email function
		Intent email = new Intent(Intent.ACTION_SEND);
		// set the type to 'email'
		email.setType("text/plain");
		// The recipient comes from the string resource mailToLink. It goes in as an array because
		// EXTRA_EMAIL expects a String[].
		String to[] = {papoState.getString(R.string.mailToLink)};
		email.putExtra(Intent.EXTRA_EMAIL, to);
		// the subject
		email.putExtra(Intent.EXTRA_SUBJECT, "Welcome to Angus Mobile");
		// the Cc field
		email.putExtra(Intent.EXTRA_CC, "");
		// the mail body
		email.putExtra(Intent.EXTRA_TEXT, "");
		//always open the chooser
		papoState.startActivity(Intent.createChooser(email, "Send mail..."));
	}
	
	public static void CallAAA(Context papoState) {
		Intent callIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(papoState.getString(R.string.phoneAAA)));
		papoState.startActivity(callIntent);
	}
	
	public static void GoHome(Activity papoMain) {
		// The home activity is started before its tab is reset. The reset goes through the
		// instance that AngusMobileActivity.getInstance returns, not through the new intent.
		Intent homeActivity = new Intent(papoMain,AngusMobileActivity.class);
		papoMain.startActivity(homeActivity);
		
		//reset tab navigation to zero when returning home
		AngusMobileActivity.getInstance().setCurrentTab(0);
	}
	
	public static void GoSettings(Activity papoMain) {
		Intent settingsActivity = new Intent(papoMain,SettingsActivity.class);
	    papoMain.startActivity(settingsActivity);
	}
	
	public static void ExitApp() {
		//exit the application
		AngusMobileActivity.getInstance().moveTaskToBack(true);
	}

   public static Bitmap LoadImage(String url, BitmapFactory.Options options)
   {       
	   	Bitmap bitmap = null;
    	InputStream in = null;       
    	// The stream is only closed once decoding has finished. An IOException there is printed
    	// and the method returns null.
    	try {
            in = OpenHttpConnection(url);
            bitmap = BitmapFactory.decodeStream(in, null, options);
            if (in != null) {
                in.close();
            }
        } catch (IOException e1) {
        	System.out.println(e1.getMessage());
        }
        return bitmap;                
    }
    
    public static InputStream OpenHttpConnection(String urlString) 
            throws IOException {
        InputStream in = null;
        int response = -1;        
        URL url = new URL(urlString); 
        
        //rebuild the URL without its query part, escaped to ASCII
        URLConnection urlConnection = null;
		URI mSrvUri = null;
    	
        try {        	
		    mSrvUri = new URI(url.getProtocol(), url.getAuthority(), url.getPath(), null, null);
		} 
        catch (URISyntaxException e2) {
			e2.printStackTrace();
			throw new IOException(e2.getMessage());
		}
        urlConnection = new URL(mSrvUri.toASCIIString()).openConnection();
        
        try {
            // The cast sits inside the try, so a non-HTTP URL is caught here and null is returned.
            // Connect and read each time out after 15 seconds.
            HttpURLConnection httpConn = (HttpURLConnection)urlConnection;
            httpConn.setConnectTimeout(15000);
            httpConn.setReadTimeout(15000);
            httpConn.setRequestMethod("GET");
            httpConn.connect();
            response = httpConn.getResponseCode();                 
            // Any status other than 200, or any exception, leaves in null. Callers must therefore
            // handle a null stream.
            if (response == HttpURLConnection.HTTP_OK) {
                in = httpConn.getInputStream();                                 
            }
        }
        catch (Exception e) {
        	System.out.println(e.getMessage());
        }
        return in;     
    }
}
