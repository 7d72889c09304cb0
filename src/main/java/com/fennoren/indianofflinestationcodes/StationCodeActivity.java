/*
 * Lists station codes from AssetDataBaseOpenHelper in a RecyclerView, loading the first page at
 * start and appending more when scrolling stops on the last row. A search field in the action bar
 * replaces the list with keyword matches on every text change, and it restores the first page when
 * the text becomes empty. dbList, mAdapter and the loading flag are shared by the text watcher,
 * the clear button and the scroll listener. While a keyword is entered, loading stays true, which
 * stops paging from appending unfiltered rows. A banner ad is shown only when a connection is
 * reported, and an interstitial is requested on every third page load.
 */
package com.fennoren.indianofflinestationcodes;

import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.List;

public class StationCodeActivity extends BaseActivity {


    RecyclerView mRecyclerView;

    AdRequest adRequest;

    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;

    /**
     * Both list queries go through this helper, which is created in onCreate before any listener
     * can run.
     */
    AssetDataBaseOpenHelper helpher;
    /**
     * Always the list the current mAdapter was built with: search replaces the two together, and
     * paging appends to this list in place.
     */
    List<StationCodes> dbList;
    String search_key ="";

    /**
     * The offset for the first page load; paging later passes the item count instead.
     */
    int page =0;
    EditText searchEditText;
    /**
     * True while keyword results are shown, which blocks the scroll listener from appending pages.
     */
    boolean loading;
    /**
     * Counts scroll-triggered page loads starting from 1, and drives how often the interstitial is
     * requested.
     */
    int notofscroll = 1;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.stationcodes_activity;
    }


    InterstitialAd mInterstitialAd;
    boolean adsflag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);



        AdView adView = (AdView) findViewById(R.id.adView);
        adRequest = new AdRequest.Builder().build();
        // The ad is always requested; only its visibility depends on isConnectingToInternet.
        adView.loadAd(adRequest);

        if(isConnectingToInternet()){
            adView.setVisibility(View.VISIBLE);
        }else {
            adView.setVisibility(View.GONE);
        }

        if(isConnectingToInternet()) {
            adView.setVisibility(View.VISIBLE);

        }else{
            adView.setVisibility(View.GONE);
        }

        helpher = new AssetDataBaseOpenHelper(this);

        // Loads the first page at offset 0.
        dbList = helpher.getNamesBySearchWithLimit(page);
        tv_header.setText("Station Codes");

        mRecyclerView = (RecyclerView) findViewById(R.id.recycleview);
        mRecyclerView.setHasFixedSize(true);

        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // specify an adapter
        mAdapter = new StationCodeAdapter(this, dbList);

        mRecyclerView.setAdapter(mAdapter);

        // Appends pages when scrolling settles on the last row.
        mRecyclerView.addOnScrollListener(new EndlessScrollListener(mRecyclerView));


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_second, menu);

        final MenuItem item = menu.findItem(R.id.action_search);
        // The search field and clear icon live in the search item's action view, so they exist
        // only after this method runs; onPrepareOptionsMenu checks for null for that reason.
        searchEditText = (EditText) MenuItemCompat.getActionView(item).findViewById(R.id.edittext);
        final ImageView clear = (ImageView) MenuItemCompat.getActionView(item).findViewById(R.id.clear);

        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the current list, then empties the field, which fires onTextChanged with
                // empty text and reloads the first page.
                dbList.clear();
                searchEditText.setText("");
                loading = false;
            }
        });

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);


                    // An empty submission keeps the previous search_key. The list itself is driven
                    // by the text watcher, not by this action.
                    if (searchEditText.getText().toString().length() != 0) {

                    search_key = searchEditText.getText().toString();}

                    handled = true;


                }
                return handled;
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.length() != 0) {
                    // Set before querying so the scroll listener cannot append unfiltered pages to
                    // the keyword results.
                    loading = true;
                    searchEditText.setCompoundDrawables(null, null, null, null);
                    clear.setVisibility(View.VISIBLE);
                    dbList.clear();

                    // Single quotes, double quotes and percent signs are removed before the
                    // keyword reaches the helper; for example, "O'Dell%" is searched as "ODell".
                    dbList = helpher.getStationNamesByKeyword(s.toString().replace("'","").replace("\"","").replace("%",""));

                    Log.e("size","size"+dbList.size());

                    // A new adapter is built on the new list so that dbList and mAdapter stay
                    // paired for paging.
                    mAdapter = new StationCodeAdapter(StationCodeActivity.this,dbList);

                    mRecyclerView.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();






                } else {

                    // Clearing the flag re-enables paging on the restored first page.
                    loading = false;
                    searchEditText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.search_icon, 0, 0, 0);
                    clear.setVisibility(View.GONE);

                    dbList.clear();

                    // Returns to the first page at offset 0, as in onCreate.
                    dbList = helpher.getNamesBySearchWithLimit(0);

                    mAdapter = new StationCodeAdapter(StationCodeActivity.this,dbList);

                    mRecyclerView.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

         MenuItemCompat.setOnActionExpandListener(menu.findItem(R.id.action_search),
            new MenuItemCompat.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {

                    searchEditText.requestFocus();
                    // The soft keyboard is forced open only when the field accepts focus.
                    if (searchEditText.requestFocus()) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    }

                    return true;
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {

                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

                    // Emptying the field on collapse runs the watcher's empty branch, which
                    // restores the unfiltered first page.
                    if (searchEditText.getText().toString().length() != 0 ) {
                        searchEditText.setText("");
                    }
                    return true;
                }
            });

        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        if (searchEditText != null) {
            searchEditText.setFocusable(true);
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // HIDE_IMPLICIT_ONLY hides the keyboard only if it was not shown explicitly.
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.getInstance().trackScreenView("StationCode Activity");
    }


    public class EndlessScrollListener extends RecyclerView.OnScrollListener {
        private RecyclerView listView;
        boolean flag = false;

        public EndlessScrollListener(RecyclerView listView) {
            this.listView = listView;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        }

        @Override
        public void onScrollStateChanged(RecyclerView view, int scrollState) {
            // Relies on the LinearLayoutManager set in onCreate.
            LinearLayoutManager layoutManager = (LinearLayoutManager) view.getLayoutManager();
            int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();


            // when scrolling stops at the last item, load the next page
            if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                // Loads only when the last row is visible and no keyword search is active. With an
                // empty list, findLastVisibleItemPosition returns NO_POSITION (-1), which equals 0
                // - 1, so an idle scroll loads from offset 0.
                if (lastVisiblePosition == listView.getAdapter().getItemCount() - 1 && !loading) {


                    // notofscroll is checked before it is incremented, so the interstitial is
                    // requested on the 3rd, 6th, 9th load and so on, provided adsflag is false.
                    if (!(notofscroll <= 2) && notofscroll % 3 == 0&& !adsflag) {
                        MyApplication.getInstance().showInterstitial();
                    }
                    notofscroll++;
                    // The query below runs synchronously on this thread, so this set and the reset
                    // after it bracket a single call.
                    loading = true;
                    // The current item count is passed where onCreate passed page 0, so each call
                    // asks for the rows after those already shown.
                    List<StationCodes> dbListTemp = helpher.getNamesBySearchWithLimit(listView.getAdapter().getItemCount());
                    for (int j = 0; j < dbListTemp.size(); j++) {
                        // Rows are appended in place to the list mAdapter was built with, so one
                        // notifyDataSetChanged refreshes the view.
                        dbList.add(dbListTemp.get(j));
                    }
                    mAdapter.notifyDataSetChanged();

                    loading = false;


                }
            }

        }

    }

}
