/*
 * Shows a news list fetched from the web service and opens articles in a browser or the in-app
 * viewer. onCreate shows a progress dialog, installs the row click listener and runs NewThread on
 * a fresh thread; onRestart runs the load again. LoadData reads search.results, appends a "View
 * All" entry and makes every path absolute with a fixed site prefix. It then stores the array in
 * ioRows and posts the list adapter to the UI thread. ioRows is the state shared between the
 * worker thread that writes it and the click listener that reads it by row position.
 */
package org.cyrono.AngusMobile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import valvadex.ai_angusanalytics.AngusMobile.R;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsActivity extends Activity {

    private Context iContext;
    private ListView ilvData;
    /**
     * Holds the loaded results with absolute paths. Because the adapter is built from the same
     * array, list positions index it directly.
     */
    private JSONArray ioRows;
    /**
     * Created only in onCreate, so a reload from onRestart shows no new dialog; NewThread
     * dismisses this same instance each time.
     */
    private ProgressDialog ipdWebSvc;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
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

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news);

        iContext = getApplicationContext();
        ilvData = (ListView) findViewById(R.id.lvDataNews);

        // Shown before the worker starts; NewThread dismisses it when loading succeeds or fails.
        ipdWebSvc = ProgressDialog.show(NewsActivity.this, "Please...Wait", "Loading News...", true, false);

        ilvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
                // Display selected element
                try {
                    // Row positions match ioRows indexes. getString on the "url" object returns
                    // its JSON text, which is non-empty for every row LoadData built. The "path"
                    // inside was already made absolute, so "/news" has become the site prefix plus
                    // "/news" before it is opened externally.
                    JSONObject loRow = ioRows.getJSONObject(position);
                    String lsUrl = loRow.getString("url");
                    if (!lsUrl.isEmpty()) {
                        JSONObject loUrl = loRow.getJSONObject("url");
                        String lsPath = loUrl.getString("path");

                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(lsPath));
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // let's do the web service thing here
        Executor executor = new ExecutorImp();

        try {
            // ExecutorImp starts a new thread for each command, so the load never blocks the UI
            // thread; the catches only print.
            executor.execute(new NewThread());
        } catch (RejectedExecutionException e) {
            System.out.println(e);

        } catch (NullPointerException e) {
            System.out.println(e);

        }
    }

    /**
     * Runs a fresh load each time the activity returns from being stopped, so the list picks up
     * news that changed meanwhile.
     */
    protected void onRestart() {
        super.onRestart();

        // reload the news on restart
        Executor executor = new ExecutorImp();

        try {
            executor.execute(new NewThread());
        } catch (RejectedExecutionException e) {
            System.out.println(e);

        } catch (NullPointerException e) {
            System.out.println(e);

        }

    }

    /**
     * Takes the target address from the tag on the arrow inside the clicked view and opens it in
     * the in-app viewer, unlike a row click, which uses an external viewer.
     */
    public void onListArrowClick(View view) {
        ImageView lIvArrow = view.findViewById(R.id.listArrow);
        String lsPath = String.valueOf(lIvArrow.getTag());

        if (!lsPath.equals("")) {
            Intent lIntent = new Intent(this, CommonWebViewerActivity.class);
            lIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            lIntent.putExtra("title_value", "Angus Mobile - Current News");
            lIntent.putExtra("url_value", String.valueOf(lIvArrow.getTag()));
            startActivity(lIntent);
        }
    }

    public void onEmailClick(View view) {
        Common.SendAAAEmail(this);
    }

    public void onPhoneClick(View view) {
        Common.CallAAA(this);
    }

    /**
     * No pooling or queue: every execute call starts one new thread.
     */
    class ExecutorImp implements Executor {
        @Override
        public void execute(Runnable command) {
            new Thread(command).start();
        }
    }

    //---------------------------------------------------------------------------
    class NewThread implements Runnable {
        public void run() {

            // Gives this worker thread a Looper for code that requires one. Each run uses a new
            // thread, so prepare() is never called twice on the same thread.
            Looper.prepare();

            try {
                LoadData();
            } catch (Exception ex) {
                System.out.println(ex.getMessage());
                // Dismissed here on failure and again on the line below, so the dialog closes on
                // both outcomes.
                ipdWebSvc.dismiss();
            }

            ipdWebSvc.dismiss();

            System.out.println("Thread executed under an executor");

        }

    }

    //---------------------------------------------------------------------------
    public void LoadData() throws JSONException {
        JSONObject loJsonReturn = new JSONObject();
        // A missing "search" object makes getJSONObject throw, which NewThread catches; a missing
        // "results" array is handled below.
        loJsonReturn = WebSvcUtility.GetMobileData(iContext, "GetSitecoreNews");
        JSONObject loSearch = loJsonReturn.getJSONObject("search");
        JSONArray loResults = loSearch.optJSONArray("results");
        // Without "results" the list still shows the "View All" row.
        if (loResults == null) {
            loResults = new JSONArray();
        }
        JSONObject loViewAll = new JSONObject();
        JSONObject loViewAllUrl = new JSONObject();

        loViewAllUrl.put("path", "/news");
        loViewAll.put("name", "View All");
        loViewAll.put("url", loViewAllUrl);

        String[] loValues = null;
        String[] loText = null;

        if (loResults != null) {
            // The appended "View All" entry goes through the same prefixing loop, so its "/news"
            // path also becomes absolute.
            loResults.put(loViewAll);
            loValues = new String[loResults.length()];
            loText = new String[loResults.length()];

            int liLen = loResults.length();
            for (int i = 0; i < liLen; i++) {
                JSONObject loObj = loResults.getJSONObject(i);
                String lsName = loObj.getString("name");
                JSONObject loUrl = loObj.getJSONObject("url");
                String lsPath = loUrl.getString("path");
                // put() rewrites the path inside the stored object, so ioRows and the click
                // listener see absolute addresses, not just the adapter's copy.
                lsPath = "https://www.breed-news.example" + lsPath;
                loUrl.put("path", lsPath);

                loText[i] = lsName;
                loValues[i] = lsPath;
            }

        }

        // set global variable for multi methods
        ioRows = loResults;

        // load data
        if (loResults.length() > 0) {
            // The list always has at least the "View All" row here. setAdapter is posted through
            // runOnUiThread because views may only be changed on the UI thread.
            final SpecialAdapter loAdapter = new SpecialAdapter(
                    iContext, loText, loValues, null, false, false);

            runOnUiThread(new Runnable() {
                public void run() {
                    ilvData.setAdapter(loAdapter);
                }
            });
        }
    }
}
