/*
 * Lets the user pick a station from an offline autocomplete list, then fetches over HTTP the
 * trains at that station and shows them in a RecyclerView. Each edit of the source field clears
 * src_stationcode and rebuilds the suggestion adapter from AssetDataBaseOpenHelper. The search
 * button runs DatService only when src_stationcode is non-empty. DatService posts the code as a
 * form field, parses the JSON reply on the UI thread into finalData, and installs a fresh
 * LiveStationsAdapter and EndlessScrollListener. Scrolling that list to its last row shows at most
 * one interstitial per activity instance, tracked by adsflag.
 */
package com.fennoren.indianofflinestationcodes;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class LiveStations extends BaseActivity {
    private ImageView src_IV;
    LinearLayout errorLL;
    AssetDataBaseOpenHelper helpher;
    AutoCompleteTextView src_autoCompleteTextView;
    /**
     * Public and static, so it outlives the activity instance. onCreate resets it and every edit
     * clears it. The search button and DatService.doInBackground both read it as the chosen
     * station.
     */
    public static String src_stationcode = "";
    List<HashMap<String, String>> srcdbList;
    AutoCompleteAdapter src_adapter;
    AutoCompleteAdapter dst_adatpter;
    private static Document doc;
    private ProgressDialog loading_progress;
    /**
     * onTextChanged sets this to true before each afterTextChanged call, and suggestions are only
     * rebuilt while it is true.
     */
    public static boolean shouldAutoComplete = true;
    boolean srcflag = true;
    InterstitialAd mInterstitialAd;
    private Button findtrains;
    private LiveStationsAdapter mAdapter;
    RecyclerView mRecyclerView;
    RecyclerView.LayoutManager mLayoutManager;
    TextView error_txtvw;
    /**
     * Starts false for each activity instance and is set once the interstitial has been shown.
     * Later searches in the same instance therefore show no further interstitial at the end of the
     * list.
     */
    boolean adsflag;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.livestations;
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        AdView adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The ad request is sent either way; connectivity only decides whether the banner is shown
        // or set to GONE, where it takes no layout space.
        adView.loadAd(adRequest);

        if (isConnectingToInternet()) {
            adView.setVisibility(View.VISIBLE);

        } else
            adView.setVisibility(View.GONE);


        mRecyclerView = (RecyclerView) findViewById(R.id.recycleview);
        // Tells the RecyclerView that adapter changes do not change its own size, so it need not
        // re-measure itself on each new result list.
        mRecyclerView.setHasFixedSize(true);
        errorLL = (LinearLayout) findViewById(R.id.errorLL);
        error_txtvw = (TextView) findViewById(R.id.error_txtvw);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);


        tv_header.setText("Live Stations");
        // A station picked on an earlier visit is not this visit's choice.
        src_stationcode = "";
        // One helper is created here and reused for every keystroke lookup below.
        helpher = new AssetDataBaseOpenHelper(this);

        srcdbList = new ArrayList<>();
        src_autoCompleteTextView = (AutoCompleteTextView) findViewById(R.id.source);
        src_IV = (ImageView) findViewById(R.id.src_clear);
        findtrains = (Button) findViewById(R.id.findtrains);


        src_IV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Setting empty text fires the TextWatcher below, which hides this button again
                // and clears the chosen code.
                src_autoCompleteTextView.setText("");

            }
        });

        src_autoCompleteTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                shouldAutoComplete = true;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @SuppressWarnings("unchecked")
            @Override
            public void afterTextChanged(Editable s) {
                if (shouldAutoComplete) {
                    // Any edit voids the earlier choice, so the list and the code are reset before
                    // the new lookup.
                    srcdbList.clear();
                    src_stationcode = "";
                    // The clear button is visible only while the field holds text.
                    if (s.length() != 0)
                        src_IV.setVisibility(View.VISIBLE);
                    else
                        src_IV.setVisibility(View.GONE);
                    // Single quotes, double quotes and percent signs are stripped before the
                    // keyword lookup. For example, typing 50% 'N searches for 50 N.
                    srcdbList = helpher.getLiveStationNamesByKeyword(s.toString().replace("'", "").replace("\"", "").replace("%", ""));
                    // A new adapter is built on every keystroke around the list object the helper
                    // just returned, rather than refilling the old adapter.
                    src_adapter = new AutoCompleteAdapter(LiveStations.this, R.id.source, srcdbList, "src", false, 1);
                    src_autoCompleteTextView.setAdapter(src_adapter);
                    src_adapter.notifyDataSetChanged();
                }
            }
        });
        findtrains.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the soft keyboard before the result list or toast appears.
                imm.hideSoftInputFromWindow(findtrains.getWindowToken(), 0);

                // An empty code means nothing has been chosen since the last edit, because
                // afterTextChanged clears it. The request is sent only with a chosen code.
                if (!src_stationcode.equals("")) {

                    MyApplication.getInstance().trackEvent("Live Stations", "BTW", src_stationcode + " | page event");
                    // Each click starts a new task. The station code is read from the static field
                    // inside doInBackground rather than passed as a task parameter.
                    new DatService().execute();


                } else
                    Toast.makeText(LiveStations.this, "Please Select Station from list", Toast.LENGTH_SHORT).show();

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen counts as a new screen view.
        MyApplication.getInstance().trackScreenView("Live Stations Activity");
    }

    /**
     * Runs one station query: onPreExecute shows a progress dialog, doInBackground performs the
     * blocking POST off the UI thread, and onPostExecute parses the body and fills the list. An
     * empty string passed between the last two steps means failure.
     */
    public class DatService extends AsyncTask<Void, Integer, String> {


        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            loading_progress = new ProgressDialog(LiveStations.this);
            // Not cancelable, so the back key cannot close it; only onPostExecute dismisses it.
            loading_progress.setCancelable(false);
            loading_progress.setMessage("Loading");
            loading_progress.show();
        }

        @SuppressLint("NewApi")
        @Override
        protected String doInBackground(Void... params) {
            // Empty text is the failure value that onPostExecute checks for.
            String response = "";
            String requestURL = "http://api.railway.example:8080/TrainsInfo/livestations";
            HashMap<String, String> postDataParams = new HashMap<String, String>();
            // The request carries this single form field.
            postDataParams.put("stationcode", src_stationcode);


            try {
                URL url = new URL(requestURL);

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Allows 30 seconds each for connecting and reading. A timeout throws, and the
                // catch below turns it into an empty response.
                conn.setReadTimeout(30000);
                conn.setConnectTimeout(30000);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                // The body is written and closed before getResponseCode, which sends the request
                // and waits for the status.
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                // With one parameter the body is, for example, stationcode=NDLS.
                String paramsstring = getPostDataString(postDataParams);

                writer.write(paramsstring);

                writer.flush();
                writer.close();
                os.close();
                int responseCode = conn.getResponseCode();
                // Only 200 maps to "ok". Codes such as 502 get a label of their own but still fall
                // into the else branch and yield an empty response.
                if (urlResultCode(responseCode).equals("ok")) {

                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line;
                    // readLine drops line breaks, so the lines are joined into one string. JSON
                    // needs no line breaks between tokens, so this still parses.
                    while ((line = br.readLine()) != null) {
                        response += line;

                    }
                    br.close();
                    conn.disconnect();

                } else {
                    response = "";

                }

            } catch (Exception e) {

                // Any exception, from a bad URL to a dropped connection, leaves the response
                // empty, and the user then sees the generic toast.
                e.printStackTrace();
                response = "";
            }


            return response;
        }


        @Override
        protected void onPostExecute(String response) {


            // The dialog is created in onPreExecute; it is dismissed only if it exists and is
            // still showing.
            if (loading_progress != null && loading_progress.isShowing()) {
                loading_progress.dismiss();
            }

            if (!response.equals("")) {
                // A new list is made for each reply. An adapter installed by an earlier search
                // keeps the list object it was given.
                finalData = new ArrayList<HashMap<String, String>>();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Any status other than "1" shows the server's msg field as a toast and leaves
                    // the current list in place.
                    if (jsonObject.getString("status").equals("1")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("trains");

                        // Every entry must carry all eight keys. getString throws JSONException on
                        // a missing one, the catch shows the generic toast, and no rows from this
                        // reply are shown.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            HashMap<String, String> dataMap = new HashMap<String, String>();
                            JSONObject dataJsonObt = jsonArray.getJSONObject(i);
                            // Removes Unicode replacement characters (U+FFFD) from the train name.
                            dataMap.put("name", dataJsonObt.getString("name").replace("\ufffd", ""));
                            dataMap.put("trainnumber", dataJsonObt.getString("trainnumber"));
                            dataMap.put("at", dataJsonObt.getString("at"));
                            dataMap.put("dt", dataJsonObt.getString("dt"));
                            dataMap.put("eat", dataJsonObt.getString("eat"));
                            dataMap.put("edt", dataJsonObt.getString("edt"));
                            dataMap.put("dat", dataJsonObt.getString("dat"));
                            dataMap.put("ddt", dataJsonObt.getString("ddt"));

                            finalData.add(dataMap);
                        }

                        mAdapter = new LiveStationsAdapter(LiveStations.this, finalData);
                        mRecyclerView.setAdapter(mAdapter);
                        // Old listeners are removed first, so each search leaves exactly one
                        // scroll listener on the view.
                        mRecyclerView.clearOnScrollListeners();
                        mRecyclerView.addOnScrollListener(new EndlessScrollListener(mRecyclerView));

                    } else {
                        // If msg is also missing, getString throws and the generic toast is shown
                        // instead.
                        Toast.makeText(LiveStations.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();

                    }

                } catch (JSONException e) {

                    Toast.makeText(LiveStations.this, "Something went wrong..please try again later", Toast.LENGTH_SHORT).show();
                }

            } else {
                Toast.makeText(LiveStations.this, "Something went wrong..please try again later", Toast.LENGTH_SHORT).show();

            }
        }

    }

    /**
     * Filled by DatService.onPostExecute and handed to LiveStationsAdapter, which reads from it.
     */
    List<HashMap<String, String>> finalData;

    /**
     * Watches scroll-state changes on the result list and uses the activity's adsflag to show the
     * interstitial at most once.
     */
    public class EndlessScrollListener extends RecyclerView.OnScrollListener {
        private RecyclerView listView;
        boolean flag = false;

        public EndlessScrollListener(RecyclerView listView) {
            this.listView = listView;
        }

        /**
         * Left empty; only scroll-state changes are acted on.
         */
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {


        }

        /**
         * With 5 rows the ad fires once row 4 is the last visible one.
         */
        public void onScrollStateChanged(RecyclerView view, int scrollState) {
            // The cast relies on the LinearLayoutManager installed in onCreate.
            LinearLayoutManager layoutManager = (LinearLayoutManager) view.getLayoutManager();

            int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();

            // show the interstitial once, when scrolling stops at the last item
            if (scrollState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition == listView.getAdapter().getItemCount() - 1) {
                if (!adsflag) {
                    MyApplication.getInstance().showInterstitial();
                    adsflag = true;
                }

            }


        }

    }


    /**
     * For each element, reads the text of its first three td cells into a newly inflated passenger
     * row: serial number, booking status and current status. Each element needs at least three td
     * cells, or get throws.
     */
    public void addView(Elements table) {

        for (int i = 0; i < table.size(); i++) {
            // loop will execute all the data counts.

            Log.e("data2", table.get(i).select("td").get(0).text() + "  " + table.get(i).select("td").get(1).text() + "  " + table.get(i).select("td").get(2).text());
            // inflate the layout of the passenger item row
            LayoutInflater _inflater = getLayoutInflater();
            View dataview = _inflater.inflate(R.layout.passengers_item_row, null);
            // setup all the references from the passenger item row xml.
            TextView sno = (TextView) dataview.findViewById(R.id.sno);
            TextView bookingstatus = (TextView) dataview.findViewById(R.id.bookingstatus);
            TextView currentstatus = (TextView) dataview.findViewById(R.id.curentstatus);

            sno.setText(table.get(i).select("td").get(0).text());
            bookingstatus.setText(table.get(i).select("td").get(1).text());
            // The status text is compared ignoring case. CONFIRMED gets one colour and any other
            // value gets red.
            if (table.get(i).select("td").get(2).text().equalsIgnoreCase("CONFIRMED")) {

                // The cell text is HTML-escaped before it is wrapped in a font tag, so any markup
                // in it shows as plain text.
                currentstatus.setText(Html.fromHtml("<font color=\"#2D993D\">" + TextUtils.htmlEncode(table.get(i).select("td").get(2).text()) + "</font>"));
            } else {
                currentstatus.setText(Html.fromHtml("<font color=\"#" + "ff0000" + "\">" + TextUtils.htmlEncode(table.get(i).select("td").get(2).text()) + "</font>"));
            }

        }
    }


    /**
     * Builds an application/x-www-form-urlencoded body by joining URL-encoded key=value pairs with
     * ampersands. Pair order follows HashMap iteration order. URLEncoder turns spaces into plus
     * signs.
     */
    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {

        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (first)
                first = false;
            else
                result.append("&");
            // An entry whose value is null contributes no key=value pair.
            if (entry.getValue() != null) {
                result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                result.append("=");
                result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        }

        return result.toString();

    }


    /**
     * Turns an HTTP status into a short label. doInBackground only checks for "ok", which is given
     * for 200 alone.
     */
    public static String urlResultCode(int code) {
        String result = "";
        switch (code) {
            case 200:
                result = "ok";
                break;

            case 502:
                result = "http_bad_gateway";
                break;

            case 504:
                result = "http_gateway_timeout";
                break;

            case 408:
                result = "http_client_timeout";
                break;

            case 414:
                result = "http_req_too_long";
                break;

            case 500:
                result = "http_internal_error";
                break;

            default:
                // Any unlisted code, for example 404, gives empty text.
                result = "";
                break;

        }
        return result;
    }


}
