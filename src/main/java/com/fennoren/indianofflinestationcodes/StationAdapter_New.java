/*
 * Shows TdForSrcToDst records in a RecyclerView using the same row layout as the other station
 * adapters. Train number and name come from each record's nested train details, and the arrival,
 * departure and halt values come from the record itself. The ViewHolder caches four TextViews and
 * handles taps, while onBindViewHolder only writes text. A tap opens StationTimeTableActivity for
 * the row's train with a slide transition and then asks the application to show ads, without
 * logging an analytics event.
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

import com.fennoren.indianofflinestationcodes.pojo.TdForSrcToDst;

import java.util.List;

public class StationAdapter_New extends RecyclerView.Adapter<StationAdapter_New.ViewHolder> {

    /**
     * Each adapter's own list and context are what its rows' click handlers use.
     */
    List<TdForSrcToDst> dbList;
    Context context;

    /**
     * The context must be an Activity, since the click handler casts it before launching.
     */
    StationAdapter_New(Context context, List<TdForSrcToDst> dbList) {
        this.context = context;
        this.dbList = dbList;
    }

    @Override
    public StationAdapter_New.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.stationslist_item_row, null);

        // create ViewHolder
        StationAdapter_New.ViewHolder viewHolder = new StationAdapter_New.ViewHolder(itemLayoutView);
        return viewHolder;

    }

    @Override
    public void onBindViewHolder(StationAdapter_New.ViewHolder holder, final int position) {
        // getTrainDetails() is read for every row, so each record must carry train details for
        // binding to succeed.
        holder.tr_name.setText(dbList.get(position).getTrainDetails().getTrainNO()+"-" + dbList.get(position).getTrainDetails().getTrainName());

        holder.ar_time.setText("ARR: "+  dbList.get(position).getArr_time());
        holder.dp_time.setText("DEP: "+  dbList.get(position).getDept_time());
        // The status slot shows the halt value here, not running days.
        holder.runningstaus.setText("STATUS: "+  dbList.get(position).getHalt());
    }

    @Override
    public int getItemCount() {
        // The count tracks the caller's list directly, because the adapter stores no copy.
        return dbList.size();
    }

    // holds references to the views of each RecyclerView item
    public class ViewHolder extends RecyclerView.ViewHolder {



         public TextView tr_name,ar_time,dp_time,runningstaus;

        /**
         * Lookups happen once per holder, and the listener below resolves the row at tap time
         * because holders are reused.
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
                Intent intent = new Intent(context, StationTimeTableActivity.class);
                // The extras use the same keys as the other adapters: "trainnumber", and a "number
                // - name" string under "title".
                intent.putExtra("trainnumber",  dbList.get(itemPosition).getTrainDetails().getTrainNO());
                intent.putExtra("title", dbList.get(itemPosition).getTrainDetails().getTrainNO() + " - " + dbList.get(itemPosition).getTrainDetails().getTrainName());
                activity.startActivity(intent);

                // Called after startActivity so the slide applies to this launch.
                activity.overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out);
                MyApplication.getInstance().showAds();

            }
        });

    }


}


}
