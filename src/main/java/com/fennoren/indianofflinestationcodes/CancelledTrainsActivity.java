/*
 * Fetches a list of trains from the API server in the background and shows one RecyclerView row
 * per train. onCreate sets up the full-screen window, the banner ad and the list, then starts
 * DatService. DatService shows a blocking progress dialog, sends an empty POST and hands the body
 * text to onPostExecute, which parses it into one map per train and builds the adapter. The fields
 * type, title and requestURL are first read inside onCreate or later, so ReScheduledTrainsActivity
 * can set them before calling super.onCreate.
 */
package com.fennoren.indianofflinestationcodes;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Today's cancelled trains from the API server, listed through CancelledTrainAdapter; a tap opens
 * the train's timetable. ReScheduledTrainsActivity is the same screen with its own type and path.
 */
public class CancelledTrainsActivity extends BaseActivity {
    /**
     * Defaults for the cancelled list: type goes to the adapter, title to the header and the
     * screen-view log, and requestURL to the request.
     */
    String type = "cancelled", title = "Cancelled Trains",
            requestURL = "http://api.railway.example:8080/TrainsInfo/cancelledtrains";
    RecyclerView mRecyclerView;
    ProgressDialog loading_progress;
    List<HashMap<String, String>> finalData;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.stationcodes_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        AdView adView = (AdView) findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());
        // The ad is requested either way; only its visibility follows the connection check, which
        // is made once here.
        if (isConnectingToInternet())
            adView.setVisibility(View.VISIBLE);
        else
            adView.setVisibility(View.GONE);
        tv_header.setText(title);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycleview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Started only here, so returning to the screen does not reload the list.
        new DatService().execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.getInstance().trackScreenView(title + " Activity");
    }

    /**
     * Posts to the API server as LiveStations does and returns the body, or "" for any failure.
     */
    public class DatService extends AsyncTask<Void, Integer, String> {

        @Override
        protected void onPreExecute() {
            loading_progress = new ProgressDialog(CancelledTrainsActivity.this);
            // Not cancelable: the dialog stays until onPostExecute dismisses it.
            loading_progress.setCancelable(false);
            loading_progress.setMessage("Loading");
            loading_progress.show();
        }

        @SuppressLint("NewApi")
        @Override
        protected String doInBackground(Void... params) {
            // Stays empty unless the status is "ok"; an empty string fails to parse in
            // onPostExecute and shows the generic toast.
            String response = "";
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(requestURL).openConnection();
                conn.setReadTimeout(30000);
                conn.setConnectTimeout(30000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                // Opening and closing the output stream sends the POST with an empty body before
                // the response code is read.
                conn.getOutputStream().close();
                if (LiveStations.urlResultCode(conn.getResponseCode()).equals("ok")) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line;
                    while ((line = br.readLine()) != null) {
                        // Lines are joined without their breaks, which the JSON parse does not
                        // need.
                        response += line;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                MyApplication.getInstance().trackException(e);
                // Drops any part of the body read before the failure.
                response = "";
            }
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            // Dismissed before parsing, so it closes on success and on every error path.
            if (loading_progress != null && loading_progress.isShowing()) {
                loading_progress.dismiss();
            }
            try {
                JSONObject jsonObject = new JSONObject(response);
                // "1" means success; any other status shows the server's msg, and a missing status
                // or msg field throws into the catch below.
                if (jsonObject.getString("status").equals("1")) {
                    finalData = new ArrayList<HashMap<String, String>>();
                    JSONArray jsonArray = jsonObject.getJSONArray("trains");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Every field of the train goes into the row under its own key.
                        JSONObject dataJsonObt = jsonArray.getJSONObject(i);
                        HashMap<String, String> dataMap = new HashMap<String, String>();
                        Iterator<String> keys = dataJsonObt.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            // getString also gives the text of non-string values, so a number
                            // 12951 is stored as "12951".
                            dataMap.put(key, dataJsonObt.getString(key));
                        }
                        finalData.add(dataMap);
                    }
                    // A new adapter replaces any earlier one; type is passed on unchanged.
                    mRecyclerView.setAdapter(new CancelledTrainAdapter(CancelledTrainsActivity.this, finalData, type));
                } else {
                    Toast.makeText(CancelledTrainsActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                // Covers malformed JSON and the empty response that doInBackground returns on
                // failure.
                Toast.makeText(CancelledTrainsActivity.this, "Something went wrong..please try again later", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
