/*
 * Shows a train's fare chart. Each edit in the train field searches the asset database for
 * matching trains and resets both station spinners. `sourceFill` records the chosen train in
 * `src_name` and loads that train's stations into the source spinner, and choosing a source loads
 * the destination spinner. The button builds a request from the text before the first "-" of the
 * train and of each station, and `DatService` fetches that page off the UI thread, parses the fare
 * table into `fareList` and hands it to `createTableLayout` for drawing. `sourceFill` reaches the
 * screen only through static fields set in `onCreate`, so it works only after `onCreate` has run.
 */
package com.fennoren.indianofflinestationcodes;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class FareCheckActivity extends BaseActivity {

    /**
     * Holds the chosen train's display text, and empty means no train is picked, which the button
     * checks. The train number is the trimmed text before the first "-", so "12345 - Name" gives
     * "12345".
     */
    public static String src_name = "";
    /**
     * Both lists are static so `sourceFill` can replace them. When the database returns a new
     * list, the reference itself changes, so a new adapter must be built around it rather than
     * notifying the old one.
     */
    static List<String> src_categories = new ArrayList<String>();
    static List<String> dst_categories = new ArrayList<String>();
    static ArrayAdapter<String> src_dataAdapter;
    static ArrayAdapter<String> dst_dataAdapter;
    /**
     * The most recently created instance, which the static `sourceFill` and the source listener
     * use as the `Context` for adapters and system services.
     */
    static Activity activity;
    static AssetDataBaseOpenHelper helpher;
    public static Spinner src;
    public static Spinner dst;
    LiveAutoCompleteAdapter src_adapter;
    AutoCompleteTextView src_autoCompleteTextView;
    /**
     * Suggestions from the keyword search, replaced on every edit of the train field.
     */
    List<HashMap<String, String>> srcdbList;
    Document doc;
    TableLayout tableLayout;
    /**
     * One map per fare table row, keyed by column index from 0. Row 0 holds the header cells.
     */
    List<HashMap<Integer, String>> fareList = new ArrayList<HashMap<Integer, String>>();

    private ProgressDialog loading_progress;
    boolean srcflag = true;
    private ImageView src_IV;
    private static Button getlivestatus;
    private boolean shouldAutoComplete = true;
    /**
     * Written by the button's click handler and read by `DatService` on its background thread.
     */
    String requestURL = "";

    @Override
    protected int getLayoutResourceId() {
        return R.layout.farecheck;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        AdView adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // The ad is requested either way, but the view is only visible while a connection is
        // reported.
        if (isConnectingToInternet()) {
            adView.setVisibility(View.VISIBLE);
        } else {
            adView.setVisibility(View.GONE);
        }
        // The static lists and train may still hold a previous visit's choice, so they are emptied
        // first. Placeholders go in before the adapters are built so both spinners open on
        // position 0.
        src_name = "";
        src_categories.clear();
        dst_categories.clear();
        src_categories.add("Select Source");
        dst_categories.add("Select Destination");
        src_dataAdapter = new ArrayAdapter<String>(this, R.layout.spinneritem, src_categories);
        // Drop down layout style - list view with radio button
        src_dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dst_dataAdapter = new ArrayAdapter<String>(this, R.layout.spinneritem, dst_categories);
        // Drop down layout style - list view with radio button
        dst_dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        tv_header.setText("Fare Chart");
        helpher = new AssetDataBaseOpenHelper(this);
        srcdbList = new ArrayList<HashMap<String, String>>();
        src_autoCompleteTextView = (AutoCompleteTextView) findViewById(R.id.trainnumber);

        src_IV = (ImageView) findViewById(R.id.src_clear);

        getlivestatus =(Button) findViewById(R.id.getlivestatus);

        src = (Spinner) findViewById(R.id.src);
        dst = (Spinner) findViewById(R.id.dst);
        tableLayout = (TableLayout) findViewById(R.id.tableLayout);
        src.setAdapter(src_dataAdapter);
        dst.setAdapter(dst_dataAdapter);
        // The clear icon empties the field, resets both spinners to their placeholders and removes
        // any drawn fare table. Emptying the field also runs the text watcher below.
        src_IV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                src_autoCompleteTextView.setText("");
                src_categories.clear();
                dst_categories.clear();
                src_categories.add("Select Source");
                dst_categories.add("Select Destination");
                fareList.clear();
                tableLayout.removeAllViews();
                // Setting the adapters again makes the spinners show the cleared lists.
                src.setAdapter(src_dataAdapter);
                dst.setAdapter(dst_dataAdapter);
            }
        });
        src_autoCompleteTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                shouldAutoComplete = true;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit forgets the chosen train, so the user has to pick a suggestion again
                // before fares can be requested. The clear icon shows only while the field has
                // text.
                if (shouldAutoComplete) {
                    srcdbList.clear();
                    src_name = "";
                    if (s.length() != 0) {
                        src_IV.setVisibility(View.VISIBLE);
                    } else {
                        src_IV.setVisibility(View.GONE);
                    }
                    // Quotes and percent signs are removed from the keyword before the search, so
                    // typing "a'b%" searches for "ab".
                    srcdbList = helpher.getTrainNamesByKeywordSearch(s.toString().replace("'","").replace("\"","").replace("%",""));
                    // A new adapter is built on each keystroke around the fresh result list.
                    src_adapter = new LiveAutoCompleteAdapter(FareCheckActivity.this, R.id.trainnumber, srcdbList,
                            "src", true, 1);
                    src_autoCompleteTextView.setAdapter(src_adapter);
                    src_adapter.notifyDataSetChanged();
                    src_categories.clear();
                    dst_categories.clear();
                    src_categories.add("Select Source");
                    dst_categories.add("Select Destination");
                    src.setAdapter(src_dataAdapter);
                    dst.setAdapter(dst_dataAdapter);

                }
            }
        });
        src.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 counts as no choice. Any other position loads the destination
                // stations for this train from the chosen source, then opens the destination
                // drop-down at once.
                if (position != 0) {
                    dst_categories.clear();
                    // The source item's full text and the train number go to the same lookup that
                    // `sourceFill` uses with a null station.
                    dst_categories = helpher.getSourceList(src.getSelectedItem().toString(), src_name.substring(0, src_name.indexOf("-")).trim());
                    dst_dataAdapter = new ArrayAdapter<String>(activity, R.layout.spinneritem, dst_categories);
                    dst.setAdapter(dst_dataAdapter);
                    dst.performClick();
                } else {
                    // Choosing position 0 again empties the destination list back to its
                    // placeholder.
                    dst_categories.clear();
                    dst_categories.add("Select Destination");
                    dst.setAdapter(dst_dataAdapter);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        getlivestatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!src_name.equals("")) {
                    // Warns when either spinner is still on its placeholder.
                    if(src.getSelectedItemPosition()==0 || dst.getSelectedItemPosition()==0){
                        Toast.makeText(FareCheckActivity.this,"Please select source and destination",Toast.LENGTH_SHORT).show();
                    }else{

                        // Each code is the trimmed text before the first "-": a station item "ABC
                        // - Name" yields "ABC", and the train number comes from `src_name` the
                        // same way.
                        requestURL="http://erail.in/data.aspx?Action=GetTrainFare&train="+src_name.substring(0, src_name.indexOf("-")).trim()+"" +"&from="+src.getSelectedItem().toString().substring(0,src.getSelectedItem().toString().indexOf("-")).trim()+"" +"&to="+dst.getSelectedItem().toString().substring(0,dst.getSelectedItem().toString().indexOf("-")).trim();
                        // A new task is created on each click, because an `AsyncTask` instance can
                        // be executed only once.
                        new DatService().execute();

                    }
                } else {
                    Toast.makeText(FareCheckActivity.this, "Please select train from list", Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    /**
     * Hides the keyboard using the button's window token, because this static method has no
     * focused view of its own. It then stores the train and fills the source spinner with the
     * train's stations, passing null where the destination lookup passes the chosen source.
     * Finally it opens the spinner so the user picks a source at once.
     */
    public static void sourceFill(String src_name) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getlivestatus.getWindowToken(), 0);
        FareCheckActivity.src_name = src_name;
        src_categories.clear();
        src_categories = helpher.getSourceList(null, src_name.substring(0, src_name.indexOf("-")).trim());
        src_dataAdapter = new ArrayAdapter<String>(activity, R.layout.spinneritem, src_categories);
        src.setAdapter(src_dataAdapter);
        src_dataAdapter.notifyDataSetChanged();
        src.performClick();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.getInstance().trackScreenView("LiveStatus Activity");
    }

    /**
     * Shows a blocking progress dialog, fetches the page in `doInBackground` and parses it in
     * `onPostExecute` on the UI thread. The `doc` field carries the page between those steps.
     */
    public class DatService extends AsyncTask<Void, Integer, Document> {

        @Override
        protected void onCancelled() {
            super.onCancelled();

        }

        @Override
        protected void onPreExecute() {
            // The dialog cannot be cancelled, so the screen stays blocked until `onPostExecute`
            // dismisses it.
            loading_progress = new ProgressDialog(FareCheckActivity.this);
            loading_progress.setCancelable(false);
            loading_progress.setMessage("Loading");
            loading_progress.show();
        }

        @SuppressLint("NewApi")
        @Override
        protected Document doInBackground(Void... params) {

            try {
                // Sends a desktop browser user agent. Exceptions are printed and reported to
                // tracking rather than thrown, and return no document.
                doc = Jsoup.connect(requestURL)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6").get();

            } catch (Exception e) {
                doc = null;
                e.printStackTrace();
                MyApplication.getInstance().trackException(e);
            }
            return doc;
        }

        @Override
        protected void onPostExecute(Document response) {
            // The dialog is dismissed before the result is examined, so it closes whether the
            // fetch succeeded or not.
            if (loading_progress != null) {
                if (loading_progress.isShowing()) {
                    loading_progress.dismiss();
                }
            }

            if (response != null && !response.equals("")) {
                doc = response;
                // Tables are matched on the whole class attribute value.
                Elements statuselements = doc.select("table[class=tableSingleFare table table-bordered table-condensed]");

                // More than two matching tables are required, and only the second one (index 1) is
                // read as the fare table. With two or fewer, a toast is shown.
                if(statuselements!=null && statuselements.size()>2) {

                    if(statuselements.get(1)!=null && !statuselements.get(1).text().equals("")) {
                        // Replace any previously shown fare table
                        fareList.clear();
                        tableLayout.removeAllViews();
                        Elements liveTableTR_Elements = statuselements.get(1).select("tr");
                        for (int i = 0; i < liveTableTR_Elements.size(); i++) {
                            HashMap<Integer,String> listItem= new HashMap<Integer, String>();
                            Elements liveTableTD_Elements=null;
                            // The first row's cells are `th` header cells and later rows use `td`.
                            // Each cell's text is stored under its column position.
                            if(i==0) {
                                liveTableTD_Elements = liveTableTR_Elements.get(i).select("th");
                            }else{
                                liveTableTD_Elements = liveTableTR_Elements.get(i).select("td");
                            }

                            for (int j = 0; j < liveTableTD_Elements.size(); j++) {
                                listItem.put(j,liveTableTD_Elements.get(j).text());
                            }
                            fareList.add(listItem);

                        }
                        createTableLayout();
                   }
                }else{
                    Toast.makeText(FareCheckActivity.this,"Something went wrong..please try again later",Toast.LENGTH_SHORT).show();
                }

            }else{

                Toast.makeText(FareCheckActivity.this,"Something went wrong..please try again later",Toast.LENGTH_SHORT).show();

            }
        }

        }

    /**
     * Draws `fareList` as a grid. The table and rows are black, and each white cell sits inside a
     * 1-pixel margin, so the black shows through as grid lines. Weight 1 splits each row's width
     * evenly across its cells.
     */
    private void createTableLayout(){
        TableLayout.LayoutParams tableLayoutParams= new TableLayout.LayoutParams();
        tableLayout.setBackgroundColor(Color.BLACK);
        TableRow.LayoutParams tableRowParams= new TableRow.LayoutParams();
        tableRowParams.setMargins(1, 1, 1, 1);
        tableRowParams.weight = 1;
        TextView textView;
        for(int i=0; i< fareList.size(); i++){
            TableRow tableRow = new TableRow(this);// create a new TableRow
            tableRow.setBackgroundColor(Color.BLACK);
            Map<Integer, String> listItem=fareList.get(i);
            // `j` runs from 0 to size − 1, matching the keys written while parsing, so every
            // lookup finds a cell.
            for(int j=0;j<listItem.size();j++) {
                textView = new TextView(this);
                textView.setBackgroundColor(Color.WHITE);
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(18);

                // Header row and first column in blue, fare cells in red
                if(i==0 || j==0){
                    textView.setTextColor(getResources().getColor(R.color.blue));
                }else{
                    textView.setTextColor(getResources().getColor(R.color.red));
                }

                textView.setText(listItem.get(j));
                tableRow.addView(textView, tableRowParams);
            }
            tableLayout.addView(tableRow, tableLayoutParams);// Adding tablerow to tableLayout.
        }
    }
}
