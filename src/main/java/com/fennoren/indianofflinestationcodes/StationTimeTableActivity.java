/*
 * Shows the timetable of one train as a vertical list of stops, read from the database by train
 * number. onCreate does everything synchronously: it reads the intent, logs a page event, queries
 * the stops and then, in database order, adds one row and one separator per stop to a
 * LinearLayout. The row's text views are held in shared fields that createlayoutInflater
 * overwrites, so each row must be inflated before its texts are set. A banner ad is visible only
 * while a network is connected.
 */
package com.fennoren.indianofflinestationcodes;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.List;

public class StationTimeTableActivity extends AppCompatActivity {
	AdRequest adRequest;
	public TextView header;
	LinearLayout mainLL;
	List<Stations> dbList;
	View dataView;
	public TextView stationname,ar_time,distance,dp_time,code;
	AssetDataBaseOpenHelper helpher;
	/**
	 * These defaults are used only when the intent has no extras.
	 */
	String  trainnumber = "12727",title ="OIRWSC";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timetable_activity);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		header = (TextView) toolbar.findViewById(R.id.main_header);
		AdView adView = (AdView) this.findViewById(R.id.adView);
        // Initiate a generic request to load it with an ad
        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        if(isConnectingToInternet()){
        	adView.setVisibility(View.VISIBLE);
        } else{
        	adView.setVisibility(View.GONE);
        }
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		Bundle bonud = getIntent().getExtras();
		if(bonud!=null){
			// The key must be present, or trim throws on null. trim drops surrounding spaces, so "
			// 12345 " becomes "12345" before the query.
			trainnumber = bonud.getString("trainnumber").trim();
			title = bonud.getString("title");
			header.setText(title);
		
		}
		
		
		helpher = new AssetDataBaseOpenHelper(this);
	    
		MyApplication.getInstance().trackEvent("StationTimeTableActivity", "TimeTable", trainnumber+" | page event");
		// This runs on the UI thread, and all rows are built right after it returns.
		dbList = helpher.getStationsByTrainNumber(trainnumber); 
		
		if(dbList.size()== 0)
		{
             Toast.makeText(StationTimeTableActivity.this, "No Stations Found..", Toast.LENGTH_SHORT).show();
		}
		mainLL = (LinearLayout) findViewById(R.id.listitemLL);
		for(int i=0;i<dbList.size();i++){
			createlayoutInflater();
			stationname.setText(dbList.get(i).getStationname());
			ar_time.setText(dbList.get(i).getTime());
			// The first stop shows Src in green and the last shows Dst in red in place of a halt.
			// A one-stop list shows only Src because i==0 is tested first. Middle stops show the
			// halt plus m, so 2 becomes "2m".
			if(i==0){
				dp_time.setText("Src");
				dp_time.setTextColor(getResources().getColor(R.color.green));
			} else if(i+1 == dbList.size()){
				dp_time.setText("Dst");
				dp_time.setTextColor(getResources().getColor(R.color.red));
			} else {
				dp_time.setText(dbList.get(i).getHalt()+"m");
			}
			// The distance is parsed as a float and truncated, so "104.8" shows 104. A non-numeric
			// value throws NumberFormatException and stops onCreate.
			distance.setText((int)Float.parseFloat(dbList.get(i).getDistance())+"");
			code.setText(dbList.get(i).getStationcode());
			View seprator_view = new View(this);
			// The separator spans the full width and is 2 pixels high.
			LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,2));
			seprator_view.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
			seprator_view.setLayoutParams(viewParams);
			// Each row is added before its separator, so a separator also follows the last stop.
			mainLL.addView(dataView);
			mainLL.addView(seprator_view);
		}
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
				overridePendingTransition( R.anim.right_slide_in, R.anim.right_slide_out);
			}
		});
	}
	public void onBackPressed()
	{
		super.onBackPressed();
		finish();
		overridePendingTransition( R.anim.right_slide_in, R.anim.right_slide_out);
	}
	@Override
	protected void onStop() {
		super.onStop();
		
	}
	
	/**
	 * Inflates a fresh timetable_item_row without a parent and rebinds the five shared text fields
	 * to its views. Earlier rows stay in mainLL; only the fields move on to the new row.
	 */
	private void createlayoutInflater()
	{
		dataView = getLayoutInflater().inflate(R.layout.timetable_item_row, null);
		stationname = (TextView)dataView.findViewById(R.id.stationname);
		ar_time = (TextView)dataView.findViewById(R.id.arrtime);
		distance = (TextView)dataView.findViewById(R.id.distance);
		dp_time = (TextView)dataView.findViewById(R.id.depttime);
		code = (TextView)dataView.findViewById(R.id.stationcode);
				
	}
	/**
	 * Returns true at the first network in the CONNECTED state, and false if the service is
	 * missing or none is connected; the result only sets the banner's visibility.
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
