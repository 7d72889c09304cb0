/*
 * Looks up a ten-character PNR by reading a status web site's HTML, then fills a card with train
 * details and one row per passenger. A button tap stores the input in the static src_name, hides
 * the keyboard and, only when the trimmed text is ten characters long, starts DatService.
 * DatService first POSTs to the site's home page to read a webid meta value, then POSTs the PNR
 * with that value to a results URL; any failed step ends as an empty string. onPostExecute, on the
 * UI thread, parses the returned HTML with Jsoup and shows either the error panel or the detail
 * panel, passing passenger rows to addView.
 */
package com.fennoren.indianofflinestationcodes;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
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

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * tv_header and isConnectingToInternet are not declared here and come from BaseActivity, which
 * also receives the layout through getLayoutResourceId.
 */
public class PnrActivity extends BaseActivity {
    AssetDataBaseOpenHelper helpher;
    List<HashMap<String, String>> srcdbList;
    EditText src_autoCompleteTextView;
    LiveAutoCompleteAdapter src_adapter;
    /**
     * Static and shared: the click handler writes it, the text watcher blanks it on every edit,
     * and DatService.doInBackground reads it as the pnr_num form value.
     */
    public static String src_name = "";
    /**
     * Holds the latest Jsoup parse; it is reassigned both by the home-page step in the background
     * and by onPostExecute.
     */
    static Document doc;
    private Button getlivestatus;
    ProgressDialog loading_progress;
    private ImageView src_IV;
    boolean srcflag = true;
    CardView cardviewL;
    TextView train_chart, train_number, train_name, from_tv, to_tv, train_class, train_date, train_platform, error_txtvw;
    LinearLayout pnrLisLL, passengersLL, errorLL;
    InterstitialAd mInterstitialAd;
    private boolean shouldAutoComplete = true;


    @Override
    protected int getLayoutResourceId() {
        return R.layout.pnr_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        AdView adView = (AdView) this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // The ad is requested either way; connectivity only decides whether its view takes up
        // space.
        if (isConnectingToInternet()) {
            adView.setVisibility(View.VISIBLE);
        } else {
            adView.setVisibility(View.GONE);
        }
        tv_header.setText("PNR Status");
        helpher = new AssetDataBaseOpenHelper(this);
        srcdbList = new ArrayList<HashMap<String, String>>();

        src_autoCompleteTextView = (EditText) findViewById(R.id.pnrnumber);
        src_IV = (ImageView) findViewById(R.id.src_clear);
        getlivestatus = (Button) findViewById(R.id.getlivestatus);
        cardviewL = (CardView) findViewById(R.id.cardviewL);
        pnrLisLL = (LinearLayout) findViewById(R.id.pnrlistLL);
        errorLL = (LinearLayout) findViewById(R.id.errorLL);
        passengersLL = (LinearLayout) findViewById(R.id.passengersLL);
        train_number = (TextView) findViewById(R.id.trainnumber);
        train_name = (TextView) findViewById(R.id.trainname);
        from_tv = (TextView) findViewById(R.id.from);
        to_tv = (TextView) findViewById(R.id.to);
        train_chart = (TextView) findViewById(R.id.chart);
        train_class = (TextView) findViewById(R.id.trainclass);
        train_date = (TextView) findViewById(R.id.date);
        error_txtvw = (TextView) findViewById(R.id.error_txtvw);
        train_platform = (TextView) findViewById(R.id.platform);

        // The card stays hidden until onPostExecute has either an error message or details to
        // show.
        cardviewL.setVisibility(View.GONE);

        src_IV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires afterTextChanged, which hides this icon again and blanks
                // src_name.
                src_autoCompleteTextView.setText("");

            }
        });


        getlivestatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                src_name = src_autoCompleteTextView.getText().toString();
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                // Uses the button's window token, so the keyboard closes before the progress
                // dialog appears.
                imm.hideSoftInputFromWindow(getlivestatus.getWindowToken(), 0);
                // Only the trimmed length is checked: "1234567890" starts the lookup, "12345"
                // shows the toast, and letters are not rejected here.
                if (src_name.trim().length() == 10) {
                    new DatService().execute();
                } else {
                    Toast.makeText(PnrActivity.this, "Please enter 10 digit pnr number", Toast.LENGTH_SHORT).show();
                }


            }
        });
        src_autoCompleteTextView.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            // Any edit throws away the stored PNR; the clear icon is visible only while the field
            // holds text.
            public void afterTextChanged(Editable s) {
                if (shouldAutoComplete) {
                    src_name = "";
                    if (s.length() != 0)
                        src_IV.setVisibility(View.VISIBLE);
                    else
                        src_IV.setVisibility(View.GONE);
                }
            }


        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.getInstance().trackScreenView("LiveStatus Activity");
    }


    /**
     * Builds one passenger row per tr element, reading td 0, 1 and 2 as serial number, booking
     * status and current status, so each row must hold at least three td cells.
     */
    public void addView(Elements table1) {
        // Drop rows left over from an earlier lookup
        passengersLL.removeAllViews();
        for (int i = 0; i < table1.size(); i++) {

            Log.e("data2", table1.get(i).select("td").get(0).text() + "  " +
                    table1.get(i).select("td").get(1).text() + "  " +
                    table1.get(i).select("td").get(2).text());
            View dataView;
            // With a null parent, the root layout_ attributes of the row XML are not applied, and
            // passengersLL.addView gives the row default layout params.
            dataView = getLayoutInflater().
                    inflate(R.layout.passengers_item_row, null);
            TextView sno = (TextView) dataView.findViewById(R.id.sno);
            final TextView bookingstatus = (TextView) dataView.findViewById(R.id.bookingstatus);
            final TextView currentstatus = (TextView) dataView.findViewById(R.id.curentstatus);
            sno.setText(table1.get(i).select("td").get(0).text());
            bookingstatus.setText(table1.get(i).select("td").get(1).text());
            // Only a case-insensitive match of exactly "CONFIRMED" gets the green colour; values
            // such as "CNF" or "RAC 5" get red.
            if (table1.get(i).select("td").get(2).text().equalsIgnoreCase("CONFIRMED")
                    ) {
                currentstatus.setText(Html.fromHtml("<font color=\"#2D993D\">"
                        + table1.get(i).select("td").get(2).text() + "</font>"));
            } else {
                currentstatus.setText(Html.fromHtml("<font color=\"#ff0000\">"
                        + table1.get(i).select("td").get(2).text() + "</font>"));
            }


            passengersLL.addView(dataView);

        }

    }


    /**
     * Runs both HTTP steps off the UI thread and passes the final HTML, or "" on any failure, to
     * onPostExecute; onPreExecute and onPostExecute bracket the work with a modal progress dialog.
     */
    public class DatService extends AsyncTask<Void, Integer, String> {


        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            loading_progress = new ProgressDialog(PnrActivity.this);
            // Not cancelable, so the user cannot dismiss it while the requests run; only
            // onPostExecute dismisses it.
            loading_progress.setCancelable(false);
            loading_progress.setMessage("Loading");

            loading_progress.show();
        }


        @SuppressLint("NewApi")
        @Override
        protected String doInBackground(Void... params) {
            String requestURL = "";
            String response = "";
            // w stays empty unless a webid meta tag is found, and an empty w skips the second
            // request.
            String w = "";
            try {
                // Load the home page to read the webid token needed for the result request
                String url = "https://pnrstatuslive.com/";

                HttpURLConnection conn = (HttpURLConnection) new URL(url)
                        .openConnection();
                // 90000 ms is 90 seconds for connect and for read, so each of the two requests can
                // keep the dialog up for up to three minutes.
                conn.setReadTimeout(90000 /* milliseconds */);
                conn.setConnectTimeout(90000 /* milliseconds */);
                conn.setRequestProperty(
                        "User-Agent",
                        "Mozilla/5.0 (Windows NT 6.3; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/51.0.2704.103 Safari/537.36");

                conn.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded");
                conn.setRequestProperty("Origin",
                        "https://pnrstatuslive.com");
                conn.setRequestProperty("Referer",
                        "https://pnrstatuslive.com");
                conn.setRequestProperty("X-Requested-With",
                        "XMLHttpRequest");

                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                // Opening the output stream with doOutput set sends the POST, but nothing is ever
                // written to it, so the body is empty.
                conn.getOutputStream();
                // Only a 200 maps to "ok"; any other code leaves response empty, so no webid is
                // found and the results request is skipped.
                String result = urlResultCode(conn.getResponseCode());
                if (result.equals("ok")) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(
                            (conn.getInputStream())));
                    String output;
                    while ((output = br.readLine()) != null) {
                        // readLine strips line breaks, so the page is joined into one line; the
                        // substring check and Jsoup still work on it.
                        response += output;
                    }
                    br.close();
                    conn.disconnect();
                } else
                    response = "";
                // Parses only when the text "webid" appears somewhere in the page.
                if (response.contains("webid")) {
                    doc = Jsoup.parse(response);
                    for (Element meta1 : doc.getElementsByTag("metaname=\"webid\"")) {

                        w = meta1.attr("content"); // value

                    }
                    // The attribute selector matches meta tags whose name is webid; if there are
                    // several, the loop keeps the content of the last one.
                    Elements elements = doc.select("meta[name=webid]");

                    for (int i = 0; i < elements.size(); i++) {
                        w = elements.get(i).attr("content"); // value

                    }
                }


            } catch (Exception e) {
                e.printStackTrace();
                response = "";
                // The failure is reported to analytics and w keeps whatever was read before the
                // exception, usually "".
                MyApplication.getInstance().trackException(e);

            }
            // The results request needs the webid from the first step; without it the task returns
            // "".
            if (!w.equals("")) {
                requestURL = "https://pnrstatuslive.com/wp-content/themes/default/get_results.php?w="
                        + w;
                HashMap<String, String> postDataParams = new HashMap<String, String>();


                try {
                    // Create connection
                    HttpURLConnection conn = (HttpURLConnection) new URL(requestURL)
                            .openConnection();
                    conn.setReadTimeout(90000 /* milliseconds */);
                    conn.setConnectTimeout(90000 /* milliseconds */);
                    conn.setRequestProperty(
                            "User-Agent",
                            "Mozilla/5.0 (Windows NT 6.3; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/51.0.2704.103 Safari/537.36");

                    conn.setRequestProperty("Content-Type",
                            "application/x-www-form-urlencoded");
                    conn.setRequestProperty("Origin",
                            "https://pnrstatuslive.com");
                    conn.setRequestProperty("Referer",
                            "https://pnrstatuslive.com");
                    conn.setRequestProperty("X-Requested-With",
                            "XMLHttpRequest");

                    conn.setRequestMethod("POST");
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    OutputStream os = conn.getOutputStream();
                    // getPostDataString encodes these pairs, for example
                    // pnr_num=1234567890&result_type=pnr_status, in whatever order HashMap
                    // iteration gives.
                    postDataParams.put("pnr_num", src_name);
                    postDataParams.put("result_type", "pnr_status");

                    BufferedWriter writer = new BufferedWriter(
                            new OutputStreamWriter(os, "UTF-8"));
                    String postdata = getPostDataString(postDataParams);
                    Log.e("", "postdata:" + postdata);
                    writer.write(postdata);
                    writer.flush();
                    writer.close();
                    os.close();
                    // The response code is read only after the body is written and closed, which
                    // is when the request is actually completed.
                    String result = urlResultCode(conn.getResponseCode());
                    if (result.equals("ok")) {
                        BufferedReader br = new BufferedReader(new InputStreamReader(
                                (conn.getInputStream())));
                        String output;
                        // The result page replaces the home page read above.
                        response = "";
                        while ((output = br.readLine()) != null) {
                            response += output;
                        }
                        br.close();
                        conn.disconnect();
                    } else
                        response = "";

                    Log.e("res", "res::" + response);


                } catch (Exception e) {
                    e.printStackTrace();
                    response = "";
                    MyApplication.getInstance().trackException(e);

                }


            } else
                response = "";


            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            // Dismissed before any view is touched, whichever branch follows.
            if (loading_progress != null && loading_progress.isShowing()) {
                loading_progress.dismiss();
            }


            if (!s.equals("")) {
                // An error page is recognised by this class attribute appearing anywhere in the
                // HTML.
                if (s.contains("class=\"result-error\"")) {

                    doc = Jsoup.parse(s);
                    String res = "";
                    // [class=result-error] matches the whole attribute value, so an h3 with class
                    // "result-error big" would not match and get(0) would throw.
                    Log.e("table", "table::" + doc.select("h3[class=result-error]").get(0).text());
                    res = doc.select("h3[class=result-error]").get(0).text().trim();
                    // Only this one server wording is rewritten; any other error text is shown as
                    // it is.
                    if (res.equalsIgnoreCase("Error. Please after try 2 minutes"))
                        res = "Please try after 2 minutes";
                    error_txtvw.setText(res);
                    cardviewL.setVisibility(View.VISIBLE);
                    errorLL.setVisibility(View.VISIBLE);
                    pnrLisLL.setVisibility(View.GONE);

                } else {
                    cardviewL.setVisibility(View.VISIBLE);
                    errorLL.setVisibility(View.GONE);
                    pnrLisLL.setVisibility(View.VISIBLE);

                    doc = Jsoup.parse(s);
                    // The exact class value "results" keeps out the passenger tables, whose class
                    // strings are longer.
                    Elements table = doc.select("table[class=results] tr");


                    for (int i = 0; i < table.size(); i++) {
                        Log.e("data1", table.get(i).select("td").get(0).text() + "  " +
                                table.get(i).select("td").get(1).text() + "  " +
                                table.get(i).select("td").get(2).text() + "  " +
                                table.get(i).select("td").get(3).text());
                        // Rows map by position: row 0 gives number from td 3 and name from td 1,
                        // row 1 gives class and date, row 2 gives from and to; later rows are only
                        // logged.
                        if (i == 0) {
                            train_number.setText(table.get(i).select("td").get(3).text());
                            train_name.setText(table.get(i).select("td").get(1).text());

                        } else if (i == 1) {
                            train_class.setText(table.get(i).select("td").get(1).text());
                            train_date.setText(table.get(i).select("td").get(3).text());
                        } else if (i == 2) {
                            from_tv.setText(table.get(i).select("td").get(1).text());
                            to_tv.setText(table.get(i).select("td").get(3).text());
                        }

                    }
                    // The bordered passenger table's tbody rows are tried first; if none match,
                    // the plain pnr_details table rows are used.
                    Elements table1 = doc.select("table[class=results bordered_results pnr_details] tbody tr");
                    if (table1.size() != 0) {
                        addView(table1);
                    } else {
                        Elements table2 = doc.select("table[class=results pnr_details] tr");
                        // If this is empty too, addView only clears the rows left from an earlier
                        // lookup.
                        addView(table2);
                    }


                    // Read only when the matching tbodies hold three or more td cells, else both
                    // are emptied. Cell 2 across the matches is the platform and cell 0 is the chart
                    // state.
                    Elements table3 = doc.select("table[class=results pnr_details] tbody");
                    Log.e("size", "size::" + table3.size());
                    // select("td") flattens the cells of all matched tbodies, so cells ["Chart
                    // Prepared", "x", "3"] give platform "3" and a green chart label.
                    if (table3.select("td").size() > 2) {
                        train_platform.setText(table3.select("td").get(2).text());
                        // Green only when the chart cell's text equals "Chart Prepared", ignoring
                        // case; otherwise red.
                        if (table3.select("td").get(0).text() != null && (table3.select("td").get(0).text().equalsIgnoreCase("Chart Prepared")
                                ))

                        {
                            train_chart.setText(Html.fromHtml("<font color=\"#2D993D\">"
                                    + table3.select("td").get(0).text() + "</font>"));
                        } else {
                            train_chart.setText(Html.fromHtml("<font color=\"#ff0000\">"
                                    + table3.select("td").get(0).text() + "</font>"));
                        }
                    } else {
                        train_platform.setText("");
                        train_chart.setText("");
                    }

                    // The interstitial is shown only after a successful, non-error result.
                    MyApplication.getInstance().showInterstitial();
                }
            } else

            {
                // One message covers every failure: no webid, a non-200 code, or an exception in
                // either step.
                Toast.makeText(PnrActivity.this, "Something went wrong..please try again later", Toast.LENGTH_SHORT).show();
            }


        }

    }


    /**
     * Joins the entries with "&" as key=value, both URL-encoded as UTF-8 so that a space becomes
     * "+"; an entry with a null value still adds its separator but no pair, so {a=1, b=null} gives
     * "a=1&" or "&a=1" depending on iteration order.
     */
    private String getPostDataString(HashMap<String, String> params)
            throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (first)
                first = false;
            else
                result.append("&");

            if (entry.getValue() != null) {
                result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                result.append("=");
                result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        }
        return result.toString();
    }

    /**
     * Callers only compare the result with "ok", which only 200 produces; the other listed codes
     * and any unlisted code, such as 404, all count as failure.
     */
    public static String urlResultCode(int responseCode) {
        String responseResult = "";
        switch (responseCode) {
            case 200:
                responseResult = "ok";
                break;
            case 414:
                responseResult = "http_req_too_long";
                break;
            case 500:
                responseResult = "http_internal_error";
                break;
            case 502:
                responseResult = "http_bad_gateway";
                break;
            case 408:
                responseResult = "http_client_timeout";
                break;
            case 504:
                responseResult = "http_gateway_timeout";
                break;
            default:
                responseResult = "";
                break;
        }
        return responseResult;
    }

}
