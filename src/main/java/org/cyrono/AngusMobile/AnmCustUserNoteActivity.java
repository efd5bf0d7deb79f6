/*
 * Edits, saves and deletes the user note attached to one animal record. onCreate reads the login
 * values from shared preferences and the animal's details from the launching intent. A load task
 * then fills the views on the UI thread. Save and delete each start a plain worker thread that
 * calls the web service. On a "Y" result, LoadSaveData or LoadDeleteData closes this screen and
 * reopens the calf or herd detail screen chosen from the currSearchCrit string. The worker threads
 * share the activity's fields, including the single progress dialog field, with the UI thread.
 */
package org.cyrono.AngusMobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import valvadex.ai_angusanalytics.AngusMobile.R;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnmCustUserNoteActivity extends Activity{


	private Context iContext;
	/**
	 * Shared by the load task, the save thread and the delete thread, so each dismiss call acts on
	 * whichever dialog was stored in it last.
	 */
	private ProgressDialog ipdWebSvc;
	/**
	 * Filled in onCreate from the "MainMemberCode" and "Wwd" preferences and sent with every save
	 * and delete call.
	 */
	String isMemberCode = "";
	String isPassword = "";
	String isName;
	String isRegNum;
	/**
	 * isAssn and isRegNum are set only by LoadAnmInfo, and only when the name contains a space, so
	 * otherwise they stay null when sent to the save call.
	 */
	String isAssn;
	String isTagTattTxt;
	String isDamTag;
	String isDamRegNum;
	String isSireTag;
	String isSireRegNum;
	/**
	 * Holds the intent's note at first, then the text box contents when Save is pressed, and
	 * finally the note returned by the service.
	 */
	String isAnmCustUserNote;
	/**
	 * Record id sent to both the save and the delete service calls.
	 */
	String isAnmDataMainId;
	private String[] ioSaveRows;
	private String[] ioDeleteRows;
	/**
	 * "~#~"-separated values: the first picks which detail screen to reopen and the rest are
	 * passed to it as extras.
	 */
	String isCurrSearchCrit;
	
	private EditText itxtAnmCustUserNote;
	
	private TextView itxtRegNum;
	private TextView itxtDamTag;
	private TextView itxtSireTag;
	private TextView itxtTagTatt;
	private TextView itxtDamRegNum;
	private TextView itxtSireRegNum;
	
	private Button ibtnDelete;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.main_menu, menu);
	    return true;
	}
	
	@Override 
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle item selection
	    switch (item.getItemId()) {
	        case R.id.exit_app:
	        	Common.ExitApp();
	            return true;
	        // Finishing first means this note screen is not left behind under the home screen.
	        case R.id.go_home:
	        	this.finish();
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
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.anm_cust_user_note);
		
		SharedPreferences loPrefs = this.getSharedPreferences("AngusMobilePrefs", MODE_PRIVATE);
		isMemberCode = loPrefs.getString("MainMemberCode", "");
    	isPassword = loPrefs.getString("Wwd", "");
		
		iContext = getApplicationContext();
		
		itxtAnmCustUserNote = (EditText)findViewById(R.id.txtAnmCustUserNote);
		
		itxtRegNum = (TextView)findViewById(R.id.txtRegNum);
		itxtDamTag = (TextView)findViewById(R.id.txtDamTag);
		itxtSireTag = (TextView)findViewById(R.id.txtSireTag);
		itxtTagTatt = (TextView)findViewById(R.id.txtTattTag);
		itxtDamRegNum = (TextView)findViewById(R.id.txtDamReg);
		itxtSireRegNum = (TextView)findViewById(R.id.txtSireReg);
 
		ibtnDelete = (Button)findViewById(R.id.btnDelete);

		// Stays hidden unless LoadFormData finds an existing record with a non-empty note.
		ibtnDelete.setVisibility(View.GONE);
		
		// The task starts before the extras are read below, but onPostExecute runs on the UI
		// thread and cannot run until onCreate returns, so LoadFormData sees the fields already
		// filled.
		LoadFormDataSvcTask loServiceTask = new LoadFormDataSvcTask();
    	loServiceTask.execute();
		
		Bundle loParams = getIntent().getExtras();
		if (loParams != null) {
			isName = loParams.getString("calf_name");
			isTagTattTxt = loParams.getString("calf_info");
			isDamRegNum = loParams.getString("dam_reg");
			isDamTag = loParams.getString("dam_tag");
			isSireRegNum = loParams.getString("sire_reg");
			isSireTag = loParams.getString("sire_tag");
			isAnmCustUserNote = loParams.getString("anm_cust_user_note");
			isAnmDataMainId = loParams.getString("anm_data_main_id");
			isCurrSearchCrit = loParams.getString("currSearchCrit");
		}
		
	}

	public void LoadFormData() {

		// Tag text in the extras marks an existing animal, so all labels are filled; without it
		// only the note box is set.
		if (isTagTattTxt != null && isTagTattTxt.length() > 0) {
			LoadAnmInfo(isName, isTagTattTxt, isDamRegNum, isDamTag, isSireRegNum, isSireTag, isAnmCustUserNote);
			// Delete is offered only when there is both a record id and a non-empty note to
			// remove.
			if (isAnmDataMainId != null && isAnmDataMainId.length() > 0 && isAnmCustUserNote.length() > 0) {
				ibtnDelete.setVisibility(View.VISIBLE);
			}
			
		} else {
			LoadNew();
		}
		
	}
	
	/**
	 * Sets only the note box, so the other labels keep whatever the layout gives them.
	 */
	private void LoadNew() {
		itxtAnmCustUserNote.setText(isAnmCustUserNote);
	}
	
	private void LoadAnmInfo(String tsName, String tsTagTatt, String tsDamRegNum, String tsDamTag, String tsSireRegNum, String tsSireTag, String tsAnmCustUserNote) {
		
		String[] loName = null;
		// For example, "AAA 12345" gives isAssn "AAA" and isRegNum "12345"; in "AAA 12345 X" the
		// third part is ignored.
		loName = tsName.split(" ");
		
		// Name is "<association> <registration number>"
		if (loName.length > 1) {
			isAssn = loName[0];
			isRegNum = loName[1];
		}
		
		itxtRegNum.setText(tsName);
		itxtAnmCustUserNote.setText(tsAnmCustUserNote);
		
		itxtDamTag.setText(tsDamTag);
		
		itxtSireTag.setText(tsSireTag);
		itxtDamRegNum.setText(tsDamRegNum);
		itxtSireRegNum.setText(tsSireRegNum);
		
		itxtTagTatt.setText(tsTagTatt);
		
	}
	
	/**
	 * Shared by the back key and the Cancel button; "No" closes the dialog and leaves the screen
	 * open.
	 */
	private void doCancel() {
		new AlertDialog.Builder(this)
        .setIcon(android.R.drawable.ic_dialog_alert)
        .setTitle("Angus Mobile - Animal Note")
        .setMessage("Are you sure you want to cancel?")
        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
	            AnmCustUserNoteActivity.this.finish();
            }
        })
        .setNegativeButton("No", null)
        .show();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)  {
	    // Returning true stops the default back handling, so leaving requires the confirmation.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	this.doCancel();
		    return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}
	
	public void onCancelClick(View v) {
		this.doCancel();
	}
	
	public void onDeleteClick(View v) {
		new AlertDialog.Builder(this)
        .setIcon(android.R.drawable.ic_dialog_alert)
        .setTitle("Angus Mobile - Animal Note")
        .setMessage("Are you sure you want to delete?")
        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	DeleteNoteExecutorImp loExecutor = null;
		    	
		     	loExecutor = new DeleteNoteExecutorImp();
		     	try {
		     		loExecutor.execute(new DeleteNoteNewThread());
		     	} catch (RejectedExecutionException | NullPointerException e) {
		     		System.out.println(e);
		     	}
            }
        })
        .setNegativeButton("No", null)
        .show();
	}
	
	/**
	 * The text is copied into the field before the thread starts because the worker reads
	 * isAnmCustUserNote, not the view.
	 */
	public void onSaveClick(View v) {
		if (validateData()) {
			
			isAnmCustUserNote = itxtAnmCustUserNote.getText().toString();
			
			SaveExecutorImp loExecutor = null;
	    	
		 	loExecutor = new SaveExecutorImp();
		 	try {
		 		loExecutor.execute(new SaveNewThread());
		 	} catch (RejectedExecutionException | NullPointerException e) {
		 		System.out.println(e);
		 	}
		}
	}
	
	/**
	 * Only an exactly empty box fails, so a note of just spaces passes.
	 */
	private boolean validateData() {
		boolean llReturn = true;
		
		if (itxtAnmCustUserNote.getText().toString().equals("")) {
			Common.ShowMsgBox(this, "Animal Note Validation", "Animal note required.");
			llReturn = false;
		}
		
		return llReturn;
	}
	
	@Override
	protected void onRestart() {
	 super.onRestart();
	 LoadFormDataSvcTask loServiceTask = new LoadFormDataSvcTask();
		loServiceTask.execute();
	}
	
	/**
	 * Runs each task on its own new thread, with no pooling or queueing.
	 */
	class SaveExecutorImp implements Executor{
	    public void execute(Runnable r) {       
	        new Thread(r).start();        
	    }
	}
	
	/**
	 * Shows the progress dialog, calls the save service and hands the returned list to
	 * LoadSaveData.
	 */
	class SaveNewThread implements Runnable {
	     public void run() {
	         // The dialog and toasts are shown on the UI thread, as this thread's Looper never loops.
	         Looper.prepare();//call looper.prepare()
	         
	         JSONObject jsonProdObj = null;
	         
	         try {
	          jsonProdObj = new JSONObject();
	         
	          // The dialog is posted to the UI thread, and the service call below proceeds without
	          // waiting for it to appear.
	          runOnUiThread(new Runnable() { public void run() { ipdWebSvc = ProgressDialog.show(AnmCustUserNoteActivity.this, "Please...Wait", "Saving Data...",true,false); } });
	          
	          JSONObject loRes = WebSvcUtility.SaveAnmCustUserNote(iContext, isMemberCode, isPassword, isAnmDataMainId, isAssn, isRegNum, isAnmCustUserNote);
	          
	          String lsReturn_Message = loRes.getString("sReturn_Message");
	          int liReturn_Status = loRes.getInt("iReturn_Status");
		
	          // Status 1 only means the service answered; whether the note was saved is decided
	          // from the list in LoadSaveData. A missing list makes optJSONArray return null, and
	          // the resulting exception lands in the catch below.
	          if (liReturn_Status == 1) {
	        	  
	        	  JSONArray jsonRequestArray = loRes.optJSONArray("custUserNoteList");
	        	  
	        	  LoadSaveData(jsonRequestArray);
	        	  
	        	  runOnUiThread(new Runnable() { public void run() { ipdWebSvc.dismiss(); } });
	        	
	          } else {
        			runOnUiThread(new Runnable() { public void run() { Toast.makeText(iContext, "Save failed... Please try again...",Toast.LENGTH_LONG).show(); } });
	      
	          }
	         } catch (Exception e) {
	          System.out.println(e.getMessage());
	          runOnUiThread(new Runnable() { public void run() { Toast.makeText(iContext, "Save failed... Please try again...",Toast.LENGTH_LONG).show(); } });
	         }
	         // Runs after both the success and the failure paths.
	         runOnUiThread(new Runnable() { public void run() { ipdWebSvc.dismiss(); } });
	         System.out.println("Thread executed under an executor");
	         
	         
	     }
	}
	
	/**
	 * Only the last element of the list is kept. sReturn "Y" means saved: this screen closes and
	 * the detail screen reopens with the returned note and id. Any other value lists the service's
	 * reason (sReason) as a validation row.
	 */
	private void LoadSaveData(JSONArray jsonRequestArray) throws JSONException {
		if (jsonRequestArray.length() < 1) {
			runOnUiThread(new Runnable() { public void run() { Toast.makeText(AnmCustUserNoteActivity.this, "Save failed... Please try again...", Toast.LENGTH_LONG).show(); } });	
		} else {
		
			
			JSONObject jsonobject = null;
			String lsReturn = "";
			String lsReason = "";
			String lsAnmCustUserNote = "";
			String lsAnmDataMainId = "";
			
			for(int i=0;i<jsonRequestArray.length();i++) 
			{ 
				jsonobject = jsonRequestArray.getJSONObject(i);
				
				lsReturn = jsonobject.getString("sReturn");
				lsReason = jsonobject.getString("sReason");
				lsAnmCustUserNote = jsonobject.getString("sAnmCustUserNote");
				lsAnmDataMainId = jsonobject.getString("sAnmDataMainId");
			}
			
			ioSaveRows = new String[4];
			ioSaveRows[0] = lsReturn;
			ioSaveRows[1] = lsReason;
			ioSaveRows[2] = lsAnmCustUserNote;
			ioSaveRows[3] = lsAnmDataMainId;
			
			isAnmCustUserNote = lsAnmCustUserNote;
			
			if (lsReturn.equals("Y")) {
				
				Intent loIntent=null;
				
				// With limit -1 trailing empty fields are kept. "Calf" plus ten more values gives
				// 11 parts, indexed 0 to 10. The herd branch reads up to index 14, so it needs 15
				// parts.
				String[] loPassCriteria = isCurrSearchCrit.split("~#~", -1);
				
				if (loPassCriteria[0].equals("Calf")) {
					loIntent = new Intent(this, CurrentCalfInvDtlActivity.class);
					// CLEAR_TOP returns to an existing instance of the detail screen in the task,
					// closing the screens above it.
					loIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					loIntent.putExtra("CalfName", loPassCriteria[1]);
					loIntent.putExtra("CalfEPDUrl", loPassCriteria[2]);
					loIntent.putExtra("CalfInfo", loPassCriteria[3]);
					loIntent.putExtra("DamName", loPassCriteria[4]);
					loIntent.putExtra("DamEPDUrl", loPassCriteria[5]);
					loIntent.putExtra("SireName", loPassCriteria[6]);
					loIntent.putExtra("SireEPDUrl", loPassCriteria[7]);
					loIntent.putExtra("AHIRDataUrl", loPassCriteria[8]);
					loIntent.putExtra("DamTag", loPassCriteria[9]);
					loIntent.putExtra("SireTag", loPassCriteria[10]);
				} else {
					loIntent = new Intent(this, HerdInventoryDtlActivity.class);
					loIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					loIntent.putExtra("CalfName", loPassCriteria[1]);
					loIntent.putExtra("CalfEPDUrl", loPassCriteria[2]);
					loIntent.putExtra("CalfInfo", loPassCriteria[3]);
					loIntent.putExtra("DamName", loPassCriteria[4]);
					loIntent.putExtra("DamEPDUrl", loPassCriteria[5]);
					loIntent.putExtra("SireName", loPassCriteria[6]);
					loIntent.putExtra("SireEPDUrl", loPassCriteria[7]);
					loIntent.putExtra("ElecStore", loPassCriteria[8]);
					loIntent.putExtra("TransferUrl", loPassCriteria[9]);
					loIntent.putExtra("AHIRDataUrl", loPassCriteria[10]);
					loIntent.putExtra("AvgRatioUrl", loPassCriteria[11]);
					loIntent.putExtra("ProgenyUrl", loPassCriteria[12]);
					loIntent.putExtra("DamTag", loPassCriteria[13]);
					loIntent.putExtra("SireTag", loPassCriteria[14]);
				}
				// The detail's own extras come back with it; the saved note and id from the response
				// replace whatever the detail screen was opened with.
				loIntent.putExtras(getIntent());
				loIntent.putExtra("AnmCustUserNote", lsAnmCustUserNote);
				loIntent.putExtra("AnmDataMainId", lsAnmDataMainId);
		  
			  
				// This screen finishes before the detail screen starts, so it does not stay on the
				// back stack.
				this.finish();
				
				startActivity(loIntent);
				
			} else {
				
				Intent i = new Intent(this, ValidationListActivity.class);
				// Pass all data list
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		  		i.putExtra("title_value", "Angus Mobile - Animal Note");
		  		i.putExtra("list_title_value", "Save Validations");
		  		// A single row in the form "<sReturn>~~#<sReason>", for example "N~~#<reason
		  		// text>".
		  		i.putExtra("list_rows", new String[] { lsReturn + "~~#" + lsReason });
		  		startActivity(i);
			}
			 
			
		}
	}
	
	class DeleteNoteExecutorImp implements Executor{
	    public void execute(Runnable r) {       
	        new Thread(r).start();        
	    }
	}
	
	/**
	 * Mirrors SaveNewThread but sends only the record id and passes the result to LoadDeleteData.
	 */
	class DeleteNoteNewThread implements Runnable {
		
		private String isSubData = "";
		
	     public void run() {
	         // The dialog and toasts are shown on the UI thread, as this thread's Looper never loops.
	         Looper.prepare();//call looper.prepare()
	         
	         JSONObject jsonProdObj = null;
	         
	         try {
	          jsonProdObj = new JSONObject();
	         
	          runOnUiThread(new Runnable() { public void run() { ipdWebSvc = ProgressDialog.show(AnmCustUserNoteActivity.this, "Please...Wait", "Deleting User Note...",true,false); } });
	          
	          JSONObject loRes = WebSvcUtility.DeleteAnmCustUserNote(iContext, isMemberCode, isPassword, isAnmDataMainId);
	          
	          String lsReturn_Message = loRes.getString("sReturn_Message");
	          int liReturn_Status = loRes.getInt("iReturn_Status");
		
	          if (liReturn_Status == 1) {
	        	  
	        	  JSONArray jsonRequestArray = loRes.optJSONArray("custUserNoteList");
	        	  
	        	  LoadDeleteData(jsonRequestArray);
	        	
	          } else {
        			runOnUiThread(new Runnable() { public void run() { Toast.makeText(iContext, "Delete failed... Please try again...",Toast.LENGTH_LONG).show(); } });
	      
	          }
	         } catch (Exception e) {
	          System.out.println(e.getMessage());
	          runOnUiThread(new Runnable() { public void run() { Toast.makeText(iContext, "Delete failed... Please try again...",Toast.LENGTH_LONG).show(); } });
	          runOnUiThread(new Runnable() { public void run() { ipdWebSvc.dismiss(); } });
	         }
	         runOnUiThread(new Runnable() { public void run() { ipdWebSvc.dismiss(); } });
	         System.out.println("Thread executed under an executor");
	         
	         
	     }
	}
	
	/**
	 * Reads only sReturn, sReason and sAnmDataMainId from the last list element. lsAnmCustUserNote
	 * stays empty, so isAnmCustUserNote is cleared.
	 */
	private void LoadDeleteData(JSONArray jsonRequestArray) throws JSONException {
		if (jsonRequestArray.length() < 1) {
			runOnUiThread(new Runnable() { public void run() { Toast.makeText(AnmCustUserNoteActivity.this, "Delete failed... Please try again...", Toast.LENGTH_LONG).show(); } });	
		} else {
		
			
			JSONObject jsonobject = null;
			String lsReturn = "";
			String lsReason = "";
			String lsAnmCustUserNote = "";
			String lsAnmDataMainId = "";
			
			for(int i=0;i<jsonRequestArray.length();i++) 
			{ 
				jsonobject = jsonRequestArray.getJSONObject(i);
				
				lsReturn = jsonobject.getString("sReturn");
				lsReason = jsonobject.getString("sReason");
				lsAnmDataMainId = jsonobject.getString("sAnmDataMainId");
			}
			
			ioSaveRows = new String[4];
			ioSaveRows[0] = lsReturn;
			ioSaveRows[1] = lsReason;
			ioSaveRows[2] = lsAnmCustUserNote;
			ioSaveRows[3] = lsAnmDataMainId;
			
			isAnmCustUserNote = lsAnmCustUserNote;
			
			if (lsReturn.equals("Y")) {
				
				Intent loIntent=null;
				
				String[] loPassCriteria = isCurrSearchCrit.split("~#~", -1);
				
				if (loPassCriteria[0].equals("Calf")) {
					loIntent = new Intent(this, CurrentCalfInvDtlActivity.class);
					loIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					loIntent.putExtra("CalfName", loPassCriteria[1]);
					loIntent.putExtra("CalfEPDUrl", loPassCriteria[2]);
					loIntent.putExtra("CalfInfo", loPassCriteria[3]);
					loIntent.putExtra("DamName", loPassCriteria[4]);
					loIntent.putExtra("DamEPDUrl", loPassCriteria[5]);
					loIntent.putExtra("SireName", loPassCriteria[6]);
					loIntent.putExtra("SireEPDUrl", loPassCriteria[7]);
					loIntent.putExtra("AHIRDataUrl", loPassCriteria[8]);
					loIntent.putExtra("DamTag", loPassCriteria[9]);
					loIntent.putExtra("SireTag", loPassCriteria[10]);
				} else {
					loIntent = new Intent(this, HerdInventoryDtlActivity.class);
					loIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					loIntent.putExtra("CalfName", loPassCriteria[1]);
					loIntent.putExtra("CalfEPDUrl", loPassCriteria[2]);
					loIntent.putExtra("CalfInfo", loPassCriteria[3]);
					loIntent.putExtra("DamName", loPassCriteria[4]);
					loIntent.putExtra("DamEPDUrl", loPassCriteria[5]);
					loIntent.putExtra("SireName", loPassCriteria[6]);
					loIntent.putExtra("SireEPDUrl", loPassCriteria[7]);
					loIntent.putExtra("ElecStore", loPassCriteria[8]);
					loIntent.putExtra("TransferUrl", loPassCriteria[9]);
					loIntent.putExtra("AHIRDataUrl", loPassCriteria[10]);
					loIntent.putExtra("AvgRatioUrl", loPassCriteria[11]);
					loIntent.putExtra("ProgenyUrl", loPassCriteria[12]);
					loIntent.putExtra("DamTag", loPassCriteria[13]);
					loIntent.putExtra("SireTag", loPassCriteria[14]);
				}
				loIntent.putExtras(getIntent());
				// The detail screen receives an empty note and this screen's own record id, not
				// the id from the response.
				loIntent.putExtra("AnmCustUserNote", "");
				loIntent.putExtra("AnmDataMainId", isAnmDataMainId);
		  
			  
				this.finish();
				
				startActivity(loIntent);
				
			} else {
				
				// Unlike a failed save, a non-"Y" delete result only shows a toast and does not
				// list sReason.
				runOnUiThread(new Runnable() { public void run() { Toast.makeText(AnmCustUserNoteActivity.this, "Delete failed... Please try again...", Toast.LENGTH_LONG).show(); } });
			}
		}	 
			
		
	}
	
	/**
	 * doInBackground returns at once. The task is used for its two UI-thread callbacks: the
	 * loading dialog before, and LoadFormData after onCreate has returned.
	 */
	public class LoadFormDataSvcTask extends AsyncTask<String, Void, Void> {
		
		@Override
		protected Void doInBackground(String... urls) {
			
			
			
			return null;
		}
		
		@Override
        protected void onPreExecute() {
			
            ipdWebSvc = ProgressDialog.show(AnmCustUserNoteActivity.this, "Please...Wait", "Loading...",true,false);
            
        }
        
        @Override
        protected void onPostExecute(Void unused) {
        	
        	
        	try {
        		
        		LoadFormData();
        	
        		ipdWebSvc.dismiss();
        	
        	} catch (Exception e) {
        		System.out.println(e.getMessage());
        	}
		}
		
	}
	
}
