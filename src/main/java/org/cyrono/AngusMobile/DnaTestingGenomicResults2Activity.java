/*
 * Shows one page of genomic test results for a processing date and file number, and opens the
 * detail screen for a chosen animal. onCreate reads the extras and the stored login, shows a
 * progress dialog and starts LoadData on a new thread through ExecutorImp and NewThread. LoadData
 * fetches a string, splitting rows on "&&#" and fields on "~~#". It then either opens a single
 * result directly or hands the rows to the list on the UI thread. Tapping the paging row stores
 * its row index in isLastRowIndex and runs the same load again, so ioRows is shared between the
 * load and the tap handler.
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

public class DnaTestingGenomicResults2Activity extends Activity {
    
    private ProgressDialog ipdWebSvc;
    private Context iContext;
    
    private String isMemberCode = "";
    private String isPassword = "";    
    private String isProcessDt = "";
    private String isFileNum = "";
    /**
     * Paging position sent to the service; it starts at "0" and is replaced by field 1 of the
     * "Click here for more data..." row.
     */
    private String isLastRowIndex = "0";
    private String isData = "";
    /**
     * Raw rows of the page on screen, written only on the UI thread and indexed by list position
     * in the tap handler.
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

        // Each of the three menu items is handled here and consumes the event; any other item goes
        // to the default Activity handling.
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
        
        setContentView(R.layout.dna_testing_genomic_results2);
        
        Bundle extras = getIntent().getExtras();

        if(extras != null)
        {
            isProcessDt = extras.getString("ProcessDt");
            isFileNum = extras.getString("FileNum");
            isLastRowIndex = extras.getString("LastRowIndex");
        }
        
        // A missing LastRowIndex extra leaves null, so the request is sent with "0", the same
        // value as the field default.
        if(isLastRowIndex == null){isLastRowIndex = "0";}
        iContext = getApplicationContext();
        
        // The user cannot cancel it, so it stays up until NewThread dismisses it after LoadData
        // returns or throws.
        ipdWebSvc = ProgressDialog.show(this, "Please...Wait",
                "Searching Genomic Test Results...", true, false);
    
        SharedPreferences settings = this.getSharedPreferences("AngusMobilePrefs", MODE_PRIVATE);

        isMemberCode = settings.getString("MainMemberCode","");
        isPassword = settings.getString("Wwd","");
        
        ilvData = (ListView) findViewById(R.id.lvDataGenomicResults);
        ilvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The -1 limit keeps empty trailing fields, so a row ending in "~~#" still has all
                // its positions. Rows with an empty field 0, and the no-data message, do nothing
                // when tapped.
                String[] loRow = ioRows[position].split("~~#", -1);
                if(!loRow[0].equals("") && !loRow[0].equals("No data found. Try changing search criteria.")){                    
                    if(loRow[0].equals("Click here for more data...")){
                        // The same NewThread path reloads with this index and replaces the adapter
                        // when it finishes.
                        isLastRowIndex = loRow[1];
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
     * Starts the detail screen with field 0 as AnmInfo and fields 1 to 4 as the four URLs, so the
     * row needs at least five fields. If a detail screen is already in the task, CLEAR_TOP closes
     * the screens above it.
     */
    private void openDtlView( String[] paAnmInfo )
    {
        Intent intent;
        
        intent = new Intent(this,DnaTestingGenomicDtlActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("title_value", "Angus Mobile - Genomic Test Results");
            intent.putExtra("AnmInfo", paAnmInfo[0]);
            intent.putExtra("EPDUrl", paAnmInfo[1]);
            intent.putExtra("DamEPDUrl", paAnmInfo[2]);
            intent.putExtra("DNADataUrl", paAnmInfo[3]);
            intent.putExtra("FileUrl", paAnmInfo[4]);
        startActivity(intent);
        
    }


    public void onBackClick(View v){
        finish();
    }
    
    public void onListArrowClick(View v){
    }
    
    public void LoadData(){
    
        // Runs on the worker thread and blocks it until the service returns. A null result would
        // make the split below throw, which NewThread catches.
        isData = WebSvcUtility.GetGenomicTestResultsDtls(iContext, isMemberCode, isPassword, isProcessDt, isFileNum, isLastRowIndex);
                          
        String[] loRows = isData.split("&&#");
        
        // IF ONE RESULT VIEW AND THEN EXIT
        if(loRows.length == 1){
            String[] loRow = loRows[0].split("~~#", -1);
            if(loRow.length > 1 && !loRow[1].equals("")){
                openDtlView(loRow);
                finish();
                return;
             }
        }
        final String[] laRows = isData.split("&&#");
        
        String[] laInfo, laDetail;
        
        int liCtr = 0;
        // Both arrays match laRows in length and order, so list position, ioRows index and adapter
        // row agree.
        laInfo = new String[laRows.length];        
        laDetail = new String[laRows.length];
        
        for(liCtr = 0; liCtr < laRows.length; liCtr++)
        {

            String[] loRow = laRows[liCtr].split("~~#", -1);
            if(loRow[0].equals("Click here for more data...") || loRow[0].equals("No data found. Try changing search criteria.")){
                laInfo[liCtr] = loRow[0];
            }else{
            laInfo[liCtr] = loRow[0];
            }
            // Fields 0 to 4 are joined with no separator. The split keeps empty final fields; a
            // paging or no-data row with fewer than five fields gives field 0 alone.
            laDetail[liCtr] = loRow.length > 4 ? loRow[0] + loRow[1] + loRow[2] + loRow[3] + loRow[4] : loRow[0];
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
         * Starts a new thread for each runnable, with no queue or limit, and returns at once.
         */
        public void execute(Runnable r) {
            new Thread(r).start();
        }
    }

        class NewThread implements Runnable {
            public void run() {
                // Each task gets a fresh thread from ExecutorImp, so prepare runs once per thread,
                // as Looper requires.
                Looper.prepare();//Initialize the Looper
            try {
                // Any Exception from LoadData is printed, and the dialog is dismissed either way.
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
