package org.cyrono.AngusMobile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import valvadex.ai_angusanalytics.AngusMobile.R;

import java.util.Iterator;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

///ELECTRONIC CARTS DATA WALK
public class CalvingBookActivity extends Activity {
	/**
	 * Cart list screen. Loads the member's cart rows on a worker thread and sends the chosen row,
	 * or a dam found by tag, to the detail screen. ioRows holds the rows behind the list;
	 * ioDamRows holds the last dam search result.
	 */
	private Context iContext;
	private String isMemberCode = "",
		isPassword = "";
	private String isDamTag;
	private ListView ilvData;
	private ProgressDialog ipdWebSvc;
	private JSONArray ioRows,
		ioDamRows;
	private EditText itxtDamTag;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	MenuInflater inflater = getMenuInflater();
    	inflater.inflate(R.menu.main_menu, menu);
        return true;
    }
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
			case R.id.go_home:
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
        
        setContentView(R.layout.calving_book);
        
        //load Member Code and Password on load
		SharedPreferences settings = getSharedPreferences("AngusMobilePrefs", MODE_PRIVATE);
		// Both values are empty when no settings were saved; they are still sent to the web
		// service as they are.
		isMemberCode = settings.getString("MainMemberCode", "");
		isPassword = settings.getString("Wwd", "");
		
		ilvData = (ListView) findViewById(R.id.lvDataCart);
		iContext = getApplicationContext();
		itxtDamTag = (EditText) findViewById(R.id.txtDamTag);
		//Load Cart Data
    	ipdWebSvc = ProgressDialog.show(this, "Please...Wait", "Loading Cart Data...", true, false);
    	//select calf row to enter calving data on
    	ilvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view,
                int position, long id) {
            	try {
					// The list position is used directly as an index into ioRows. This holds only
					// while the adapter was built from elecCartList in index order. The single
					// message row shown for a non-1 status has no entry of its own.
					JSONObject joRow = ioRows.getJSONObject(position);
					
					String[] saRow = new String[joRow.length()];
					int iCt = 0;
					//set row items into array for passing to the detail screen
					Iterator<String> iter = joRow.keys();
					while (iter.hasNext()) {
					    String key = iter.next();
					    saRow[iCt++] = joRow.getString(key);
					}
					
					// A row with one field or none opens nothing.
					if (saRow.length > 1) {
						//go to detail screen to enter data
						Intent intent = new Intent(CalvingBookActivity.this, CalvingBookDtlActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						// Both extras are always sent and one is empty. Here an empty dam row
						// means the data comes from a cart row.
						intent.putExtra("dam_tag_sel_row", new String[0]);
						intent.putExtra("cart_row", saRow);
						// Request code 2 is the detail screen; onActivityResult reloads the list
						// when it returns RESULT_OK.
						startActivityForResult(intent, 2);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
            }
        });
    	// The web call must not run on the UI thread, so every load starts its own thread.
    	ExecutorImp executor = new ExecutorImp();
        try {
        executor.execute(new NewThread());} //perform a Runnable
        catch (RejectedExecutionException e)
                           {System.out.println(e);}
        catch (NullPointerException e) {System.out.println(e);} //shutting down
    }
    public void onBackClick(View v) {
    	finish();
    }
    public void onEmailClick(View v) {
    	Common.SendAAAEmail(this);
    }
    public void onPhoneClick(View v) {
    	Common.CallAAA(this);
    }
    /**
     * The text is not trimmed, so a tag of only spaces is searched as a tag.
     */
    public void onGetDamClick(View v) {
    	//if no dam tag is entered go straight to the detail screen with empty data
    	
    	if (itxtDamTag.getText().toString().equals("")) {
	    	//go to detail screen to continue
			Intent intent = new Intent(CalvingBookActivity.this, CalvingBookDtlActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("dam_tag_sel_row", new String[0]);
			intent.putExtra("cart_row", new String[0]);
			startActivityForResult(intent, 2);
    	} else { //search for the entered dam tag
			// Kept in a field because LoadDamData reads it on the worker thread.
			isDamTag = itxtDamTag.getText().toString();
			//execute new thread find dam
			DamExecutorImp executor = new DamExecutorImp();
			try {
				executor.execute(new DamNewThread());} //perform a Runnable
			catch (RejectedExecutionException e)
			                   {System.out.println(e);}
			catch (NullPointerException e) {System.out.println(e);} //shutting down
    	}
    }
    /**
     * Runs on the worker thread. Adapters are set through runOnUiThread because views may only be
     * touched on the UI thread.
     */
    @SuppressWarnings("deprecation")
	public void LoadData() throws JSONException {
    	JSONObject joReturn = new JSONObject();
    	joReturn = WebSvcUtility.GetElecCartData(iContext, isMemberCode, isPassword, "44");
    	
		String sMessage = joReturn.getString("sReturn_Message");
		int iStatus = joReturn.getInt("iReturn_Status");
		
		// Any status other than 1 shows one "No animals found." row, whatever sMessage says.
		if (iStatus != 1) {
			String[] saMessage = new String[1];
			saMessage[0] = "No animals found.";

			final SpecialAdapter loAdapter=new SpecialAdapter(iContext,saMessage,null,null,false,false);
		
			runOnUiThread(new Runnable() {
		        public void run() {
		        	ioRows = new JSONArray(); //the message row has no record: a tap on it opens nothing
		        	ilvData.setAdapter(loAdapter);
		        }
		    });
		} else if (iStatus == 1) {

			final JSONArray joRecs = joReturn.optJSONArray("elecCartList");
			// The click handler reads ioRows; it is replaced with the adapter, on the UI thread.
			
			String[] saRow = new String[joRecs.length()];
			String[] saValue = new String[joRecs.length()];
			
			for (int i = 0; i < joRecs.length(); i++) {
				JSONObject currObj = joRecs.getJSONObject(i);
				
				Integer iId = currObj.getInt("iId");
				String sDispVal = currObj.getString("sCalfTag"),
					sCalfSex = currObj.getString("sType"),
					sDamTag = currObj.getString("sDamTag"),
					sDamAssn = currObj.getString("sDamAssn"),
					sDamAssnNum = currObj.getString("sDamAssnNum");
				// getString turns a JSON null into the text "null". Blanking it lets the tests
				// below treat the association as absent.
				if (sDamAssn.equals("null")) sDamAssn = "";
				if (sDamAssnNum.equals("null")) sDamAssnNum = "";
					
				//building a special response for data cart
				// - show unborn animals until a calf has birthed
				if (sCalfSex.length() == 0)  //unborn
					sDispVal = "Calf: " + sDispVal + " Dam: " + sDamTag;
				else if (sDamAssn.equals("") && sDamAssnNum.equals("")) //dam in herd no assn
					sDispVal = "Calf: " + sDispVal + " Dam: " + sDamTag;
				else //dam with association and registration number
					sDispVal = "Calf: " + currObj.getString("sCalfTag") + " Dam: " + sDamTag + " -  " + sDamAssn + " " + sDamAssnNum;
				
					
				// Example: sCalfTag "C12", sDamTag "D4", sDamAssn "X", sDamAssnNum "9" and a
				// non-empty sType gives "Calf: C12 Dam: D4 -  X 9". If sType is empty, or both
				// association fields are empty, the result is "Calf: C12 Dam: D4".
				saRow[i] = sDispVal;
				// Same index as saRow; iId is carried as text.
				saValue[i] = String.valueOf(iId);
			}
			// An empty list leaves the previous adapter on screen.
			if (joRecs.length() > 0) {
				final SpecialAdapter loAdapter=new SpecialAdapter(iContext,saRow,saValue,null,false,false);
				
				runOnUiThread(new Runnable() {
			        public void run() {
			        	ioRows = joRecs;
			        	ilvData.setAdapter(loAdapter);
			        }
			    });
			} //json recs > 0 
		} else
			Toast.makeText(iContext, "Failed to load data. Please check your data connection.", Toast.LENGTH_LONG).show();
	}
   
    //web services operation start 
  	class ExecutorImp implements Executor {
        /**
         * Each call starts a new, unpooled thread, so nothing here rejects a task.
         */
        public void execute(Runnable r) {
            new Thread(r).start();
        }
     }

    class NewThread implements Runnable {
        public void run() {
      	  			     
        
         // Gives this thread a Looper so dialogs or toasts created on it can work. Each run uses a
         // fresh thread, so prepare is called once per thread.
         Looper.prepare(); //For Preparing Message Pool for the child Thread  		 		         	
        
         try {
        	 LoadData();
        	 // Dismissed on both paths. The dialog from onCreate is not cancelable, so nothing
        	 // else closes it.
        	 ipdWebSvc.dismiss();        	 
        	 ilvData.requestFocus();
         } catch (Exception e) {         	 
        	 System.out.println(e.getMessage());            
        	 ipdWebSvc.dismiss();
         }
        	     
        	System.out.println("Thread executed under an executor");
    	}       
    }
    //web services operation end
    
    
    
    //web service to get dam tag operation start 
  	class DamExecutorImp implements Executor {
        public void execute(Runnable r) {
            new Thread(r).start();
        }
     }

    class DamNewThread implements Runnable {
        public void run() {
      	  			     
        
         Looper.prepare(); //For Preparing Message Pool for the child Thread  		 		         	
        
         // Shown and dismissed on the UI thread, posted in order so the show runs first.
         Runnable loDismiss = new Runnable() { public void run() { ipdWebSvc.dismiss(); } };
         try {
			// It replaces the dialog held in ipdWebSvc.
			runOnUiThread(new Runnable() { public void run() { ipdWebSvc = ProgressDialog.show(CalvingBookActivity.this, "Please...Wait", "Searching Data...", true, false); } });
        	 LoadDamData();
        	 runOnUiThread(loDismiss);
         } catch (Exception e) {         	 
        	 System.out.println(e.getMessage());            
        	 runOnUiThread(loDismiss);
         }
        	     
        	System.out.println("Thread executed under an executor");
    	}       
    }
    //web services operation end
        
  //get dam tag search results for end user to choose one row
  	private void LoadDamData() throws JSONException {
  		// Runs on the worker thread. Exactly one real match goes straight to the detail screen.
  		// Several matches, or a single "No data found..." row, go to the lookup list. A non-1
  		// status with the no-data message treats the tag as a new dam.
  		JSONObject joReturn = new JSONObject();
    	joReturn = WebSvcUtility.GetPerfDamByTag(iContext, isMemberCode, isPassword, isDamTag);
		String sMessage = joReturn.getString("sReturn_Message");
		int iStatus = joReturn.getInt("iReturn_Status");
		
		//simulate user choosing a row in the list and show the dtl screen
		//make sure the results are one row and not the no-data found row
		String sDispVal = "";
		
		if (iStatus == 1) {
        	JSONArray joRecs = joReturn.optJSONArray("perfDamByTagList");
        	ioDamRows = joRecs;

			String[] saRow = new String[joRecs.length()];
			for (int i=0; i < joRecs.length(); i++) {
				JSONObject currObj = joRecs.getJSONObject(i);
				// After the loop this holds the last row's display value; it is only checked when
				// there is exactly one row.
				sDispVal = currObj.getString("sDisplayValue");
				//setting value with tilde separators for easy decontruction into array
				String sCurrValue = currObj.getString("sDisplayValue") + "~~#" + 
									currObj.getString("sDamTag") + "~~#" +
									currObj.getString("sDamAssnNum") + "~~#" +
									currObj.getString("sFmtDamBirthDT") + "~~#" +
									currObj.getString("sSort");
				saRow[i] = sCurrValue;
			}
			//if one row is returned and not the no-data found row
			if (joRecs.length() == 1 && !sDispVal.equals("No data found...")) {
				//simulate "on click". pass row values
				Intent intent = new Intent(CalvingBookActivity.this, CalvingBookDtlActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("dam_tag_sel_row", saRow[0].split("~~#"));
				intent.putExtra("cart_row", new String[0]);
				startActivityForResult(intent, 2);
			} else { //if multple rows returned then show single return lookup screen to select row
				Intent intent = new Intent(CalvingBookActivity.this, TableLookupActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("title_value", "Angus Mobile - Calving Book");
				intent.putExtra("list_title_value", "Select Dam : " + isDamTag);
				intent.putExtra("list_rows", saRow);
				// Index 0 is shown (sDisplayValue) and index 1 is the value (sDamTag).
				intent.putExtra("display_index", 0);
				intent.putExtra("value_index", 1);
				// Request code 1; onActivityResult passes the chosen row on to the detail screen.
				startActivityForResult(intent, 1);
			}
		//"return status" not equal to 1 and return message says no data found:
		//go to the detail screen with the entered dam tag as a new dam
		} else if (sMessage.equals("No data found...")) { 
			Intent intent = new Intent(CalvingBookActivity.this, CalvingBookDtlActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("dam_tag_sel_row", new String[0]);
			intent.putExtra("cart_row", new String[0]);
			intent.putExtra("new_dam_tag", isDamTag); //pass the new dam tag to the detail screen
			startActivityForResult(intent, 2);
		} else {
			System.out.println(sMessage);
			// The worker thread's Looper never loops, so the toast is shown on the UI thread.
			runOnUiThread(new Runnable() { public void run() { Toast.makeText(CalvingBookActivity.this, sMessage, Toast.LENGTH_LONG).show(); } });
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		//this activity receiving resume data from other screens
		switch(requestCode) {
		case 1: //dam lookup result launched from this activity
			if (resultCode == RESULT_OK) { //dam row chosen
				itxtDamTag.setText(""); //clear dam tag box
				//Handling the selected row
				String larrSelRow[] = intent.getExtras().getStringArray("SEL_ROW");
				
				//go to detail screen to enter data for dam selected
				Intent intentData = new Intent(CalvingBookActivity.this, CalvingBookDtlActivity.class);
				intentData.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intentData.putExtra("dam_tag_sel_row", larrSelRow);
				intentData.putExtra("cart_row", new String[0]);
				startActivityForResult(intentData, 2);
			}
			break;
		case 2:
			//receiving data from detail screens edit/save/back
			break;
		// Unknown request codes return without reloading the list.
		default:
			return;
		}
		// Reloads after RESULT_OK from either request. For code 1 this runs alongside the detail
		// screen just started.
		if (resultCode == RESULT_OK) { //refresh the list
			ExecutorImp executor = new ExecutorImp();
			try {
			executor.execute(new NewThread());} //perform a Runnable
			catch (RejectedExecutionException e)
			                   {System.out.println(e);}
			catch (NullPointerException e) {System.out.println(e);} //shutting down
		}
	}
}
