/*
 * Lists genomic test report entries for an association, registration number and tag or tattoo, and
 * passes a chosen entry to DnaTestingGenomicResults2Activity. onCreate reads the search extras and
 * the stored login, shows a progress dialog and runs LoadData on a new thread. LoadData fetches
 * rows separated by "&&#" with fields separated by "~~#". A single usable row opens the next
 * screen and closes this one; otherwise the rows are set on the list from the UI thread. A tap on
 * the paging row puts its field 3 in isLastRowIndex and loads again.
 */
package org.cyrono.AngusMobile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import valvadex.ai_angusanalytics.AngusMobile.R;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

public class DnaTestingGenomicResultsActivity extends Activity {
    
    private ProgressDialog ipdWebSvc;
    private Context iContext;
    
    private String isMemberCode = "";
    private String isPassword = "";    
    private String isAssn = "";
    private String isRegNum = "";
    private String isTagTatt = "";
    /**
     * Paging position for the service call. It is "0" at start and is overwritten by the
     * sLastRowIndex extra when extras exist.
     */
    private String isLastRowIndex = "0";
    private String isData = "";
    /**
     * The rows last put on the list, written only on the UI thread and read by list position in
     * the tap handler.
     */
    private String[] ioRows;
    private ListView ilvData;
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The three menu items are consumed here; any other item falls back to Activity's own
        // handling.
        switch (item.getItemId()) {
            case R.id.exit_app:
                Common.ExitApp();
                return true;
            case R.id.go_home:
                Common.GoHome(this);
                return true;
            case R.id.go_settings:
                Common.GoSettings(this);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
        
    }
    
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.dna_testing_genomic_results);
        
        Bundle extras = getIntent().getExtras();
        // The four search values come only from extras. Without extras they stay empty strings and
        // paging starts at "0".
        if(extras != null)
        {
            isAssn = extras.getString("sAssn");
            isRegNum = extras.getString("sRegNum");
            isTagTatt = extras.getString("sTagTatt");
            isLastRowIndex = extras.getString("sLastRowIndex");
        }
        
        iContext = getApplicationContext();

        SharedPreferences settings = this.getSharedPreferences("AngusMobilePrefs", MODE_PRIVATE);

        isMemberCode = settings.getString("MainMemberCode","");
        isPassword = settings.getString("Wwd","");

        // The user cannot cancel it; NewThread dismisses it after the first load returns or
        // throws.
        ipdWebSvc = ProgressDialog.show(this, "Please...Wait",
                "Searching Genomic Test Results...", true, false);
        
        ilvData = (ListView) findViewById(R.id.lvDataGenomicResults);
        ilvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Without a limit, split drops trailing empty fields, so field counts vary with
                // the data. The paging row carries its next row index in field 3, so it needs at
                // least four fields.
                String[] loRow = ioRows[position].split("~~#");
                if(!loRow[0].equals("") && !loRow[0].equals("No data found. Try changing search criteria.")){                    
                    if(loRow[0].equals("Click here for more data...")){
                        isLastRowIndex = loRow[3];
                        ExecutorImp loThreadExecutor = new ExecutorImp();
                        try {
                            loThreadExecutor.execute(new NewThread());
                        } catch (RejectedExecutionException exception) {
                            System.out.println(exception);
                        } catch (NullPointerException exception) {
                            System.out.println(exception);
                        }
                    }else{
                        openDtlView(loRow);
                    }
                }
            }                   
        });        
        
        ExecutorImp loThreadExecutor = new ExecutorImp();
        try {
            loThreadExecutor.execute(new NewThread());
        } catch (RejectedExecutionException exception) {
            System.out.println(exception);
        } catch (NullPointerException exception) {
            System.out.println(exception);
        }

    }
    
    
    /**
     * Sends fields 0, 1 and 2 as AnmInfo, FileNum and ProcessDt, the extras
     * DnaTestingGenomicResults2Activity reads. No LastRowIndex is sent, so that screen starts its
     * own paging at "0".
     */
    private void openDtlView( String[] paAnmInfo )
    {
        Intent intent;
        
        intent = new Intent(this,DnaTestingGenomicResults2Activity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("title_value", "Angus Mobile - Genomic Test Results");
            intent.putExtra("AnmInfo", paAnmInfo[0]);
            intent.putExtra("FileNum", paAnmInfo[1]);
            intent.putExtra("ProcessDt", paAnmInfo[2]);
        startActivity(intent);
        
    }

    public void onBackClick(View v){
        finish();
    }
    
    
    public void LoadData(){

        // Blocks the worker thread until the service answers. A null reply makes the split below
        // throw, which NewThread catches.
        isData = WebSvcUtility.GetDnaTestingGenomicReport(iContext, isMemberCode, isPassword, isAssn, isRegNum, isTagTatt, isLastRowIndex);

        String[] loRows = isData.split("&&#");
        
        // IF ONE RESULT VIEW AND THEN EXIT
        if(loRows.length == 1){
            String[] loRow = loRows[0].split("~~#");
            if(loRow.length > 1 && !loRow[1].equals("")){
                openDtlView(loRow);
                finish();
                return;
             }
        }
        final String[] laRows = isData.split("&&#");

            
            String[] laInfo, laDetail;
            
            int liCtr = 0;
            // Sized like laRows so list positions, adapter rows and ioRows indexes line up.
            laInfo = new String[laRows.length];        
            laDetail = new String[laRows.length];
            
            for(liCtr = 0; liCtr < laRows.length; liCtr++)
            {

                String[] loRow = laRows[liCtr].split("~~#");
                if(loRow[0].equals("Click here for more data...") || loRow[0].equals("No data found. Try changing search criteria.")){
                    laInfo[liCtr] = loRow[0];
                }else{
                    laInfo[liCtr] = loRow[0];
                }
                // Fields 0 to 2 are joined with no separator. A message row with fewer fields
                // gives field 0 alone.
                laDetail[liCtr] = loRow.length > 2 ? loRow[0] + loRow[1] + loRow[2] : loRow[0];
            }
            
            if(laRows.length > 0)
            {

                final SpecialAdapter fAdapter;
                fAdapter = new SpecialAdapter(iContext, laInfo, laDetail, null, false , false);
                
                // The rows and adapter are set on the UI thread because LoadData runs on the worker
                // thread, so a tap always reads the rows shown.
                runOnUiThread(new Runnable() {
                    public void run() {
                      ioRows = laRows;
                      ilvData.setAdapter(fAdapter);
                    }
                  });
                
                    
            }
            
        }
            
        class ExecutorImp implements Executor {
            /**
             * Starts one new thread per runnable immediately, with no pool or queue.
             */
            public void execute(Runnable r) {
                new Thread(r).start();
            }
        }

        class NewThread implements Runnable {
            public void run() {
                // ExecutorImp gives each load a new thread, so Looper.prepare is called once per
                // thread, as it must be.
                Looper.prepare();//Initialize the Looper
            try {
                // Any Exception from the load is printed, and the dialog is still dismissed.
                LoadData();
                ipdWebSvc.dismiss();                
            } catch (Exception e) {
                System.out.println(e.getMessage());
                ipdWebSvc.dismiss();
            }
            System.out.println("Thread executed under an executor");
            
            } 
    }
   
}// class
