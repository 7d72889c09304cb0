/*
 * Lists trains for a station, or between two stations, depending on the intent. An empty
 * station_dst asks the database for trains from station_src, and a non-empty one asks for trains
 * between station_src and station_dst. onCreate reads the extras and starts DatService, whose
 * background step fills dbList and whose UI-thread step builds a StationBTWAdapter_New with a flag
 * for the mode. A banner ad is visible only while a network is connected, and an interstitial is
 * requested the first time scrolling stops on the last row.
 */
package com.fennoren.indianofflinestationcodes;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.fennoren.indianofflinestationcodes.pojo.TdForSrcToDst;

import java.util.ArrayList;

public class StationListBTWActivity extends AppCompatActivity {
	private RecyclerView.LayoutManager mLayoutManager;
	private StationBTWAdapter_New mAdapter;
	RecyclerView mRecyclerView;
	AdRequest adRequest;
	TextView header;
	ArrayList<TdForSrcToDst> dbList;
	ProgressDialog loading_progress;
	boolean loading;
	/**
	 * These defaults survive only when the intent has no extras; otherwise the bundle overwrites
	 * all three.
	 */
	String src_station="7568",dst_station="8526",title ="OIRWSC";
	AssetDataBaseOpenHelper helpher;
	private InterstitialAd mInterstitialAd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stationslist_activity);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		AdView adView = (AdView) this.findViewById(R.id.adView);
        // Initiate a generic request to load it with an ad
        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        if(isConnectingToInternet()){
        	adView.setVisibility(View.VISIBLE);
        } else{
        	adView.setVisibility(View.GONE);
        }
		final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		header = (TextView) toolbar.findViewById(R.id.main_header);
		mRecyclerView = (RecyclerView) findViewById(R.id.recycleview);
		mRecyclerView.setHasFixedSize(true);
		// use a linear layout manager
		mLayoutManager = new LinearLayoutManager(StationListBTWActivity.this);
		mRecyclerView.setLayoutManager(mLayoutManager);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		Bundle bonud = getIntent().getExtras();
		if(bonud!=null){
			title = bonud.getString("title");
			header.setText(title);
			 src_station=bonud.getString("station_src");
			 // The key must be present, empty for single-station mode, because a missing key gives
			 // null and the equals call below would throw.
			 dst_station=bonud.getString("station_dst");
			 if(!dst_station.equals("")){
				 header.setTextSize(14);
			 }
		}
		helpher = new AssetDataBaseOpenHelper(this);
		dbList = new ArrayList<TdForSrcToDst>(); 
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
				overridePendingTransition( R.anim.right_slide_in, R.anim.right_slide_out);
			}
		});
		// The task runs after helpher and the empty dbList are ready, because the background step
		// and onPostExecute rely on both.
		new DatService().execute();
	}
	public void onBackPressed()
	{
		super.onBackPressed();
		finish();
		overridePendingTransition( R.anim.right_slide_in, R.anim.right_slide_out);
	}
	
 public class EndlessScrollListener extends RecyclerView.OnScrollListener {
		
	 	boolean flag=false;
	 	private RecyclerView listView;
	    public EndlessScrollListener(RecyclerView listView) {
	        this.listView = listView;
	    }
		@Override
		public void onScrollStateChanged(RecyclerView view, int scrollState) {
			LinearLayoutManager linearLayout = ((LinearLayoutManager) view.getLayoutManager());
	        int lastItem = linearLayout.findLastVisibleItemPosition();

	        // With 8 rows, coming to rest with position 7 visible triggers the interstitial. Once
	        // loading is set it blocks repeats for the rest of the screen's life, unless something
	        // clears it.
	        if (scrollState == RecyclerView.SCROLL_STATE_IDLE && lastItem==listView.getAdapter().getItemCount()-1 && !loading) {
	        	MyApplication.getInstance().showInterstitial();
	        	loading = true;
	        }
			
		}
		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			
		}
	 
}
 
 public  class DatService extends AsyncTask<Void, Integer, Void>
	{
		@Override
		protected void onCancelled()
		{
			super.onCancelled();
		}
		@Override
		protected void onPreExecute()
		{
			loading_progress = new ProgressDialog(StationListBTWActivity.this);
			// The dialog cannot be cancelled, so the list screen stays blocked until onPostExecute
			// dismisses it.
			loading_progress.setCancelable(false);
			loading_progress.setMessage("Loading");
			loading_progress.show();
			
		}
		

		@SuppressLint("NewApi")
		@Override
		protected Void doInBackground(Void... params1)
		{
			// This uses the same emptiness test as onPostExecute, so the query chosen and the
			// adapter flag match.
			if(dst_station.equals("")){
				// Both casts need the helper to return an ArrayList at runtime; any other List
				// type throws ClassCastException on the background thread.
				dbList =(ArrayList<TdForSrcToDst>) helpher.getTrainfromStation(src_station);
			} else{
				dbList = (ArrayList<TdForSrcToDst>) helpher.getStationBetween(src_station, dst_station);
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result)
		{
			if(loading_progress!=null && loading_progress.isShowing()){
				loading_progress.dismiss();
			}
			// An empty result still gets an adapter and listener below; the toast only tells the
			// user nothing was found.
			if(dbList.size()== 0)
			{
             Toast.makeText(StationListBTWActivity.this, "No Trains Found..", Toast.LENGTH_SHORT).show();
			}
			// false marks single-station results and true marks results between two stations,
			// letting the adapter lay rows out for the matching query.
			if(dst_station.equals("")){
				mAdapter = new StationBTWAdapter_New(StationListBTWActivity.this, dbList,false);
			} else{
				mAdapter = new StationBTWAdapter_New(StationListBTWActivity.this, dbList,true);
			}
			
			mRecyclerView.setAdapter(mAdapter);
			mRecyclerView.addOnScrollListener(new EndlessScrollListener(mRecyclerView));
		}
	
		
	}
 /**
  * The loop stops at the first network in the CONNECTED state. A missing service or an empty array
  * gives false, which hides the banner.
  */
 public boolean isConnectingToInternet() {
		ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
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
  
}
