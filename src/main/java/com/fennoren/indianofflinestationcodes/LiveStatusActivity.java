/*
 * Lets the user pick a train from an offline autocomplete list and a day from a spinner, then
 * opens LiveStatusListActivity with both. Each edit of the train field clears src_name and
 * rebuilds a LiveAutoCompleteAdapter from AssetDataBaseOpenHelper.getTrainNamesByKeywordSearch.
 * The button proceeds only when src_name is non-empty and the spinner is not on its first entry.
 * The train number passed on is the text of src_name before its first hyphen.
 */
package com.fennoren.indianofflinestationcodes;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LiveStatusActivity extends BaseActivity {
    private ImageView src_IV;
    public Spinner days;
    AssetDataBaseOpenHelper helpher;
    AutoCompleteTextView src_autoCompleteTextView;
    /**
     * Public and static, so it outlives the activity. onCreate resets it, every edit clears it,
     * and the button requires it to be non-empty.
     */
    public static String src_name = "";
    List<HashMap<String, String>> srcdbList;
    LiveAutoCompleteAdapter src_adapter;
    /**
     * onTextChanged sets this to true before each afterTextChanged call, which rebuilds
     * suggestions only while it is true.
     */
    private boolean shouldAutoComplete = true;
    boolean srcflag = true;
    private Button getlivestatus;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.livestatus;
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        AdView adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // The banner request is sent either way; connectivity only decides whether the banner is
        // shown or set to GONE.
        if (isConnectingToInternet()) {
            adView.setVisibility(View.VISIBLE);

        } else
            adView.setVisibility(View.GONE);


        tv_header.setText("Spot Your Train");
        // A train picked on an earlier visit is not this visit's choice.
        src_name = "";
        // One helper serves every keystroke lookup below.
        helpher = new AssetDataBaseOpenHelper(this);

        srcdbList = new ArrayList<>();
        src_autoCompleteTextView = (AutoCompleteTextView) findViewById(R.id.trainnumber);
        src_IV = (ImageView) findViewById(R.id.src_clear);
        getlivestatus = (Button) findViewById(R.id.getlivestatus);
        days = (Spinner) findViewById(R.id.day);
        // Preselects the fourth entry, so the default choice passes the check that rejects
        // position 0.
        days.setSelection(3);



        src_IV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Emptying the field fires the TextWatcher, which hides this button and clears
                // src_name.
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
                    srcdbList.clear();
                    // Any edit voids the earlier choice of train.
                    src_name = "";
                    if (s.length() != 0)
                        src_IV.setVisibility(View.VISIBLE);
                    else
                        src_IV.setVisibility(View.GONE);
                    // Single quotes, double quotes and percent signs are stripped before the
                    // lookup. For example, 12'3% searches for 123.
                    srcdbList = helpher.getTrainNamesByKeywordSearch(s.toString().replace("'", "").replace("\"", "").replace("%", ""));
                    // A new adapter wraps the list object the helper just returned, on every
                    // keystroke.
                    src_adapter = new LiveAutoCompleteAdapter(LiveStatusActivity.this, R.id.trainnumber, srcdbList, "src", true);
                    src_autoCompleteTextView.setAdapter(src_adapter);
                    src_adapter.notifyDataSetChanged();
                }
            }
        });
        getlivestatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the soft keyboard before any toast or screen change.
                imm.hideSoftInputFromWindow(getlivestatus.getWindowToken(), 0);

                if (!src_name.equals("")) {
                    // Position 0 is treated as no day chosen.
                    if (days.getSelectedItemPosition() == 0) {

                        Toast.makeText(LiveStatusActivity.this, "Please select day", Toast.LENGTH_SHORT).show();

                    } else {
                        MyApplication.getInstance().trackEvent("LiveStatus", "Live", src_name + " | page event");
                        Intent intent = new Intent(LiveStatusActivity.this, LiveStatusListActivity.class);
                        intent.putExtra("title", src_name);
                        // Keeps the text before the first hyphen, trimmed. For example, "12345 -
                        // Some Express" gives "12345".
                        intent.putExtra("number", src_name.substring(0, src_name.indexOf("-")).trim());
                        // Passes the selected item's text, not its position.
                        intent.putExtra("day", days.getSelectedItem().toString());

                        startActivity(intent);
                    }


                } else
                    Toast.makeText(LiveStatusActivity.this, "Please select train from list", Toast.LENGTH_SHORT).show();

                // Runs on every click, including clicks rejected by the checks above.
                MyApplication.getInstance().showAds();

            }
        });
    }



    @Override
    protected void onResume() {
        super.onResume();
        // Counts a screen view on every resume, including returns from the list screen.
        MyApplication.getInstance().trackScreenView("LiveStatus Activity");
    }


}
