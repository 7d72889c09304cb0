/*
 * Shows the live running status of one train, identified by a title, number and day passed in the
 * intent extras. A background AsyncTask fetches a running-status web page, parses its table rows
 * into LiveStatusPojo objects and hands them to LiveStatusAdapter, then scrolls near the row it
 * picked as the current station. The task runs once on creation and again on each refresh tap made
 * while online. Its steps share dbList, alert and selection across threads: onPreExecute clears
 * dbList, doInBackground fills all three, and onPostExecute reads them. A banner ad is loaded, and
 * an interstitial is requested the first time the list is scrolled to its end.
 */
package com.fennoren.indianofflinestationcodes;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class LiveStatusListActivity extends AppCompatActivity {

    TextView header;
    RecyclerView.LayoutManager mLayoutManager;
    RecyclerView mRecyclerView;
    List<LiveStatusPojo> dbList;
    /**
     * Static, so the most recently fetched page is shared by every instance of this activity.
     */
    static Document doc;
    String title = "OIRWTT";
    AssetDataBaseOpenHelper helpher;
    private LiveStatusAdapter mAdapter;
    LiveStatusPojo pojo;
    /**
     * Index in dbList of the last parsed row whose first cell is empty or "-" or whose seventh
     * cell is empty; it is assigned only inside the parse loop.
     */
    int selection;
    AdRequest adRequest;
    ProgressDialog loading_progress;
    /**
     * Set to true after the first interstitial request and never set back, so that request happens
     * at most once per activity instance.
     */
    boolean loading;
    String alert = "";
    ImageView refresh;
    TextView statusAlert;
    InterstitialAd mInterstitialAd;

    String trainnumber = "",day="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.livestatuslist_activity);
        // Hides the status bar for this screen.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        AdView adView = (AdView) findViewById(R.id.adView);
        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // The ad is requested either way, but it is only shown when some network reports a
        // connected state.
        if(isConnectingToInternet())
            adView.setVisibility(View.VISIBLE);
        else
            adView.setVisibility(View.GONE);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        header = (TextView) toolbar.findViewById(R.id.main_header);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycleview);
        statusAlert = (TextView) findViewById(R.id.statusText);
        mRecyclerView.setHasFixedSize(true);
        refresh = (ImageView) findViewById(R.id.icon_refresh);
        refresh.setVisibility(View.VISIBLE);

        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Bundle bundle = getIntent().getExtras();
        // Without extras the title stays "OIRWTT" and the number and day stay empty.
        if (bundle != null) {
            title = bundle.getString("title");
            trainnumber = bundle.getString("number");
            day = bundle.getString("day");
            header.setText(title);
        }
        helpher=new AssetDataBaseOpenHelper(this);
        dbList=new ArrayList<>();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
            }
        });

        // The first load runs without a connectivity check; only refresh taps check first.
        new DatService().execute();
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(AppConstants.isConnectingToInternet(LiveStatusListActivity.this)) {
                    MyApplication.getInstance().trackEvent("LiveStatus", "Live", title + " | page event");
                    new DatService().execute();
                }
                else
                    Toast.makeText(LiveStatusListActivity.this,"You need internet connection for this feature",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Besides the normal back handling, plays the same slide-out transition as the toolbar's up
     * button.
     */
    public void onBackPressed()
    {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.getInstance().trackScreenView("LiveStatusList Activity");
    }

    @Override
    protected void onDestroy() {
        // A load still running keeps no window of a screen that is gone.
        if ((loading_progress != null) && loading_progress.isShowing())
            loading_progress.dismiss();
        super.onDestroy();
    }

    /**
     * Returns true as soon as any network reports CONNECTED, and false when there is no
     * ConnectivityManager or no network info.
     */
    public boolean isConnectingToInternet(){
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService( Context.CONNECTIVITY_SERVICE );
        if (connectivity != null)
        {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null)
                for (int i = 0; i < info.length; i++)
                    if (info[i].getState() == NetworkInfo.State.CONNECTED)
                    {
                        return true;
                    }

        }
        return false;
    }

    /**
     * Requests an interstitial once, when scrolling stops with the last row visible.
     */
    public class EndlessScrollListener extends RecyclerView.OnScrollListener {
        boolean flag=false;

        private RecyclerView listView;

        public EndlessScrollListener(RecyclerView listView){
            this.listView = listView;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        }

        @Override
        public void onScrollStateChanged(RecyclerView view, int scrollState) {

            // The cast relies on the LinearLayoutManager set in onCreate.
            LinearLayoutManager layout = (LinearLayoutManager)view.getLayoutManager();
            int last = layout.findLastVisibleItemPosition();
            if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                // For example, with 20 rows this fires only when the last visible position is 19.
                if (last == listView.getAdapter().getItemCount()-1) {

                if(!loading){

                    MyApplication.getInstance().showInterstitial();
                    loading=true;
                }
            }
            }
        }


    }

    public class DatService extends AsyncTask<Void, Integer, Void> {

        protected void onCancelled() {
            super.onCancelled();
        }

        protected void onPreExecute() {
            // A new dialog is made on every run, and it cannot be cancelled, so the screen stays
            // blocked until onPostExecute dismisses it.
            loading_progress = new ProgressDialog(LiveStatusListActivity.this);
            loading_progress.setCancelable(false);
            loading_progress.setMessage("Loading");
            loading_progress.show();
            // Clearing first keeps rows from an earlier load from mixing with the new results.
            dbList.clear();
        }

        @SuppressLint("NewApi")
        protected Void doInBackground(Void... params) {

            try {

                // The address is built from the train number and the lowercased day, with a
                // 20-second timeout. Any connection or selection error lands in the outer catch,
                // which can leave dbList empty.
                doc = Jsoup.connect("http://trainstatus.info/running-status/" + trainnumber + "-" +day.toLowerCase()).timeout(20000).get();

                // The [class=...] selector matches only elements whose whole class attribute is
                // exactly that string.
                Elements table = doc.select("table[class=table table-striped runtable] tr");
                Elements ele= doc.select("div[class=alert alert-warning]");
                int stateSize = table.size();
                // A page with no warning div gives an empty alert.
                alert = ele.isEmpty() ? "" : ele.get(0).toString().replace("<div class=\"alert alert-warning\">", "").replace("</div>", "").trim();
                Log.e("alert", "" + ele.first());
                int skipped=0;
                // Skips the first and last table rows: with 10 rows, rows 1 through 8 are read,
                // and with 2 or fewer rows nothing is read.
                for (int i = 1; i < stateSize-1; i++) {

                    try {
                        //If-condition for getting selection/index for focus to nearside station code
                        if (table.get(i).select("td").get(0).text().equals("")
                                || table.get(i).select("td").get(0).text().equals("-") || table.get(i).select("td").get(6).text().equals("")) {
                            // Row i is added at dbList index i-1-skipped; for example, i=5 after
                            // one skipped row maps to index 3.
                            selection = i - 1 - skipped;
                            Log.e("selection", "selection" + selection);
                        }
                        // Cells 4 and 5 are kept as full HTML rather than text so the adapter can
                        // render their coloured markup.
                        pojo = new LiveStatusPojo(table.get(i).select("td").get(0).text(),
                                table.get(i).select("td").get(1).text(), table.get(i).select("td").get(2).text(),
                                table.get(i).select("td").get(3).text(), table.get(i).select("td").get(4).toString(),
                                table.get(i).select("td").get(5).toString(), table.get(i).select("td").get(6).text());
                        dbList.add(pojo);
                    }catch (Exception ex){
                        // A row with fewer than seven cells is skipped and counted, so later
                        // selections still index dbList.
                        skipped++;
                        ex.printStackTrace();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                // Reports the failure to the app's analytics in addition to logging it.
                MyApplication.getInstance().trackException(ex);
            }
            return null;
        }

        protected void onPostExecute(Void result) {
            if ((loading_progress != null) && loading_progress.isShowing()) {
                loading_progress.dismiss();
            }
            // On an empty result only a toast appears, and any adapter from an earlier load stays
            // attached.
            if(dbList.size()==0){
                Toast.makeText(LiveStatusListActivity.this,"Something went wrong..please try again later",Toast.LENGTH_SHORT).show();
            }
            else {
                // Uses the same tag rewriting as the adapter's delay text, without removing the
                // year.
                statusAlert.setText(Html.fromHtml(alert.replace("span", "font").replace("class", "color").replace("grn","green")));
                mAdapter = new LiveStatusAdapter(LiveStatusListActivity.this, dbList);
                mRecyclerView.setAdapter(mAdapter);
                // Removing the old listeners first stops repeated refreshes from stacking extra
                // scroll listeners.
                mRecyclerView.clearOnScrollListeners();
                mRecyclerView.addOnScrollListener(new EndlessScrollListener(mRecyclerView));
                // scroll to the current station after a short delay
                Handler handler = new Handler();
                Log.e("selection", "selection" + selection);
                // Runs on the main thread 500 ms later and aims one row past the selection when
                // such a row exists: with 10 rows, selection 4 scrolls to 5, and selection 9
                // scrolls to 9.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(dbList.size()>(selection+1))
                        mRecyclerView.smoothScrollToPosition(selection+1);
                        else
                            mRecyclerView.smoothScrollToPosition(selection);
                    }
                }, 500);
            }
        }
    }
}
