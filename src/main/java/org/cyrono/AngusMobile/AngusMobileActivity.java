/*
 * Serves as the main tab screen and the app's startup point. onCreate asks for notification
 * permission on newer APIs and fetches the FCM token into preferences. It then opens a URL passed
 * in the launch intent, registers the notification channel and builds the tabs from the
 * comma-separated codes stored under HomeTabs. Passive location updates feed setLocation, which
 * writes coordinates and a geocoded address into static fields on Common and saves state and
 * postal code. The constructor stores the instance statically so other activities can switch or
 * change tabs, and changeTab and refreshTabs rebuild the tabs after the stored list changes.
 */
package org.cyrono.AngusMobile;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import valvadex.ai_angusanalytics.AngusMobile.R;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.List;
import java.util.Locale;

public class AngusMobileActivity extends TabActivity {
	private static final String TAG = "ContentValues";
	/**
	 * Used by setLocation for the Geocoder; onCreate sets the application context first and later
	 * replaces it with the activity.
	 */
	private static Context mContext;

	/** The location listener registered in onCreate, removed again in onDestroy. */
	private MyLocationListener ioLocListener;
	
	/**
	 * Requests POST_NOTIFICATIONS with request code 101 only on API 33 and above, and only when it
	 * is neither granted nor due a rationale.
	 */
	private void askNotificationPermission() {
	    // This is only necessary for API level >= 33 (TIRAMISU)
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
	        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS) ==
	                PackageManager.PERMISSION_GRANTED) {
	            // FCM SDK (and your app) can post notifications.
	        } else if (ApiHelper.shouldShowRationale(this, Manifest.permission.POST_NOTIFICATIONS)) {
	            // A rationale should be shown first, so the permission is not requested here
	        } else {
	            // Directly ask for the permission
	            ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.POST_NOTIFICATIONS }, 101);
	        }
	    }
	}
	
	/**
	 * Set by the constructor, so getInstance returns the most recently constructed instance, or
	 * null before one exists.
	 */
	private static AngusMobileActivity theInstance;
	
	public static AngusMobileActivity getInstance() {
	    return theInstance;
	}

	public AngusMobileActivity() {
	    theInstance = this;
	}

	/**
	 * Returns the position of tab code piTabIndx in the stored HomeTabs list, or -1 if absent;
	 * e.g. with "0,1,7,3", code 7 gives 2 and code 5 gives -1.
	 */
	public int isHomeTab(int piTabIndx) {
		SharedPreferences settings;
		String lsHomeTabs;
		
		settings = getSharedPreferences("AngusMobilePrefs", MODE_PRIVATE);
		lsHomeTabs = settings.getString("HomeTabs", "0,1,2,3");
		// An empty stored value falls back to the default four tabs, as a missing key does.
		if (lsHomeTabs.equals(""))
			lsHomeTabs = "0,1,2,3";
 		
	    String[] values = lsHomeTabs.split(",");
	    for (int iTabAlreadyCntr=0; iTabAlreadyCntr < values.length; iTabAlreadyCntr++) {
			// A non-numeric entry makes parseInt throw NumberFormatException to the caller.
			if (piTabIndx == Integer.parseInt(values[iTabAlreadyCntr]) ) {
		     	return iTabAlreadyCntr;
			}
	    }

	    return -1;
	}

    /**
     * Takes a tab position, counting the trailing More tab, not a code stored in HomeTabs.
     */
    public void setCurrentTab(int piTabId) {
    	TabHost tabHost = getTabHost();
 
    	tabHost.setCurrentTab(piTabId);
    }
    
    public int getCurrentTab() {
    	TabHost tabHost = getTabHost();
 
    	return tabHost.getCurrentTab();
    }
    
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
			
		setContentView(R.layout.main);  
		
		mContext = getApplicationContext();
		
		try
		{
			// Each startup step catches and prints its own failure so the remaining steps of
			// onCreate still run.
			askNotificationPermission();
		} catch (Exception e) {
    		
    		if (e.getMessage() != null) {
    			System.out.println(e.getMessage());
    		}
		}
		
		// gets a Firebase Cloud Messaging(FCM) registration token
		try
		{
			// The token arrives asynchronously in the listener; on failure nothing is written and
			// any earlier FCMToken stays in preferences.
			FirebaseMessaging.getInstance().getToken()
			        .addOnCompleteListener(new OnCompleteListener<String>() {
			            @Override
			            public void onComplete(@NonNull Task<String> task) {
			                if (!task.isSuccessful()) {
			                    Log.w(TAG, "Fetching FCM registration token failed", task.getException());
			                    return;
			                }

			                // Get new FCM registration token
			                String token = task.getResult();

			                // Save and log
			                SharedPreferences settings;
			    		    SharedPreferences.Editor editor;

			    			settings = getSharedPreferences("AngusMobilePrefs", MODE_PRIVATE);
			    			editor = settings.edit();
			    			
			                editor.putString("FCMToken",  token);
			                editor.apply();
			                
			                String msg = getString(R.string.msg_token_fmt, token);
			                Log.d(TAG, msg);
			            }
			        });
			
		} catch (Exception e) {
    		
    		if (e.getMessage() != null) {
    			System.out.println(e.getMessage());
    		}
		}
		
		HandleFCMIntentBundleData();
		
		createNotificationChannel();
		
		try
		{
			// If building the tabs fails, for example because HomeTabs holds a non-numeric entry,
			// the list is reset to the default codes and rebuilt once; an exception from that
			// second attempt propagates out of onCreate.
			refreshTabs();
		} catch (Exception e) {
    		
    		if (e.getMessage() != null) {
    			System.out.println(e.getMessage());
    		}
		
    		SharedPreferences settings;
    	    SharedPreferences.Editor editor;
    		
    		settings = getSharedPreferences("AngusMobilePrefs", MODE_PRIVATE);
    		
    		// Try start over to set prefs
    		editor = settings.edit();
    		editor.putString("HomeTabs", "0,1,2,3");		// News, Calendar, Searches, My Herd
    		// commit writes synchronously, so refreshTabs below reads the reset list.
    		editor.commit();
    		
    		refreshTabs();
		}
		
		try
		{
			mContext = this;	// Set up context before we access location
			
			// Location is used only when fine location is already granted; otherwise no listener
			// is registered and ioLocListener stays null.
			if (ContextCompat.checkSelfPermission(this,
			        Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
		
			// Acquire a reference to the system Location Manager
				LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
	
	// Passive usage of the lat/lng of location services only
				Location lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
	
			    // A cached fix, if any, fills the location fields at once instead of waiting for
			    // the first update.
			    if (lastKnownLocation != null) {
					setLocation(lastKnownLocation);
				}
	
				// Service function name			// Min Tm Bw Updates (milisec)  // Min Dist Change For Updates
			    locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 30 * 60 * 1000, 0, ioLocListener = new MyLocationListener());
			}
		} catch (Exception e) {
    		if (e.getMessage() != null) {
    			System.out.println(e.getMessage());
    		}
		}
	}
		
	@Override
    protected void onDestroy() {
        // Unregisters only if onCreate actually registered a listener.
        if (ioLocListener != null)
        	((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(ioLocListener);
        super.onDestroy();
    }

	
	/**
	 * Builds the default channel from string resources. Registering an existing channel id again
	 * keeps its importance and updates only name and description, so this runs on every start.
	 */
	private void createNotificationChannel() {
		// Create the NotificationChannel, but only on API 26+ because
		// the NotificationChannel class is new and not in the support library
		try
		{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			    CharSequence name = getString(R.string.default_notification_channel_name);
			    String description = getString(R.string.default_notification_channel_desc); 
			    int importance = NotificationManager.IMPORTANCE_DEFAULT;
			    
			    NotificationChannel channel = ApiHelper.createChannel(            // API 26+ NotificationChannel class
			    										getString(R.string.default_notification_channel_id),
			                                           name,                      // name that user can see in the UI
			                                           importance);               // importance
			    channel.setDescription(description);
			    
			    // Register the channel with the system; you can't change the importance or other notification behaviors after this
			    NotificationManager notificationManager = (NotificationManager) ApiHelper.systemService(this,
			    																						NotificationManager.class);
			    notificationManager.createNotificationChannel(channel);
			}
		} catch (Exception e) {
    		
    		if (e.getMessage() != null) {
    			System.out.println(e.getMessage());
    		}
		}
		
	}
	
	/**
	 * Logs the key of every launch-intent extra and, for a key named URL, starts an ACTION_VIEW
	 * intent with its value; any exception is printed and ignored.
	 */
	private void HandleFCMIntentBundleData() {
		try
		{
			// A "URL" extra in the launch intent is opened in a viewer
			Intent intent = getIntent();
			if (intent != null) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					for (String key : bundle.keySet()) {
						Log.d(TAG, "Bundle Contains: key=" + key);
						
						if (key.equals("URL")) {
							String myUrl = bundle.getString(key);
							Intent myWebLink = new Intent(android.content.Intent.ACTION_VIEW);
							myWebLink.setData(Uri.parse(myUrl));
							startActivity(myWebLink);
						}
						
					}
				} else {
					Log.w(TAG, "onCreate: BUNDLE is null");
				}
			} else {
				Log.w(TAG, "onCreate: INTENT is null");
			}
		} catch (Exception e) {
    		
    		if (e.getMessage() != null) {
    			System.out.println(e.getMessage());
    		}
		}
	}

	
	/**
	 * Adds one tab per code in HomeTabs in stored order, then the More tab, and selects the first
	 * tab. Codes outside 0 to 14 match no case and add nothing.
	 */
	private void setTabs() {
		SharedPreferences settings;
		String lsHomeTabs;
		
		settings = getSharedPreferences("AngusMobilePrefs", MODE_PRIVATE);

		lsHomeTabs = settings.getString("HomeTabs", "0,1,2,3");
							
		if (lsHomeTabs.equals(""))
			lsHomeTabs = "0,1,2,3";
	

	    String[] values = lsHomeTabs.split(",");
	    for (int i=0; i < values.length; i++) {
			switch (Integer.parseInt(values[i])) {
				case 0:	// News
					addTab("News", R.drawable.news,  NewsActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TOP);	// Clear top flag to reset to start of activity history
					break;
				case 1:  // Calendar
					addTab("Calendar", R.drawable.calendar,  CalendarActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TOP);
					break;
				case 2:  // Searches
					// -1 means no flags, because addTab adds flags only when the value is
					// positive.
					addTab("Searches", R.drawable.search, SearchesActivity.class, -1);
					break;
				case 3:  // My Herd
					addTab("My Herd", R.drawable.data, MyHerdActivity.class, -1);
					break;
				case 4:  // NCE Info
					addTab("NCE Info", R.drawable.nce_info, NCEInfoActivity.class, -1);
					break;
				case 5:  // Sale Books
					addTab("Sale Books", R.drawable.sale_books, SaleBooksActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TOP);
					break;
				case 6:  // Sale Reports
					addTab("Sale Reports", R.drawable.sale_reports, SaleReportsActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TOP);
					break;
				case 7:  // Shows
					addTab("Shows", R.drawable.shows, ShowsActivity.class, -1);
					break;
				case 8:  // Tools
					addTab("Tools", R.drawable.tools, ToolsActivity.class, -1);
					break;
				case 9:  // Videos
					addTab("Videos", R.drawable.videos, VideosActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TOP);
					break;
				case 10:  // Web site
					addTab("Cattle-registry.example", R.drawable.web_link, AngusOrgActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TOP);
					break;
				case 11:  // About
					addTab("About", R.drawable.information, AboutActivity.class, -1);
					break;
				case 12:  // Performance
					addTab("Performance", R.drawable.performance, PerformanceMainActivity.class, -1);
					break;
				case 13:  // Reference
					addTab("Reference", R.drawable.ref_links, RefLinksActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TOP);
					break;
				case 14:  // Events
					addTab("Events", R.drawable.events, EventsActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TOP);
					break;
			}
	    }      
	    
	    // All users have More tab
		addTab("More", R.drawable.more_dots, MoreActivity.class, -1);
		
		// set the home tab as the active tab
		TabHost tabHost = getTabHost();
 
		tabHost.setCurrentTab(0);
	}
	
	/**
	 * Replaces the code at position piTab of HomeTabs with piAddTab, saves the list and rebuilds
	 * the tabs; e.g. "0,1,2,3" with changeTab(2, 7) becomes "0,1,7,3".
	 */
	public void changeTab(int piTab, int piAddTab) {
		SharedPreferences settings;
	    SharedPreferences.Editor editor;
		String lsHomeTabs;
		String[] values;
		
		settings = getSharedPreferences("AngusMobilePrefs", MODE_PRIVATE);
		lsHomeTabs = settings.getString("HomeTabs", "0,1,2,3");		// News, Calendar, Searches, My Herd
							
		if (lsHomeTabs.equals(""))
			lsHomeTabs = "0,1,2,3";
		
		values = lsHomeTabs.split(",");
		// A piTab outside the list throws ArrayIndexOutOfBoundsException before anything is saved.
		values[piTab] = Integer.toString(piAddTab);
		lsHomeTabs = "";
	    for (int i=0; i < values.length; i++) {
	    	lsHomeTabs += values[i] + ",";
		}
	    // Every value got a trailing comma, and the last one is cut off here: "0,1,7,3," becomes
	    // "0,1,7,3".
	    lsHomeTabs = lsHomeTabs.substring(0,lsHomeTabs.length() -1);
	    
		// Save the tabs in shared preferences			
		editor = settings.edit();
		editor.putString("HomeTabs", lsHomeTabs);
		// Saved before refreshTabs so setTabs reads the new list.
		editor.commit();
	    
	    // Refresh the tabs
		refreshTabs();

	}
	
	/**
	 * Rebuilds all tabs from HomeTabs, hiding the host while tabs are cleared and re-added and
	 * showing it again at the end.
	 */
	public void refreshTabs() {
		
    	// Refresh the tabs
    	TabHost myTabHost = getTabHost();
        myTabHost.setVisibility(View.GONE); 			
        myTabHost.setCurrentTab(0);		// Must set before clearing tabs
    	myTabHost.clearAllTabs();
     	
        setTabs();       				// For rebuilding the updated UI
        
        myTabHost.setVisibility(View.VISIBLE);  
	}
	
	
	/**
	 * Runs on a background thread and reads MainMemberCode from preferences; setLocation starts it
	 * when a registration id is set.
	 */
	public class WebSvcTask extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... strings) {
        	SharedPreferences settings;
        	settings = getSharedPreferences("AngusMobilePrefs", MODE_PRIVATE);
        	String memberCode = settings.getString("MainMemberCode", "");
        	
			if (memberCode.equals("")) {
	        	// MemberCode not found so we are done
	            return null;
	        }
            return null;
        }
    }
	
	/**
	 * Forwards each new location to setLocation; the provider and status callbacks do nothing.
	 */
	public class MyLocationListener implements LocationListener {
		
		@Override
		public void onLocationChanged(Location location) {
			
					setLocation(location);	// Sets lat, lng, locality (st), etc.	
		}

		@Override
		public void onProviderDisabled(String provider) {
			
		}

		@Override
		public void onProviderEnabled(String provider) {
			
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			
		}
		
	} // end of MyLocationListener
	
		
	
	/**
	 * Builds one tab with an intent for cls as content and an indicator inflated from
	 * tab_indicator showing the label and icon; the tab tag is "tab" plus the label, e.g.
	 * "tabNews".
	 */
	private void addTab(String tag, @DrawableRes int imageResId, Class<?> cls, int piFlags) {
		  TabHost myTabHost = getTabHost();
		  
		  Intent intent = new Intent(this, cls);
		  
		  // Only positive values count as flags; callers pass -1 for none.
		  if (piFlags > 0)
			  intent.addFlags(piFlags);
		  
		  TabHost.TabSpec spec = myTabHost.newTabSpec("tab" + tag);
		  // Inflated with the tab widget as parent for its layout parameters but not attached,
		  // since the TabHost attaches the indicator when the tab is added.
		  View v = LayoutInflater.from(this).inflate(R.layout.tab_indicator,  
                getTabWidget(), // tab widget is the parent  
                false); // do not attach to the parent
		  TextView ltvHeadingLabel = (TextView) v.findViewById(R.id.title);
		  ltvHeadingLabel.setText(tag);
		  // Size 12 in scaled pixels, the unit setTextSize uses by default.
		  ltvHeadingLabel.setTextSize(12);
		  ImageView lImageView = (ImageView) v.findViewById(R.id.icon);
	      lImageView.setImageResource(imageResId);
	      spec.setIndicator(v);
	      spec.setContent(intent);
		  myTabHost.addTab(spec);
	}
	
	/**
	 * Writes the location into static fields on Common, reverse-geocodes it into address fields,
	 * saves state and postal code to preferences, and may start WebSvcTask.
	 */
	private void setLocation(Location location) {
		Common.locLatitude = location.getLatitude();
		Common.locLongitude = location.getLongitude();
		
		// Address fields are cleared first so values from an earlier location do not remain when
		// geocoding fails or a field is missing.
		Common.lastLocAddr1 = "";
		Common.lastLocAddr2 = "";
		Common.lastLocAddr3 = "";
		// Coordinates joined by a tilde, e.g. "41.5~-93.6".
		Common.lastLocAddr4 = Double.toString(Common.locLatitude) + "~" + Double.toString(Common.locLongitude);
		Common.lastLocSt = "";
		Common.lastLocCountryCode = "";
		Common.lastLocCountryDesc = "";
		Common.lastLocPostalCode = "";
		
		try {
			Geocoder gcd = new Geocoder(mContext, Locale.getDefault());
			// Asks for at most one address; a geocoder exception, such as a network failure, is
			// caught below and leaves the cleared fields.
			List<Address> addresses = gcd.getFromLocation(Common.locLatitude, Common.locLongitude, 1);
	      
	      if (!addresses.isEmpty())	{
	    	  Common.locAddress = addresses.get(0);
	    	  
	    	  if ( Common.locAddress.getMaxAddressLineIndex() > -1 )
	    		  if (Common.locAddress.getAddressLine(0) != null) 
	    			  Common.lastLocAddr1 = Common.locAddress.getAddressLine(0);
	      	  if ( Common.locAddress.getMaxAddressLineIndex() > 0 )
	      		  if (Common.locAddress.getAddressLine(1) != null) 
	      			  Common.lastLocAddr2 = Common.locAddress.getAddressLine(1);
	      	  if ( Common.locAddress.getMaxAddressLineIndex() > 1 )
	      		  if (Common.locAddress.getAddressLine(2) != null) 
	      			  Common.lastLocAddr3 = Common.locAddress.getAddressLine(2);
		 		 
	      	  if (Common.locAddress.getAdminArea() != null)
	      		  Common.lastLocSt =  Common.locAddress.getAdminArea();	// Province/state
	      	  
	      	  if (Common.locAddress.getCountryCode() != null)
	      		  Common.lastLocCountryCode =  Common.locAddress.getCountryCode();	// Country code
	      	  
	      	  if (Common.locAddress.getCountryName() != null)
	      		  Common.lastLocCountryDesc = Common.locAddress.getCountryName();	// Country name
	      	  
	      	  if (Common.locAddress.getPostalCode() != null)
	      		  Common.lastLocPostalCode = Common.locAddress.getPostalCode();	// Postal code
	      	  
	      	  // store last state and postal code
	      	SharedPreferences settings;
	       	// Saved only when an address was found; with no match the stored state and postal code
	       	// keep their previous values.
	       	settings = getSharedPreferences("AngusMobilePrefs", MODE_PRIVATE);
        	
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("LastLocPostalCode", Common.lastLocPostalCode);
			editor.putString("LastLocSt", Common.lastLocSt);
			editor.commit();
	      }
		} catch (Exception e) {
			
			if (e.getMessage() != null) {
    			System.out.println(e.getMessage());
    		}
		}
    	
    	try {
	        // WebSvcTask starts only when Common.registrationId is not empty.
	        if (!Common.registrationId.equals("")) {
	    		new WebSvcTask().execute();
	    	}
    	} catch (Exception e) {
    		
    		if (e.getMessage() != null) {
    			System.out.println(e.getMessage());
    		}
    	}
    	
	}
}
