/*
 * Lets the user pick a source and a destination station from two autocomplete fields, then opens
 * StationListBTWActivity for the pair. Each text change in a field runs a keyword search through
 * AssetDataBaseOpenHelper, builds a fresh AutoCompleteAdapter over the results and empties that
 * side's static station code. The find button reads the static codes and names. Both codes must be
 * non-empty and different before they are passed on as intent extras. An ad banner is loaded on
 * create and hidden when there is no connection.
 */
package com.fennoren.indianofflinestationcodes;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TimeTableBTWStationsActivity extends BaseActivity {


    private ImageView src_IV, dst_IV;
    private Button findtrains;
    boolean srcflag = true;
    /**
     * Private, and only ever set to true in this class, so each text change in either field runs a
     * new search in afterTextChanged.
     */
    private boolean shouldAutoComplete = true;
    /**
     * These are static, so they outlive this activity instance and are shared by every instance;
     * onCreate empties the codes. An empty code means no station has been picked from the list yet.
     */
    public static String src_stationcode = "", dst_stationcode = "", dst_name = "", src_name = "";

    AutoCompleteTextView src_autoCompleteTextView, dst_autoCompleteTextView;
    AutoCompleteAdapter src_adapter, dst_adatpter;
    AssetDataBaseOpenHelper helpher;
    /**
     * Holds the result rows of the latest source search. It is replaced, not refilled, on each
     * change, so the adapter built afterwards has to be handed the new list.
     */
    List<HashMap<String, String>> srcdbList;
    List<HashMap<String, String>> dstdbList;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.trainsbetweenstations;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow()
                .setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        AdView adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // The ad request is sent either way; only the banner's visibility follows connectivity.
        if (isConnectingToInternet()) {
            adView.setVisibility(View.VISIBLE);
        } else {
            adView.setVisibility(View.GONE);
        }
        tv_header.setText("Trains Between Two Stations");
        // Only the codes are reset here. The static names may still hold an earlier pick, but the
        // find button reads them only once both codes are non-empty.
        src_stationcode = "";
        dst_stationcode = "";
        helpher = new AssetDataBaseOpenHelper(this);
        srcdbList = new ArrayList<HashMap<String, String>>();
        dstdbList = new ArrayList<HashMap<String, String>>();
        src_autoCompleteTextView = (AutoCompleteTextView) findViewById(R.id.source);
        dst_autoCompleteTextView = (AutoCompleteTextView) findViewById(R.id.destination);
        src_IV = (ImageView)findViewById(R.id.src_clear);
        dst_IV = (ImageView)findViewById(R.id.dst_clear);
        findtrains = (Button) findViewById(R.id.findtrains);
        // Setting empty text goes through the source text watcher, which empties the source code
        // and hides this icon.
        src_IV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                src_autoCompleteTextView.setText("");
            }
        });

        dst_IV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dst_autoCompleteTextView.setText("");
            }
        });
        src_autoCompleteTextView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                shouldAutoComplete = true;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (shouldAutoComplete) {
                    srcdbList.clear();
                    // Any edit cancels an earlier pick: the code is emptied before the new search,
                    // so the find button refuses until a station is chosen again.
                    src_stationcode = "";
                    if (s.length() != 0) {
                        src_IV.setVisibility(View.VISIBLE);
                    } else {
                        src_IV.setVisibility(View.GONE);
                    }
                    // Single quotes, double quotes and percent signs are removed before the
                    // search, so typing Del'hi% searches for Delhi.
                    srcdbList = helpher.getStationNamesByKeywordNewSearch(s
                            .toString().replace("'", "").replace("\"", "")
                            .replace("%", ""));
                    // Unlike the destination adapter, this one is also given the destination
                    // field.
                    src_adapter = new AutoCompleteAdapter(
                            TimeTableBTWStationsActivity.this, R.id.source, srcdbList, "src", false,dst_autoCompleteTextView);
                    src_autoCompleteTextView.setAdapter(src_adapter);
                    src_adapter.notifyDataSetChanged();

                }
            }
        });

        dst_autoCompleteTextView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                shouldAutoComplete = true;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (shouldAutoComplete) {
                    dstdbList.clear();
                    // Same rule as the source side: a changed destination text empties the
                    // destination code until a station is picked again.
                    dst_stationcode = "";
                    if (s.length() != 0) {
                        dst_IV.setVisibility(View.VISIBLE);
                    } else {
                        dst_IV.setVisibility(View.GONE);
                    }
                    dstdbList = helpher.getStationNamesByKeywordNewSearch(s
                            .toString().replace("'", "").replace("\"", "")
                            .replace("%", ""));
                    dst_adatpter = new AutoCompleteAdapter(
                            TimeTableBTWStationsActivity.this, R.id.destination, dstdbList,
                            "dst", false);
                    dst_autoCompleteTextView.setAdapter(dst_adatpter);
                    dst_adatpter.notifyDataSetChanged();

                }
            }
        });

        findtrains.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(findtrains.getWindowToken(), 0);
                // Empty codes are checked first. Only when both are set does the equality check
                // give its own message.
                if (src_stationcode.equals("") || dst_stationcode.equals("")) {
                    Toast.makeText(
                            TimeTableBTWStationsActivity.this,
                            "Please select source and destination from list",
                            Toast.LENGTH_SHORT).show();
                } else if (src_stationcode.equals(dst_stationcode)) {
                    Toast.makeText(
                            TimeTableBTWStationsActivity.this,
                            "Source and Destination should be different",
                            Toast.LENGTH_SHORT).show();
                } else {
                    // Logs the pair by name, then hands the codes to StationListBTWActivity. The
                    // title puts the two names on separate lines.
                    MyApplication.getInstance().trackEvent(
                            "TimeTableBTWStationsActivity", "BTW",
                            src_name + " | " + dst_name + " | page event");
                    Intent resultsActivityIntent = new Intent(
                            TimeTableBTWStationsActivity.this,
                            StationListBTWActivity.class);
                    resultsActivityIntent.putExtra("station_src",
                            src_stationcode);
                    resultsActivityIntent.putExtra("station_dst",
                            dst_stationcode);
                    resultsActivityIntent.putExtra("title",
                            src_name + " \n" + dst_name);

                    startActivity(resultsActivityIntent);
                }
                // Runs after every branch, so showAds is called even when the input is rejected.
                MyApplication.getInstance().showAds();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.getInstance().trackScreenView("TimeTableBTWStations Activity");
    }
}
