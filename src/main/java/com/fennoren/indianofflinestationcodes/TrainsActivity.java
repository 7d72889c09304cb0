/*
 * Lists all trains from the bundled database in a RecyclerView, loading them page by page as the
 * user scrolls, and switches to a keyword search typed into an action-bar box. DatService is the
 * only loader. With an empty search_key and count 0 it replaces dbList with the first page under a
 * blocking dialog. With a larger count it appends the next page under a small progress bar. With a
 * keyword it replaces dbList with the matches. The scroll listener and the search box share
 * search_key, scrollflag and loading to decide when another page may be fetched, and the adapter
 * wraps the same dbList.
 */
package com.fennoren.indianofflinestationcodes;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

public class TrainsActivity extends BaseActivity {

    private RecyclerView.Adapter mAdapter;
    AssetDataBaseOpenHelper helpher;
    List<Train> dbList;
    EditText searchEditText;
    private RecyclerView.LayoutManager mLayoutManager;
    RecyclerView mRecyclerView;
    AdRequest adRequest;
    InterstitialAd mInterstitialAd;

    private ProgressBar pbr;
    ProgressDialog loading_progress;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.stationcodes_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        tv_header.setText("All Trains List");
        helpher = new AssetDataBaseOpenHelper(this);
        dbList = new ArrayList<Train>();
        AdView adView = (AdView) findViewById(R.id.adView);
        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        if (isConnectingToInternet()) {
            adView.setVisibility(View.VISIBLE);
        } else {
            adView.setVisibility(View.GONE);
        }
        pbr = (ProgressBar) findViewById(R.id.load_progress);

        pbr.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycleview);

        mRecyclerView.setHasFixedSize(true);

        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addOnScrollListener(new EndlessScrollListener(mRecyclerView));
        new DatService(0).execute();
    }

    /**
     * Empty means browse mode with paging; any other value makes DatService run a keyword search
     * instead.
     */
    String search_key = "";
    int page = 0;
    /**
     * scrollflag allows paging and is false while a search is shown. loading is true from the
     * start of a page append until its results are posted, which blocks a second append.
     */
    boolean scrollflag = true, loading, adsflag;
    /**
     * Counts scroll-triggered loads, starting at 1 and checked before it is incremented.
     */
    int notofscroll = 1;

    /**
     * Fetches the next page only when scrolling comes to rest with the adapter's last row visible.
     */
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
            LinearLayoutManager layoutManager = (LinearLayoutManager) view.getLayoutManager();
            int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();


            if (scrollState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition == listView.getAdapter().getItemCount() - 1 && (scrollflag && !loading)) {

                // show an interstitial on every third page load
                if (notofscroll > 2 && (notofscroll % 3) == 0 && adsflag == false) {
                    // notofscroll reads 1, 2 and 3 on the first three loads, and only 3 passes,
                    // then 6, 9 and so on.
                    MyApplication.getInstance().showInterstitial();
                }

                notofscroll++;
                // The offset for the next page is the number of rows already shown: with 50 rows
                // loaded this runs DatService(50), which appends.
                page = listView.getAdapter().getItemCount();
                new DatService(page).execute();
            }
        }
    }

    /**
     * Runs one load. count 0 starts over and a larger count appends after that many rows; in
     * search mode count is ignored and the matches replace the list.
     */
    public class DatService extends AsyncTask<Void, Integer, Void> {
        int count = 0;

        public DatService(int count) {
            this.count = count;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();

        }

        @Override
        protected void onPreExecute() {
            // In search mode no progress indicator is shown at all.
            if (search_key.equals("")) {
                if (count == 0) {
                    // A fresh load resets loading so that paging is not left blocked by an earlier
                    // append.
                    loading = false;
                    loading_progress = new ProgressDialog(TrainsActivity.this);
                    loading_progress.setCancelable(false);
                    loading_progress.setMessage("Loading");
                    loading_progress.show();
                    pbr.setVisibility(View.GONE);
                } else {
                    loading = true;
                    pbr.setVisibility(View.VISIBLE);
                }
            }


        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... params) {
            if (search_key.equals("")) {
                if (count == 0) {
                    // Assigns a new list object, so onPostExecute must build a new adapter around
                    // it rather than notify the old one.
                    dbList = helpher.getTrainNamesBySearchWithLimit(count);

                } else {
                    // Appends into the list the current adapter already wraps, so notifying it is
                    // enough afterwards.
                    List<Train> dbListTemp = helpher.getTrainNamesBySearchWithLimit(count);
                    for (int j = 0; j < dbListTemp.size(); j++) {
                        dbList.add(dbListTemp.get(j));
                    }


                }
            } else {

                // Search results replace the list. Quotes and percent signs are stripped from the
                // keyword first, as in the station search.
                dbList = helpher
                        .getTrainNamesByKeyword(search_key.replace("'", "")
                                .replace("\"", "").replace("%", ""));

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (search_key.equals("")) {
                if (count == 0) {

                    if (loading_progress != null && loading_progress.isShowing())
                        loading_progress.dismiss();
                } else {
                    pbr.setVisibility(View.GONE);
                }
            }
            if (dbList.size() == 0)
                Toast.makeText(TrainsActivity.this,
                        "No Trains Found..", Toast.LENGTH_SHORT).show();
            // count 0 covers both a first page and a search, whose lists are new objects. Only
            // appends reuse the adapter and clear loading.
            if (count == 0) {
                mAdapter = new TrainsAdapter(TrainsActivity.this, dbList);
                mRecyclerView.setAdapter(mAdapter);
            } else {
                loading = false;
                mAdapter.notifyDataSetChanged();

            }
        }
    }

    @Override
    @TargetApi(11)
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_second, menu);
        MenuItem item = menu.findItem(R.id.action_search);

        searchEditText = (EditText) MenuItemCompat.getActionView(item)
                .findViewById(R.id.edittext);

        final ImageView clear = (ImageView) MenuItemCompat.getActionView(item).findViewById(
                R.id.clear);
        // Emptying the text goes through the text watcher, which returns to browse mode and
        // reloads the first page.
        clear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                scrollflag = true;
                dbList.clear();
                searchEditText.setText("");
            }
        });

        searchEditText
                .setOnEditorActionListener(new OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                                                  KeyEvent event) {
                        boolean handled = false;
                        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                            // The search itself is started by the text watcher on each change;
                            // this only hides the keyboard and records a non-empty key.
                            if (searchEditText.getText().toString().length() != 0) {
                                search_key = searchEditText.getText().toString();
                            }

                            handled = true;
                        }
                        return handled;

                    }
                });

        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Each keystroke with text left clears the list, stops paging and starts a keyword
                // load with count 0.
                if (s.length() != 0) {
                    scrollflag = false;
                    searchEditText.setCompoundDrawables(null, null, null, null);
                    clear.setVisibility(View.VISIBLE);
                    dbList.clear();
                    // Needs mAdapter to have been set by an earlier load's onPostExecute.
                    mAdapter.notifyDataSetChanged();
                    search_key = s.toString();

                    new DatService(0)
                            .execute();

                } else {
                    // An emptied box returns to browse mode and reloads from the first page.
                    search_key = "";
                    scrollflag = true;
                    searchEditText.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.search_icon, 0, 0, 0);
                    clear.setVisibility(View.GONE);
                    dbList.clear();
                    mAdapter.notifyDataSetChanged();
                    new DatService(0).execute();

                }

            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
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

                        // requestFocus is called twice; the second call's result decides whether
                        // the keyboard is forced open.
                        if (searchEditText.requestFocus()) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                        }
                        return true; // Return true to expand action view
                    }

                    @Override
                    public boolean onMenuItemActionCollapse(MenuItem item) {

                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                        // Only non-empty text is cleared, since setText fires the watcher, which
                        // would otherwise reload the whole list even when nothing was searched.
                        if (searchEditText.getText().toString().length() != 0) {
                            searchEditText.setText("");
                        }
                        return true; // Return true to collapse action view
                    }
                });


        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // searchEditText is set in onCreateOptionsMenu, so this skips the keyboard call until the
        // menu exists.
        if (searchEditText != null) {
            searchEditText.setFocusable(true);

            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.getInstance().trackScreenView("Trains Activity");
    }
}
