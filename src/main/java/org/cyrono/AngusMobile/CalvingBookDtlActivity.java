/*
 * Android screen for entering, editing and deleting one calving record: dam, sire or sire group,
 * calf details, and teat and udder scores. onCreate reads credentials from shared preferences and
 * wires the date pickers and the sire-group lookup. It then starts a background task that fills
 * the code tables held in Common; when the task finishes, LoadFormData builds the spinners and
 * prefills the form from a dam selection row, an existing cart row, or defaults. Sire search,
 * sire-group search, save and delete each run on a new thread that shows the shared progress
 * dialog and calls WebSvcUtility. Each then opens a lookup or validation list, or returns a
 * SEL_ROW result to the caller. Lookup picks come back through onActivityResult, and both date
 * pickers share the mYear, mMonth and mDay fields.
 */
package org.cyrono.AngusMobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import valvadex.ai_angusanalytics.AngusMobile.R;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form state is kept twice: in the widgets, and in the is* string fields that onSaveClick copies
 * out of the widgets just before the save thread reads them.
 */
public class CalvingBookDtlActivity extends Activity 
{
    /**
     * One progress dialog shared by the loading task and every worker thread; each assigns it
     * before its web call and dismisses it after the call returns or throws.
     */
    private ProgressDialog ipdWebSvc;

    /**
     * Application context passed to every WebSvcUtility call; it is set in onCreate before any
     * task starts.
     */
    private Context iContext;

    /**
     * Credentials read from shared preferences in onCreate and sent with every web call; they are
     * empty strings when the preference is unset.
     */
    String isMemberCode = "";
    String isPassword = "";
    /**
     * Id of the record being edited, taken from index 0 of the cart row. For a new record it stays
     * null until CheckNulls turns it into an empty string before a save. It is the only record key
     * sent for a delete.
     */
    String isID;

    /**
     * Values for the save call, copied from the widgets by onSaveClick after validation and read
     * by LoadSaveData on the save thread; the coded ones hold code-table values, not the spinner
     * labels.
     */
    String isPerfCustId;
    String isOwnerId;
    String isDamTag;
    String isDamBirthDt;
    String isDamRegNum;
    String isSireTag;
    String isSireRegNum;
    String isSireGrp;
    String isCalfTag;
    String isAnmSexCt;
    String isAnmRightTatt;
    String isTwinCt;
    String isAnmBirthDt;
    String isEtCt;
    String isFoster;
    String isBirthWt;
    String isCalvingEaseCt;
    String isBirthCt;
    String isBirthGroupCode;
    String isTeatCt;
    String isUdderCt;

    /**
     * Widget references, all looked up in onCreate before the loading task starts, because
     * LoadFormData and the Load* methods write into them.
     */
    private EditText itxtCustId;
    private EditText itxtOwner;
    private EditText itxtDamTag;
    private EditText itxtDamBirthDt;
    private Spinner ispDamAssn;
    private EditText itxtDamReg;
    private EditText itxtSireTag;
    private Spinner ispSireAssn;
    private EditText itxtSireReg;
    private EditText itxtSireGrp;
    private EditText itxtCalfTag;
    private Spinner ispAnmSexCt;
    private EditText itxtAnmRightTatt;
    private Spinner ispTwinCt;
    private EditText itxtAnmBirthDt;
    private CheckBox icbEt;
    private EditText itxtBirthWt;
    private CheckBox icbFoster;
    private Spinner ispCalvingEaseCt;
    private Spinner ispBirthCt;
    private EditText itxtBirthGroupCode;
    private Spinner ispTeatCt;
    private Spinner ispUdderCt;
    private Button ibtnDelete;

    /**
     * Year, zero-based month (as Calendar and DatePicker use) and day that seed a date picker.
     * Both pickers write the picked date here, and the update methods then reset the fields to
     * today.
     */
    private int mYear;
    private int mMonth;
    private int mDay;

    /**
     * Rows passed in the starting Intent. LoadFormData checks the dam selection row first, so a
     * non-empty dam row wins over a cart row.
     */
    String[] isCartRow;
    String[] isDamSelRow;
    /**
     * Latest sire search results, kept after LoadSireData turns them into lookup rows.
     */
    private JSONArray ioSireRows;
    private String[] ioSaveRows;
    private String[] ioDeleteRows;
    private String[] ioSireGrpRows;
    private String isSireData = "";
    private String isSireGrpData = "";
    private String isSaveData = "";
    private String isDeleteData = "";
    
    /**
     * Id 0 builds the dam birth date picker and id 1 the calf one, both opened at mYear, mMonth
     * and mDay; any other id gets null.
     */
    protected Dialog onCreateDialog(int id) 
    {
        switch (id) 
        {
        case 0:
            return new DatePickerDialog(this, mDamDateSetListener, mYear, mMonth, mDay);
        case 1:
            return new DatePickerDialog(this, mCalfDateSetListener, mYear, mMonth, mDay);
        }
        return null;
    }

    /**
     * Dam picker callback: stores the chosen date in the shared fields, then updateDamBDt writes
     * it into the dam birth date field.
     */
    private DatePickerDialog.OnDateSetListener mDamDateSetListener = new DatePickerDialog.OnDateSetListener() 
    {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) 
        {
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            updateDamBDt();
        }
    };

    /**
     * Calf picker callback: same steps as the dam one, ending in updateCalfBDt.
     */
    private DatePickerDialog.OnDateSetListener mCalfDateSetListener = new DatePickerDialog.OnDateSetListener() 
    {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) 
        {
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            updateCalfBDt();
        }
    };

    /**
     * Writes month/day/two-digit year with no zero padding. Month index 0 with day 7 prints as
     * 1/7/, followed by the last two digits of the year, so a year of 2031 contributes 31. The
     * shared fields are then reset to today's date so a later picker starts from today.
     */
    private void updateDamBDt() 
    {
        itxtDamBirthDt.setText(new StringBuilder().append(mMonth + 1).append("/").append(mDay).append("/")
            .append(Integer.toString(mYear).substring(2)));
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Same format and reset as updateDamBDt, written into the calf birth date field instead.
     */
    private void updateCalfBDt() 
    {
        itxtAnmBirthDt.setText(new StringBuilder().append(mMonth + 1).append("/").append(mDay).append("/")
            .append(Integer.toString(mYear).substring(2)));
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
    }
    
    /**
     * Inflates the main menu, whose exit, home and settings items are handled in
     * onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) 
    {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main_menu, menu);
        
        return true;
    }

    /**
     * Exit and settings go through Common. Home finishes this screen before Common.GoHome runs.
     * Unknown item ids fall through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
        
        switch (item.getItemId()) 
    	{
    	case R.id.exit_app:
    		Common.ExitApp();
            return true;
    	case R.id.go_home:
    		finish();
    		Common.GoHome(this);
    		return true;
        case R.id.go_settings:
        	Common.GoSettings(this);
            return true;    
        default:
            return super.onOptionsItemSelected(item);
        }
    }
    
    /**
     * The order matters: credentials and view references must be in place before
     * LoadFormDataSvcTask starts, because its onPostExecute calls LoadFormData, which reads
     * isMemberCode and every widget.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calving_book_dtl);

        // The member code and password default to empty strings when the preferences have not been
        // stored.
        SharedPreferences prefs = this.getSharedPreferences("AngusMobilePrefs", MODE_PRIVATE);
        isMemberCode = prefs.getString("MainMemberCode", "");
        isPassword = prefs.getString("Wwd", "");

        iContext = getApplicationContext();
        
        itxtCustId = (EditText)findViewById(R.id.txtCustId);
        itxtOwner = (EditText)findViewById(R.id.txtOwner);
        itxtDamTag = (EditText)findViewById(R.id.txtDamTag);
        itxtDamBirthDt = (EditText)findViewById(R.id.txtDamBirthDt);
        ispDamAssn = (Spinner)findViewById(R.id.spDamAssn);
        itxtDamReg = (EditText)findViewById(R.id.txtDamReg);
        itxtSireTag = (EditText)findViewById(R.id.txtSireTag);
        ispSireAssn = (Spinner)findViewById(R.id.spSireAssn);
        itxtSireReg = (EditText)findViewById(R.id.txtSireReg);
        itxtSireGrp = (EditText)findViewById(R.id.txtSireGrp);
        itxtCalfTag = (EditText)findViewById(R.id.txtCalfTag);
        ispAnmSexCt = (Spinner)findViewById(R.id.spAnmSexCt);
        itxtAnmRightTatt = (EditText)findViewById(R.id.txtAnmRightTatt);
        ispTwinCt = (Spinner)findViewById(R.id.spTwinCt);
        itxtAnmBirthDt = (EditText)findViewById(R.id.txtAnmBirthDt);
        icbEt = (CheckBox)findViewById(R.id.cbEt);
        itxtBirthWt = (EditText)findViewById(R.id.txtBirthWt);
        icbFoster = (CheckBox)findViewById(R.id.cbFoster);
        ispCalvingEaseCt = (Spinner)findViewById(R.id.spCalvingEaseCt);
        ispTeatCt = (Spinner)findViewById(R.id.spTeatCt);
        ispUdderCt = (Spinner)findViewById(R.id.spUdderCt);
        ispBirthCt = (Spinner)findViewById(R.id.spBirthCt);
        itxtBirthGroupCode = (EditText)findViewById(R.id.txtBirthGroup);
        ibtnDelete = (Button)findViewById(R.id.btnDelete);
        // Delete stays hidden unless LoadFormData loads an existing cart row.
        ibtnDelete.setVisibility(View.GONE);
        
        // The date pickers start on today's date.
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
          
        // Tapping the dam birth date field opens picker 0 from onCreateDialog.
        itxtDamBirthDt.setOnClickListener(new View.OnClickListener() 
        {
            public void onClick(View v) 
            {
                showDialog(0);            
            }
        });
        
        // Tapping the calf birth date field opens picker 1.
        itxtAnmBirthDt.setOnClickListener(new View.OnClickListener() 
        {
            public void onClick(View v) 
            {
                showDialog(1);            
            }
        });
        
        // Tapping the sire group field runs the same sire-group lookup as onSireGrpSearchClick.
        itxtSireGrp.setOnClickListener(new View.OnClickListener() 
        {
            public void onClick(View v) 
            {
                onSireGrpSearchClick(v);            
            }
        });
        
        // The caller may pass a dam selection row, a cart row and a new dam tag. Without extras,
        // both row fields stay null.
        Bundle extras = getIntent().getExtras();
        if (extras != null) 
        {
            isDamSelRow = extras.getStringArray("dam_tag_sel_row");
            isCartRow = extras.getStringArray("cart_row");
            itxtDamTag.setText(extras.getString("new_dam_tag"));
        }
        
        // Code tables load off the UI thread, and the form is filled only when the task finishes.
        new LoadFormDataSvcTask().execute();
    }
  
    /**
     * Runs on the UI thread from onPostExecute, after the code tables in Common are loaded. Every
     * spinner adapter is built before choosing how to prefill, because the Load* methods set
     * spinner selections by position.
     */
    public void LoadFormData()
    {
        String[] ioTeatCtArray; 
        String[] ioUdderCtArray;
        
    	// Teat and udder labels get a numeric score prefix so the spinner shows the score beside
    	// the text.
    	ioTeatCtArray = Common.GetItemDisplayArray(Common.ioTeatCt, 1);
    	ioUdderCtArray = Common.GetItemDisplayArray(Common.ioUdderCt, 1);
    	
    	// Prefix each label with its score: the first entry gets 0, the rest count down to 1
    	int jj = 0;
    	// For four labels A, B, C and D, the loop runs ii = 4, 3, 2, 1 while jj runs 0 to 3,
    	// giving 0 - A, 3 - B, 2 - C and 1 - D.
    	for(int ii = ioTeatCtArray.length;ii > 0; ii--)
        {
    		if (ii == ioTeatCtArray.length) 
    		{
    			ioTeatCtArray[jj] = String.valueOf(0) + " - " + ioTeatCtArray[jj];			
    		}
    		else
    		{
    			ioTeatCtArray[jj] = String.valueOf(ii) + " - " + ioTeatCtArray[jj];
    		}
    		jj++;
    	}
    	
    	jj = 0;
    	// The udder labels are numbered the same way as the teat labels.
    	for(int ii = ioUdderCtArray.length;ii > 0; ii--)
        {
    		if (ii == ioUdderCtArray.length) 
    		{
    			ioUdderCtArray[jj] = String.valueOf(0) + " - " + ioUdderCtArray[jj];			
    		}
    		else
    		{
    			ioUdderCtArray[jj] = String.valueOf(ii) + " - " + ioUdderCtArray[jj];
    		}
    		jj++;
    	}
    	
        // Each spinner lists the display column that Common.GetItemDisplayArray returns for its
        // table. onSaveClick maps the selected position back to a code in the same table, so the
        // adapter order must match the table order.
        ArrayAdapter<String> ioSexCtAdapter = new ArrayAdapter<String>(this,
            android.R.layout.simple_spinner_item, Common.GetItemDisplayArray(Common.ioAnmSexCt, 1));
        ioSexCtAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ispAnmSexCt.setAdapter(ioSexCtAdapter);
        
        ArrayAdapter<String> ioTwinCtAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, Common.GetItemDisplayArray(Common.ioTwinCt, 1));
            ioTwinCtAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            ispTwinCt.setAdapter(ioTwinCtAdapter);
            
        ArrayAdapter<String> ioCalvingEaseCtAdapter = new ArrayAdapter<String>(this,
            android.R.layout.simple_spinner_item, Common.GetItemDisplayArray(Common.ioCalvingEaseCt, 1));
        ioCalvingEaseCtAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ispCalvingEaseCt.setAdapter(ioCalvingEaseCtAdapter);
        
        // The teat and udder spinners use the prefixed copies, which keep the table order, so
        // position-based lookups still line up.
        ArrayAdapter<String> ioTeatCtAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, ioTeatCtArray);
            ioTeatCtAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            ispTeatCt.setAdapter(ioTeatCtAdapter);
            
        ArrayAdapter<String> ioUdderCtAdapter = new ArrayAdapter<String>(this,
            android.R.layout.simple_spinner_item, ioUdderCtArray);
        ioUdderCtAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ispUdderCt.setAdapter(ioUdderCtAdapter);
   
        ArrayAdapter<String> ioBirthCtAdapter = new ArrayAdapter<String>(this,
        		android.R.layout.simple_spinner_item, Common.GetItemDisplayArray(Common.ioBirthCt, 1));
        ioBirthCtAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ispBirthCt.setAdapter(ioBirthCtAdapter);
 
        // One adapter serves both association spinners, so they list the same entries.
        ArrayAdapter<String> ioHerdbookMainAdapter = new ArrayAdapter<String>(this,
            android.R.layout.simple_spinner_item, Common.GetItemDisplayArray(Common.ioHerdbookMain, 1));
        ioHerdbookMainAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ispDamAssn.setAdapter(ioHerdbookMainAdapter);
        ispSireAssn.setAdapter(ioHerdbookMainAdapter);
            
        // A dam selection row only prefills the dam. When there is none, a non-empty cart row
        // loads a saved record; otherwise the form starts blank.
        if (isDamSelRow.length > 0) 
        {
            LoadSelDam(isDamSelRow);
        }
        else
        {
            // For an existing record, every field is filled from the row and Delete is shown.
            if (isCartRow.length > 0) 
            {
                LoadCartRow(isCartRow);
                ibtnDelete.setVisibility(View.VISIBLE);
            }
            else
            {
                LoadNew();
            }
           
        }
        
        // The Load* methods blank only entries exactly equal to null. These three fields are also
        // cleared when they hold null in any letter case, such as NULL.
        if (itxtSireGrp.getText().toString().toLowerCase().equals("null")) {
        	itxtSireGrp.setText("");
        }
        
        if (itxtBirthWt.getText().toString().toLowerCase().equals("null")) {
        	itxtBirthWt.setText("");
        }
        
        if (itxtOwner.getText().toString().toLowerCase().equals("null")) {
        	itxtOwner.setText("");
        }
        
    }
    
    /**
     * For a new record, the customer id defaults to the member code, both associations to the
     * entry whose value is AAA, and the twin count to the entry whose code is 0.
     */
    private void LoadNew() 
    {
    	itxtCustId.setText(isMemberCode);
        ispDamAssn.setSelection(Common.GetItemValuePosition(Common.ioHerdbookMain, "AAA", 1, 1));
        ispSireAssn.setSelection(Common.GetItemValuePosition(Common.ioHerdbookMain, "AAA", 1, 1));
        ispTwinCt.setSelection(Common.GetItemValuePosition(Common.ioTwinCt, "0", 0, 1));
    }

    /**
     * Prefills the dam from a selection row: index 1 is the tag, index 2 the association and
     * registration number joined by a space, and index 3 the birth date.
     */
    private void LoadSelDam(String[] pasDamSelRow) 
    {
        // Literal null entries are replaced in place, so the array held in isDamSelRow changes
        // too.
        for (int ii = 0; ii < pasDamSelRow.length; ii++)
        {
            if (pasDamSelRow[ii].equals("null"))  
            {   
                pasDamSelRow[ii] = "";
            }
        }
        
        itxtCustId.setText(isMemberCode);
        itxtDamTag.setText(pasDamSelRow[1].trim());
        // Only the first ten characters of a longer date string are kept; shorter values are used
        // unchanged.
        if (pasDamSelRow[3].length() >= 10)
        {
            itxtDamBirthDt.setText(pasDamSelRow[3].substring(0, 10));
        }
        else
        {
            itxtDamBirthDt.setText(pasDamSelRow[3]);
        }        
        
        // A registration such as X 123 splits into association X and number 123. Anything that
        // does not split into exactly two parts falls back to AAA with an empty number.
        String[] outArray = pasDamSelRow[2].split(" ");
        
        if (outArray.length == 2) 
        {
            ispDamAssn.setSelection(Common.GetItemValuePosition(Common.ioHerdbookMain, outArray[0], 1, 1));
            itxtDamReg.setText(outArray[1]);
        }
        else
        {
            ispDamAssn.setSelection(Common.GetItemValuePosition(Common.ioHerdbookMain, "AAA", 1, 1));            
            itxtDamReg.setText("");
        }

        ispSireAssn.setSelection(Common.GetItemValuePosition(Common.ioHerdbookMain, "AAA", 1, 1));            
        ispTwinCt.setSelection(Common.GetItemValuePosition(Common.ioTwinCt, "0", 0, 1));
    }

    /**
     * Fills the form from a saved record addressed by fixed column index. Index 0 is the id, 2 the
     * customer, 3 the owner, 7 and 8 the dam registration number and association, 9 the dam tag,
     * and 10 the dam birth date. Index 11 is ET, 17 to 20 hold the sire registration, association,
     * tag and group, 21 to 29 the calf fields, 47 foster, 62 the birth group, and 64 and 65 the
     * teat and udder scores.
     */
    private void LoadCartRow(String[] pasCartRow) 
    {
        for (int ii = 0; ii < pasCartRow.length; ii++)
        {
            if (pasCartRow[ii].equals("null"))  
            {   
                pasCartRow[ii] = "";
            }
        }
        
        isID = pasCartRow[0];
        itxtCustId.setText(pasCartRow[2]);
        itxtOwner.setText(pasCartRow[3]);
        itxtDamTag.setText(pasCartRow[9]);
        if (pasCartRow[10].length() >= 10)
        {
            itxtDamBirthDt.setText(pasCartRow[10].substring(0, 10));
        }
        else
        {
            itxtDamBirthDt.setText(pasCartRow[10]);
        }        
        
        // The stored dam association is selected only when a dam registration number exists;
        // otherwise the AAA entry is shown with an empty number.
        if (pasCartRow[7].length() > 0)
        {
            ispDamAssn.setSelection(Common.GetItemValuePosition(Common.ioHerdbookMain, pasCartRow[8], 1, 1));
            itxtDamReg.setText(pasCartRow[7]);
        }
        else
        {
            ispDamAssn.setSelection(Common.GetItemValuePosition(Common.ioHerdbookMain, "AAA", 1, 1));            
            itxtDamReg.setText("");
        }

        itxtSireTag.setText(pasCartRow[19]);
        // The sire association follows the same rule, keyed on the sire registration number at
        // index 17.
        if (pasCartRow[17].length() > 0)
        {
            ispSireAssn.setSelection(Common.GetItemValuePosition(Common.ioHerdbookMain, pasCartRow[18], 1, 1));
            itxtSireReg.setText(pasCartRow[17]);
        }
        else
        {
            ispSireAssn.setSelection(Common.GetItemValuePosition(Common.ioHerdbookMain, "AAA", 1, 1));            
            itxtSireReg.setText("");            
        }
        
        itxtSireGrp.setText(pasCartRow[20]);

        itxtCalfTag.setText(pasCartRow[21]);
        // Coded calf fields are matched against their code tables, and a value not found yields
        // whatever position Common.GetItemValuePosition returns for a miss.
        ispAnmSexCt.setSelection(Common.GetItemValuePosition(Common.ioAnmSexCt, pasCartRow[22], 0, 1));
        itxtAnmRightTatt.setText(pasCartRow[23]);
        ispTwinCt.setSelection(Common.GetItemValuePosition(Common.ioTwinCt, pasCartRow[26], 0, 1));
        if (pasCartRow[24].length() >= 10)
        {
            itxtAnmBirthDt.setText(pasCartRow[24].substring(0, 10));
        }
        else
        {
            itxtAnmBirthDt.setText(pasCartRow[24]);
        }   
        
        // ET and foster are stored as Yes; any other value, including a blanked null, unchecks the
        // box.
        if (pasCartRow[11].equals("Yes"))
		{
			icbEt.setChecked(true);
		}
		else
		{
			icbEt.setChecked(false);
		}
		
		if (pasCartRow[47].equals("Yes"))
		{
			icbFoster.setChecked(true);
		}
		else
		{
			icbFoster.setChecked(false);
		}
        
        // Entries exactly equal to null were already blanked above, so this branch only catches
        // other letter cases, such as NULL.
        if (pasCartRow[25].toString().toLowerCase().equals("null"))
        {
            itxtBirthWt.setText("");
        }
        else
        {
            itxtBirthWt.setText(pasCartRow[25]);
        }   
        
        ispCalvingEaseCt.setSelection(Common.GetItemValuePosition(Common.ioCalvingEaseCt, pasCartRow[28], 0, 1));
        ispBirthCt.setSelection(Common.GetItemValuePosition(Common.ioBirthCt, pasCartRow[29], 0, 1));
        itxtBirthGroupCode.setText(pasCartRow[62]);
        ispTeatCt.setSelection(Common.GetItemValuePosition(Common.ioTeatCt, pasCartRow[64], 0, 1));
        ispUdderCt.setSelection(Common.GetItemValuePosition(Common.ioUdderCt, pasCartRow[65], 0, 1));
    }

    /**
     * Opens the teat and udder scoring guide PDF with whatever app handles a view intent for that
     * address.
     */
    public void onTeatUdderScoreGuideClick(View V)
    {
  	    Intent intent;
		intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://docs.example/Performance/documents/Teat_Udder_Scoring_Guideline_2021.pdf"));
		startActivity(intent);
    }
    
    /**
     * Asks for confirmation; only Yes finishes the screen, and No leaves the form as it is.
     */
    private void doCancel()
    {
        new AlertDialog.Builder(CalvingBookDtlActivity.this)
        .setIcon(android.R.drawable.ic_dialog_alert)
        .setTitle("Angus Mobile - Calving Book")
        .setMessage("Are you sure you want to cancel?")
        .setPositiveButton("Yes", new DialogInterface.OnClickListener() 
        {
                
            public void onClick(DialogInterface dialog, int which) 
            {
                finish();
            }
        })
        .setNegativeButton("No", null)
        .show();
    }

    /**
     * The back key goes through the same confirmation instead of leaving at once; other keys keep
     * the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK) 
        {
            doCancel();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onCancelClick(View V)
    {
        doCancel();
        return;        
    }
    
    /**
     * After Yes, the delete runs on a new thread. The id sent is isID, which is set only when a
     * cart row was loaded, the same case in which Delete is visible.
     */
    public void onDeleteClick(View V)
    {
        new AlertDialog.Builder(CalvingBookDtlActivity.this)
        .setIcon(android.R.drawable.ic_dialog_alert)
        .setTitle("Angus Mobile - Calving Book")
        .setMessage("Are you sure you want to delete?")
        .setPositiveButton("Yes", new DialogInterface.OnClickListener() 
        {
                
            public void onClick(DialogInterface dialog, int which) 
            {
                DeleteDataExecutorImp ioDeleteDataExecutorImp = new DeleteDataExecutorImp();
                try 
                {  
                    ioDeleteDataExecutorImp.execute(new DeleteDataNewThread());  
                }
                catch (java.util.concurrent.RejectedExecutionException ex) 
                {
                    System.out.println(ex);
                }
                catch (NullPointerException ex2) 
                {
                    System.out.println(ex2); 
                }
            }
        })
        .setNegativeButton("No", null)
        .show();
    }

    /**
     * Validation runs on the UI thread. Only when it passes are the widget values copied into the
     * is* fields and the save thread started, so the thread reads a complete set of values.
     */
    public void onSaveClick(View V)
    {
        if (validateData())
        {
            isPerfCustId = itxtCustId.getText().toString();
            isOwnerId = itxtOwner.getText().toString();
            isDamTag = itxtDamTag.getText().toString();
            isDamBirthDt = itxtDamBirthDt.getText().toString();
            
            // A registration is sent as the association value, a space, then the number, the shape
            // LoadSelDam and onActivityResult split apart. An empty number sends an empty string
            // even when an association is selected.
            if (itxtDamReg.getText().toString().length() > 0)
            {
                isDamRegNum = Common.GetItemValueFromArray(Common.ioHerdbookMain, ispDamAssn.getSelectedItemPosition(), 1) + " " + itxtDamReg.getText().toString();
            }
            else
            {
                isDamRegNum = "";
            }
            
            isSireTag = itxtSireTag.getText().toString();
            
            if (itxtSireReg.getText().toString().length() > 0)
            {
                isSireRegNum = Common.GetItemValueFromArray(Common.ioHerdbookMain, ispSireAssn.getSelectedItemPosition(), 1) + " " + itxtSireReg.getText().toString();
            }
            else
            {
                isSireRegNum = "";
            }
            
            isSireGrp = itxtSireGrp.getText().toString();           
            isCalfTag = itxtCalfTag.getText().toString();
            // Spinner positions are mapped back to codes through column 0 of each code table.
            isAnmSexCt = Common.GetItemValueFromArray(Common.ioAnmSexCt, ispAnmSexCt.getSelectedItemPosition(), 0);
            isAnmRightTatt = itxtAnmRightTatt.getText().toString();

            isTwinCt = Common.GetItemValueFromArray(Common.ioTwinCt, ispTwinCt.getSelectedItemPosition(), 0);
            isAnmBirthDt = itxtAnmBirthDt.getText().toString();

            // ET is sent as E or 0, and foster as T or F.
            if (icbEt.isChecked()) 
            {
                isEtCt = "E";
            }
            else
            {
                isEtCt = "0";
            }

            if (icbFoster.isChecked()) 
            {
                isFoster = "T";
            }
            else
            {
                isFoster = "F";
            }
            
            isBirthWt = itxtBirthWt.getText().toString();
            isCalvingEaseCt = Common.GetItemValueFromArray(Common.ioCalvingEaseCt, ispCalvingEaseCt.getSelectedItemPosition(), 0);
            isBirthCt = Common.GetItemValueFromArray(Common.ioBirthCt, ispBirthCt.getSelectedItemPosition(), 0);
            isBirthGroupCode = itxtBirthGroupCode.getText().toString();
            isTeatCt = Common.GetItemValueFromArray(Common.ioTeatCt, ispTeatCt.getSelectedItemPosition(), 0);
            isUdderCt = Common.GetItemValueFromArray(Common.ioUdderCt, ispUdderCt.getSelectedItemPosition(), 0);
            
            SaveDataExecutorImp ioSaveDataExecutorImp = new SaveDataExecutorImp();
            try 
            {  
                ioSaveDataExecutorImp.execute(new SaveDataNewThread());  
            }
            catch (java.util.concurrent.RejectedExecutionException ex) 
            {
                System.out.println(ex);
            }
            catch (NullPointerException ex2) 
            {
                System.out.println(ex2); 
            }
        }
     }
    
    /**
     * Checks run in order and stop at the first failure, showing its message: customer id, dam
     * tag, then dam birth date unless a dam registration number is given. Next comes at least one
     * of sire tag, sire registration or sire group, and finally the calf details.
     */
    private boolean validateData() 
    {
        if (itxtCustId.getText().toString().equals(""))
        {
            Common.ShowMsgBox(CalvingBookDtlActivity.this, "Calving Book Validation", "Customer ID required.");
            return false;
        }
        
        if (itxtDamTag.getText().toString().equals(""))
        {
            Common.ShowMsgBox(CalvingBookDtlActivity.this, "Calving Book Validation", "Dam tag required.");
            return false;
        }
        
        if (itxtDamBirthDt.getText().toString().equals("") && itxtDamReg.getText().toString().equals(""))
        {
            Common.ShowMsgBox(CalvingBookDtlActivity.this, "Calving Book Validation", "Dam birth date required.");
            return false;
        }
        
        if (itxtSireTag.getText().toString().equals("") && itxtSireReg.getText().toString().equals("") && itxtSireGrp.getText().toString().equals("")) 
        {
            Common.ShowMsgBox(CalvingBookDtlActivity.this, "Calving Book Validation", "Sire or sire group is required."); 
            return false;
        }
        
        // A sire group holding the literal text null is blanked before the next check reads it.
        if (itxtSireGrp.getText().toString().equals("null")) {
        	itxtSireGrp.setText("");
        }
        
        // The calf checks run when the sire tag and registration are both blank, or when the sire
        // group is blank. For example, tag X with an empty group goes on to the calf checks, and
        // empty tag and registration with group G also goes on. Tag X together with group G is
        // rejected by the else branch.
        if ((itxtSireTag.getText().toString().equals("") && itxtSireReg.getText().toString().equals("")) || itxtSireGrp.getText().toString().equals("")) 
        {
            if (itxtCalfTag.getText().toString().equals("")) 
            {
                Common.ShowMsgBox(CalvingBookDtlActivity.this, "Calving Book Validation", "Calf tag required.");
                return false;
            }
            
            // Position 0 of the sex spinner is rejected.
            if (ispAnmSexCt.getSelectedItemPosition() < 1) 
            {
                Common.ShowMsgBox(CalvingBookDtlActivity.this, "Calving Book Validation", "Invalid calf sex.");
                return false;
            }
            
            if (itxtAnmBirthDt.getText().toString().equals("")) 
            {
                Common.ShowMsgBox(CalvingBookDtlActivity.this, "Calving Book Validation", "Calf birth date required.");
                return false;
            }

            // Birth weight is optional. When present, it is parsed as an int that must not exceed
            // 999, so 999 passes and 1000 is refused.
            if (!itxtBirthWt.getText().toString().equals("")) 
            { 
                if (Integer.parseInt(itxtBirthWt.getText().toString()) > 999) 
                {
                    Common.ShowMsgBox(CalvingBookDtlActivity.this, "Calving Book Validation", "Invalid birth weight.");
                    return false;
                } 
            } 
            
            return true;
        }
        else 
        {
            Common.ShowMsgBox(CalvingBookDtlActivity.this, "Calving Book Validation", "Invalid sire. Sire or sire group is required.");
            return false;
        } 
    }
    
    /**
     * The typed tag is stored first because LoadSireData, on the worker thread, reads isSireTag
     * for both the query and the list title.
     */
    public void onSireTagSearchClick(View V)
    {
        isSireTag = itxtSireTag.getText().toString();
        
        SireExecutorImp ioSireExecutorImp = new SireExecutorImp();
        try 
        {  
            ioSireExecutorImp.execute(new SireNewThread());  
        }
        catch (java.util.concurrent.RejectedExecutionException ex) 
        {
            System.out.println(ex);
        }
        catch (NullPointerException ex2) 
        {
            System.out.println(ex2); 
        }
    }

    /**
     * Runs on the sire worker thread. With status 1, each returned parent becomes description,
     * tag, registration and sort joined by ~~#, and the lookup opens under request code 1. Any
     * other status returns without showing anything.
     */
    private void LoadSireData() throws JSONException
    {
        JSONObject oJSON = new JSONObject();
        oJSON = WebSvcUtility.GetParentAnmByTag(iContext, isMemberCode, isPassword, isSireTag, "B");
        // The value is discarded, but getString throws JSONException when the key is absent, which
        // ends the method before the status is read.
        oJSON.getString("sReturn_Message");
        int iReturn_Status = oJSON.getInt("iReturn_Status");
        
        if (iReturn_Status == 1)
        {
            ioSireRows = oJSON.optJSONArray("parentAnmByTagList");            
            String[] parentAnmByTagList = new String[ioSireRows.length()];
                      
            for (int i = 0; i < parentAnmByTagList.length; i++)
            {
                JSONObject jsonChildNode = ioSireRows.getJSONObject(i);
                String col1 = jsonChildNode.getString("sParentDesc");
                String col2 = jsonChildNode.getString("sParentTag");
                String col3 = jsonChildNode.getString("sParentRegNum");
                String col4 = jsonChildNode.getString("sSort");
                
                parentAnmByTagList[i] = col1 + "~~#" + col2 + "~~#" + col3 + "~~#" + col4;
            }
                        
            Intent tableLookupActivity = new Intent(this, TableLookupActivity.class);
            tableLookupActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            tableLookupActivity.putExtra("title_value", "Angus Mobile - Calving Book");
            tableLookupActivity.putExtra("list_title_value", "Select Sire : " + isSireTag);
            tableLookupActivity.putExtra("list_rows", parentAnmByTagList);
            tableLookupActivity.putExtra("display_index", 0);
            tableLookupActivity.putExtra("value_index", 0);
            // The chosen row comes back in onActivityResult under request code 1.
            startActivityForResult(tableLookupActivity, 1);
        }
    }
    
    /**
     * Request code 1 puts index 1 of the chosen row into the sire tag and splits index 2 into
     * association and number, with the same AAA fallback as LoadSelDam. Request code 2 puts index
     * 0 into the sire group field. Results other than RESULT_OK change nothing.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) 
    {
        switch (requestCode) 
        {
        case 1:
            if (resultCode == RESULT_OK) 
            {
                String[] sel_row = intent.getExtras().getStringArray("SEL_ROW");
                itxtSireTag.setText(sel_row[1]);
                
                String[] outArray = sel_row[2].split(" ");
                
                if (outArray.length == 2) 
                {
                    ispSireAssn.setSelection(Common.GetItemValuePosition(Common.ioHerdbookMain, outArray[0], 1, 1));
                    itxtSireReg.setText(outArray[1]);
                }
                else
                {
                    ispSireAssn.setSelection(Common.GetItemValuePosition(Common.ioHerdbookMain, "AAA", 1, 1));            
                    itxtSireReg.setText("");
                }
            }
            break;
        case 2:
            if (resultCode == RESULT_OK) 
            {
                String[] sel_row = intent.getExtras().getStringArray("SEL_ROW");
                itxtSireGrp.setText(sel_row[0]);
            }
            break;
        } 
    }  
    
    /**
     * Starts the sire-group lookup on its own thread, the same way the sire search does.
     */
    public void onSireGrpSearchClick(View V)
    {
        SireGroupExecutorImp ioSireGroupExecutorImp = new SireGroupExecutorImp();
        try 
        {  
            ioSireGroupExecutorImp.execute(new SireGroupNewThread());  
        }
        catch (java.util.concurrent.RejectedExecutionException ex) 
        {
            System.out.println(ex);
        }
        catch (NullPointerException ex2) 
        {
            System.out.println(ex2); 
        }
    }

    /**
     * Same flow as LoadSireData: rows are group name, group id and sort joined by ~~#. The lookup
     * displays column 0, uses column 1 as its value, and answers under request code 2.
     */
    private void LoadSireGrpData() throws JSONException
    {
        JSONObject oJSON = new JSONObject();
        oJSON = WebSvcUtility.GetSireGrp(iContext, isMemberCode, isPassword);
        oJSON.getString("sReturn_Message");
        int iReturn_Status = oJSON.getInt("iReturn_Status");
        
        if (iReturn_Status == 1)
        {
            JSONArray sireGroupList = oJSON.optJSONArray("sireGroupList");            
            String[] ioSireGrpRows = new String[sireGroupList.length()];
                      
            for (int i = 0; i < ioSireGrpRows.length; i++)
            {
                JSONObject jsonChildNode = sireGroupList.getJSONObject(i);
                String col1 = jsonChildNode.getString("sSireGrp");
                String col2 = jsonChildNode.getString("sSireGrpId");
                String col3 = jsonChildNode.getString("sSort");
                
                ioSireGrpRows[i] = col1 + "~~#" + col2 + "~~#" + col3;
            }
                        
            Intent tableLookupActivity = new Intent(this, TableLookupActivity.class);
            tableLookupActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            tableLookupActivity.putExtra("title_value", "Angus Mobile - Calving Book");
            tableLookupActivity.putExtra("list_title_value", "Select Sire Group:");
            tableLookupActivity.putExtra("list_rows", ioSireGrpRows);
            tableLookupActivity.putExtra("display_index", 0);
            tableLookupActivity.putExtra("value_index", 1);
            startActivityForResult(tableLookupActivity, 2);
        }
    }
    
    /**
     * Runs on the save thread after onSaveClick has filled the is* fields. CheckNulls first turns
     * unset fields into empty strings before they are sent.
     */
    private void LoadSaveData() throws JSONException
    {
        JSONObject oJSON = new JSONObject();
        CheckNulls();
        
        oJSON = WebSvcUtility.SaveCalvingBook(iContext, isMemberCode, isPassword, isID, 
        		isPerfCustId, isOwnerId, isDamTag, isDamBirthDt, isDamRegNum, 
        		isSireTag, isSireRegNum, isSireGrp, isCalfTag, 
        		isAnmSexCt, isAnmRightTatt, isTwinCt, isAnmBirthDt,
        		isEtCt, isFoster, isBirthWt, isCalvingEaseCt,
        		isBirthCt, isBirthGroupCode, isTeatCt, isUdderCt);
        
        oJSON.getString("sReturn_Message");
        int iReturn_Status = oJSON.getInt("iReturn_Status");
        
        JSONArray validationsList = oJSON.optJSONArray("validationsList");            
        if (validationsList == null) validationsList = new JSONArray(); //a reply without the list has no validations
        // Each validation becomes sReturn~~#sReason, the row format the validation list screen
        // receives.
        String[] ioSaveRows = new String[validationsList.length()];
                  
        for (int i = 0; i < ioSaveRows.length; i++)
        {
            JSONObject jsonChildNode = validationsList.getJSONObject(i);
            String col1 = jsonChildNode.getString("sReturn");
            String col2 = jsonChildNode.getString("sReason");
            
            ioSaveRows[i] = col1 + "~~#" + col2;
        }
        
        String[] ioMsgRows = ioSaveRows.length > 0 ? ioSaveRows[0].split("~~#") : new String[0];
        
        // On status 1, the first validation row (if any) goes back to the caller as SEL_ROW with RESULT_OK;
        // it is split on "~~#" into its sReturn and sReason fields. Otherwise this screen stays
        // open and the full validation list is shown.
        if (iReturn_Status == 1)
        {
            Intent intent = new Intent();
            intent.putExtra("SEL_ROW", ioMsgRows);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
        else
        {
            // Any other status keeps this screen open and shows every validation row in a separate
            // list screen.
            Intent validationListActivity = new Intent(this, ValidationListActivity.class);
            validationListActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            validationListActivity.putExtra("title_value", "Angus Mobile - Calving Book");
            validationListActivity.putExtra("list_title_value", "Save Validations");
            validationListActivity.putExtra("list_rows", ioSaveRows);
            startActivity(validationListActivity);
        }
    }

    /**
     * Replaces null fields with empty strings so they are sent as empty values. This covers the
     * credentials, isID and the save fields through isBirthGroupCode; for a new record, isID
     * therefore goes out empty.
     */
    public void CheckNulls() {
    	isMemberCode = isMemberCode == null ? "" : isMemberCode;
        isPassword = isPassword == null ? "" : isPassword;
        isID = isID == null ? "" : isID;
        isPerfCustId = isPerfCustId == null ? "" : isPerfCustId;
        isOwnerId = isOwnerId == null ? "" : isOwnerId;
        isDamTag = isDamTag == null ? "" : isDamTag;
        isDamBirthDt = isDamBirthDt == null ? "" : isDamBirthDt;
        isDamRegNum = isDamRegNum == null ? "" : isDamRegNum;
        isSireTag = isSireTag == null ? "" : isSireTag;
        isSireRegNum = isSireRegNum == null ? "" : isSireRegNum;
        isSireGrp = isSireGrp == null ? "" : isSireGrp;
        isCalfTag = isCalfTag == null ? "" : isCalfTag;
        isAnmSexCt = isAnmSexCt == null ? "" : isAnmSexCt;
        isAnmRightTatt = isAnmRightTatt == null ? "" : isAnmRightTatt;
        isTwinCt = isTwinCt == null ? "" : isTwinCt;
        isAnmBirthDt = isAnmBirthDt == null ? "" : isAnmBirthDt;
        isEtCt = isEtCt == null ? "" : isEtCt;
        isFoster = isFoster == null ? "" : isFoster;
        isBirthWt = isBirthWt == null ? "" : isBirthWt;
        isCalvingEaseCt = isCalvingEaseCt == null ? "" : isCalvingEaseCt;
        isBirthCt = isBirthCt == null ? "" : isBirthCt;
        isBirthGroupCode = isBirthGroupCode == null ? "" : isBirthGroupCode;
	}

	/**
	 * Sends only isID. Success means the first validation row's sReturn is Y; the split row then
	 * goes back as SEL_ROW with RESULT_OK and the screen closes. An empty list or any other first
	 * value shows a failure toast and keeps the screen open.
	 */
	private void LoadDeleteData() throws JSONException
    {
        JSONObject oJSON = new JSONObject();
        
        oJSON = WebSvcUtility.DeleteCalvingBook(iContext, isMemberCode, isPassword, isID);
        
        // Both values are discarded, but getString and getInt throw JSONException when their key
        // is absent, which ends the delete before any toast or result.
        oJSON.getString("sReturn_Message");
        oJSON.getInt("iReturn_Status");
        
        JSONArray validationsList = oJSON.optJSONArray("validationsList");            
        String[] ioDeleteRows = new String[validationsList.length()];
                  
        for (int i = 0; i < ioDeleteRows.length; i++)
        {
            JSONObject jsonChildNode = validationsList.getJSONObject(i);
            String col1 = jsonChildNode.getString("sReturn");
            String col2 = jsonChildNode.getString("sReason");
            
            ioDeleteRows[i] = col1 + "~~#" + col2;
        }
        
        String[] ioMsgRows = ioDeleteRows.length > 0 ? ioDeleteRows[0].split("~~#") : new String[0];
        
        if (validationsList.length() < 1) 
        {
            Toast.makeText(this, "Delete failed... Please try again...", Toast.LENGTH_LONG).show();
        }
        else 
        {
            if (ioMsgRows[0].equals("Y"))
            {
                Intent intent = new Intent();
                intent.putExtra("SEL_ROW", ioMsgRows);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
            else 
            {
                Toast.makeText(this, "Delete failed... Please try again...", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Loads each code table only when Common's copy is null or empty, so tables fetched once are
     * reused by later screens and by reopening this one.
     */
    public class LoadFormDataSvcTask extends AsyncTask<String, Void, Void>
    {
        @Override
        protected void onPreExecute()
        {
            // Non-cancelable, indeterminate dialog shown on the UI thread while the tables load.
            ipdWebSvc = ProgressDialog.show(CalvingBookDtlActivity.this, "Please...Wait", "Loading...", true, false);
        }

        @Override
        protected Void doInBackground(String... params)
        {                             
            // Each check runs on the background thread and writes the fetched table straight into
            // Common's static field.
            if (Common.ioAnmSexCt == null || Common.ioAnmSexCt.length < 1) 
            {
                Common.ioAnmSexCt = WebSvcUtility.GetCodeTable(iContext, "ANM_SEX_CT", "", "F", "0", "T");
            }
            
            if (Common.ioTwinCt == null || Common.ioTwinCt.length < 1) 
            {
            	Common.ioTwinCt = WebSvcUtility.GetCodeTable(iContext, "TWIN_CT", "", "F", "U", "F");
            }            
            
            if (Common.ioCalvingEaseCt == null || Common.ioCalvingEaseCt.length < 1) 
            {
                Common.ioCalvingEaseCt = WebSvcUtility.GetCodeTable(iContext, "CALVING_EASE_CT", "", "F", "0", "T");
            }
            
            if (Common.ioBirthCt == null || Common.ioBirthCt.length < 1) 
            {
            	Common.ioBirthCt = WebSvcUtility.GetCodeTable(iContext, "CNCL_CT", "BIRTH", "F", "0", "T");
            }
            
            if (Common.ioHerdbookMain == null || Common.ioHerdbookMain.length < 1) 
            {
            	Common.ioHerdbookMain = WebSvcUtility.GetHerdbookMain(iContext, true, 0, "", false, false);
            }
            
            if (Common.ioTeatCt == null || Common.ioTeatCt.length < 1) 
            {
            	Common.ioTeatCt = WebSvcUtility.GetCodeTable(iContext, "TEAT_CT", "", "F", "", "F");
            }
            
            if (Common.ioUdderCt == null || Common.ioUdderCt.length < 1) 
            {
            	Common.ioUdderCt = WebSvcUtility.GetCodeTable(iContext, "UDDER_CT", "", "F", "", "F");
            }
            
            return null;
        }

        /**
         * Back on the UI thread. Any exception from LoadFormData is printed and the dialog is
         * still dismissed, so the loading dialog does not stay up.
         */
        @Override
        protected void onPostExecute(Void result)
        {
            try 
            {
               LoadFormData();
               ipdWebSvc.dismiss();
            }
            catch(Exception ex)
            {
                ipdWebSvc.dismiss();
                System.out.println(ex.getMessage());
            }
            
        }
    }
    
    /**
     * Each execute call starts a new thread, with no queue or thread reuse.
     */
    class SaveDataExecutorImp implements java.util.concurrent.Executor 
    {
        public void execute(Runnable r) 
        {
            new Thread(r).start();
        }
    }
    
    /**
     * Looper.prepare gives this worker thread a message queue, which Android requires before a
     * dialog or toast is created on a thread. The dialog is then dismissed on both the normal and
     * the exception path.
     */
    class SaveDataNewThread implements Runnable 
    {
        public void run() 
        {
            Looper.prepare();
            try 
            {
            	ipdWebSvc = ProgressDialog.show(CalvingBookDtlActivity.this, "Please...Wait", "Saving Data...", true, false);
            	LoadSaveData();
                ipdWebSvc.dismiss();
            } 
            catch (Exception ex) 
            {
                System.out.println(ex.getMessage());
                ipdWebSvc.dismiss();
            }
            System.out.println("Thread executed under an executor");
        }
    }
    
    class SireExecutorImp implements java.util.concurrent.Executor 
    {
        public void execute(Runnable r) 
        {
            new Thread(r).start();
        }
    }
    
    /**
     * Same pattern as the save thread, wrapped around LoadSireData with a searching message.
     */
    class SireNewThread implements Runnable 
    {
        public void run() 
        {
            Looper.prepare();
            try 
            {
            	ipdWebSvc = ProgressDialog.show(CalvingBookDtlActivity.this, "Please...Wait", "Searching Sires...", true, false);
            	LoadSireData();
                ipdWebSvc.dismiss();
            } 
            catch (Exception ex) 
            {
                System.out.println(ex.getMessage());
                ipdWebSvc.dismiss();
            }
            System.out.println("Thread executed under an executor");
        }
    }
    
    /**
     * Same executor behavior as SaveDataExecutorImp, used for sire-group lookups.
     */
    class SireGroupExecutorImp implements java.util.concurrent.Executor 
    {
        public void execute(Runnable r) 
        {
            new Thread(r).start();
        }
    }
    
    /**
     * Same pattern as the save thread, wrapped around LoadSireGrpData.
     */
    class SireGroupNewThread implements Runnable 
    {
        public void run() 
        {
            Looper.prepare();
            try 
            {
            	ipdWebSvc = ProgressDialog.show(CalvingBookDtlActivity.this, "Please...Wait", "Loading Sire Groups...", true, false);
            	LoadSireGrpData();
                ipdWebSvc.dismiss();
            } 
            catch (Exception ex) 
            {
                System.out.println(ex.getMessage());
                ipdWebSvc.dismiss();
            }
            System.out.println("Thread executed under an executor");
        }
    }
    
    /**
     * Same pattern as the save thread, wrapped around LoadDeleteData, whose toasts also rely on
     * the queue that Looper.prepare sets up.
     */
    class DeleteDataNewThread implements Runnable 
    {
        public void run() 
        {
            Looper.prepare();
            try 
            {
            	ipdWebSvc = ProgressDialog.show(CalvingBookDtlActivity.this, "Please...Wait", "Deleting Data...", true, false);
            	LoadDeleteData();
                ipdWebSvc.dismiss();
            } 
            catch (Exception ex) 
            {
                System.out.println(ex.getMessage());
                ipdWebSvc.dismiss();
            }
            System.out.println("Thread executed under an executor");
        }
    }
    
    /**
     * Each delete request starts a new thread, like the other executors.
     */
    class DeleteDataExecutorImp implements java.util.concurrent.Executor 
    {
        public void execute(Runnable r) 
        {
            new Thread(r).start();
        }
    }
}
