/*
 * Feeds a RecyclerView with station rows, each showing the station name and code from the list
 * passed to the constructor. Tapping a row logs an event and opens StationListBTWActivity with
 * that station as the source and an empty destination, so the next screen lists only the trains
 * from that station. It then asks the application to show an ad. The adapter and every holder it
 * creates share one list and one context, so the context must be an Activity.
 */
package com.fennoren.indianofflinestationcodes;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

public class StationCodeAdapter extends RecyclerView.Adapter<StationCodeAdapter.ViewHolder>{
	/**
	 * Each ViewHolder click reads the list and context of its own adapter.
	 */
	List<StationCodes> dbList;
	Context context;
  	
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView  name;
        public TextView  code;
        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            name =  (TextView) itemLayoutView.findViewById(R.id.rvname);
            code= (TextView) itemLayoutView.findViewById(R.id.rvemail);

            // Opens the trains list of the clicked station
            itemLayoutView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// getLayoutPosition gives the row's index as it is currently laid out, and all
					// three lookups into dbList below use it. The constructor stores the caller's
					// list reference, so later changes to that list show up here.
					int itemPosition = getLayoutPosition();
					// The cast requires the constructor's context to be an Activity; any other
					// Context throws ClassCastException on the first tap.
					Activity activityObj = (Activity) context;
					MyApplication.getInstance().trackEvent("StationCodeActivity", "StationCodeAdapter", dbList.get(itemPosition).getStationname()+" | page event");
					Intent start_route = new Intent(context,StationListBTWActivity.class);
					start_route.putExtra("station_src",dbList.get(itemPosition).getId());
					// An empty destination makes StationListBTWActivity run the
					// trains-from-station query and build its adapter with the single-station
					// flag.
					start_route.putExtra("station_dst", "");
					
					// The title reads as code, a dash, then name: a station with code ABC and name
					// Alpha gives "ABC - Alpha".
					start_route.putExtra("title", dbList.get(itemPosition).getStationcode()+" - "+dbList.get(itemPosition).getStationname());
					activityObj.startActivity(start_route);
					activityObj.overridePendingTransition( R.anim.left_slide_in, R.anim.left_slide_out);
					MyApplication.getInstance().showAds();
				}
				
			});
           
        }
        
       
    }
    
     StationCodeAdapter(Context context,List<StationCodes> dbList) {
    	this.context = context;
        this.dbList = dbList;
    }

    @Override
    public StationCodeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_row, null);
        ViewHolder viewHolder = new ViewHolder(itemLayoutView);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(StationCodeAdapter.ViewHolder holder, int position) {
        holder.name.setText(dbList.get(position).getStationname());
        holder.code.setText(dbList.get(position).getStationcode());
    }

    @Override
    public int getItemCount() {
        // The row count follows dbList directly, so the list passed in must not be null.
        return dbList.size();
    }
    private void stationcodePopupDialog(StationCodes data)
	{
    	final Dialog myDialog = new Dialog(context);
		myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		myDialog.setContentView(R.layout.custom_alert_dialogue);
		myDialog.show();
		TextView stationcode,stationname;
		stationcode = (TextView)myDialog.findViewById(R.id.station_code);
		stationname = (TextView)myDialog.findViewById(R.id.station_name);
		stationcode.setText(data.getStationcode());
		stationname.setText(data.getStationname());
		Button btn_ok;
		btn_ok = (Button)myDialog.findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				myDialog.dismiss();
			}
		});
		
	}
}
