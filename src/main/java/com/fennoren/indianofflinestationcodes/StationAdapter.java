/*
 * Binds a list of StationsPoints into a RecyclerView, one row per train showing number-name,
 * arrival, departure and running day. onCreateViewHolder inflates the shared stationslist_item_row
 * layout, and the ViewHolder caches its four TextViews and attaches the click handling, while
 * onBindViewHolder only writes text. A tap logs an analytics event, opens StationTimeTableActivity
 * for that train with a slide transition, and then asks the application to show ads. The adapter
 * keeps the caller's list object itself, so the caller must notify the adapter after changing it.
 */
package com.fennoren.indianofflinestationcodes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class StationAdapter extends RecyclerView.Adapter<StationAdapter.ViewHolder> {

    /**
     * Each adapter keeps its own list and context; its ViewHolder's click handler reads them from
     * here.
     */
    List<StationsPoints> dbList;
    Context context;

    /**
     * The context is cast to Activity when a row is tapped, so it must be an Activity; any other
     * Context makes the click throw ClassCastException.
     */
    StationAdapter(Context context, List<StationsPoints> dbList) {
        this.context = context;
        this.dbList = dbList;
    }

    @Override
    public StationAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // No parent is passed to inflate, so the row is not attached here; RecyclerView adds it
        // when laying out.
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.stationslist_item_row, null);

        // create ViewHolder
        StationAdapter.ViewHolder viewHolder = new StationAdapter.ViewHolder(itemLayoutView);
        return viewHolder;

    }

    @Override
    public void onBindViewHolder(StationAdapter.ViewHolder holder, final int position) {
        holder.tr_name.setText(dbList.get(position).getTrainnumber()+"-" + dbList.get(position).getTrain_name());

        holder.ar_time.setText("ARR: "+  dbList.get(position).getTime());
        holder.dp_time.setText("DEP: "+  dbList.get(position).getDp_time());
        holder.runningstaus.setText("STATUS: "+  dbList.get(position).getRunning_day());
    }

    @Override
    public int getItemCount() {
        // The row count follows the list's current size, so added or removed items appear only
        // after the adapter is notified.
        return dbList.size();
    }

    // holds references to the views of each RecyclerView item
    public class ViewHolder extends RecyclerView.ViewHolder {



         public TextView tr_name,ar_time,dp_time,runningstaus;

        /**
         * Views are looked up once per holder; because RecyclerView reuses holders across
         * positions, the listener reads the position at tap time instead of capturing one here.
         */
        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            tr_name = (TextView) itemLayoutView.findViewById(R.id.trname);
            ar_time = (TextView) itemLayoutView.findViewById(R.id.arrtime);
            dp_time = (TextView) itemLayoutView.findViewById(R.id.depttime);
            runningstaus = (TextView) itemLayoutView.findViewById(R.id.runningstatus);


            itemLayoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The layout position indexes this adapter's list, so it must match the list the
                // rows were bound from.
                final int itemPosition = getLayoutPosition();
                Activity activity = (Activity) context;
                // The analytics label is "number | name | page event", built from the tapped row.
                MyApplication.getInstance().trackEvent("StationListActivity", "StationAdapter", dbList.get(itemPosition).getTrainnumber()+" | "+  dbList.get(itemPosition).getTrain_name() + " | " + "page event");


                Intent intent = new Intent(context, StationTimeTableActivity.class);
                // The timetable screen gets the train number under "trainnumber" and a "number -
                // name" string under "title".
                intent.putExtra("trainnumber",  dbList.get(itemPosition).getTrainnumber());
                intent.putExtra("title", dbList.get(itemPosition).getTrainnumber() + " - " + dbList.get(itemPosition).getTrain_name());
                activity.startActivity(intent);

                // The transition override follows startActivity so that it applies to this launch.
                activity.overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out);
                MyApplication.getInstance().showAds();

            }
        });

    }


}


}
