/*
 * Lists TrainAtMyStoppage records in a RecyclerView, each row showing number-name, a departure
 * time, a destination arrival time and a status. Rows reuse the stationslist_item_row layout. The
 * ViewHolder caches the TextViews and owns the click handling, while onBindViewHolder only fills
 * in text. A tap logs an analytics event under StationListBTWActivity, opens
 * StationTimeTableActivity for that train with a slide transition, and then requests ads.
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

public class StationBTWAdapter extends RecyclerView.Adapter<StationBTWAdapter.ViewHolder> {

    /**
     * Each adapter's own; the click handler reads the list and context of its adapter.
     */
    List<TrainAtMyStoppage> dbList;
    Context context;


    /**
     * The context must be an Activity for a tap to work, because onClick casts it.
     */
    StationBTWAdapter(Context context, List<TrainAtMyStoppage> dbList) {
        this.context = context;
        this.dbList = dbList;
    }

    @Override
    public StationBTWAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.stationslist_item_row, null);

        // create ViewHolder
        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        return viewHolder;

    }

    @Override
    public void onBindViewHolder(StationBTWAdapter.ViewHolder holder, final int position) {
        holder.tr_name.setText(dbList.get(position).getTrainNo() + "-" + dbList.get(position).getTrainName());
        // The departure from getStartTime goes into the view with id arrtime, and the arrival from
        // getDestTime goes into depttime, so the first time slot reads DEP and the second reads
        // ARR.
        holder.ar_time.setText("DEP: " + dbList.get(position).getStartTime());
        holder.dp_time.setText("ARR: " + dbList.get(position).getDestTime());
        // getStatus fills the status slot as given, with only a "STATUS: " prefix added.
        holder.runningstaus.setText("STATUS: " + dbList.get(position).getStatus());

    }

    @Override
    public int getItemCount() {
        // The size is read from the caller's list on every call, so changes show only after the
        // caller notifies the adapter.
        return dbList.size();
    }

    // holds references to the views of each RecyclerView item
    public class ViewHolder extends RecyclerView.ViewHolder {


        public TextView tr_name, ar_time, dp_time, runningstaus;

        /**
         * Holders are reused across positions, so the views are found once here and the position
         * is read inside onClick.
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
                    // The layout position indexes this adapter's list, which must match the one the
                    // rows were bound from.
                    final int itemPosition = getLayoutPosition();
                    Activity activity = (Activity) context;
                    // The event label is "number | name | page event" for the tapped row.
                    MyApplication.getInstance().trackEvent("StationListBTWActivity", "StationBTWAdapter", dbList.get(itemPosition).getTrainNo()+" | "+  dbList.get(itemPosition).getTrainName() + " | " + "page event");


                    Intent intent = new Intent(context, StationTimeTableActivity.class);
                    // The train number keys the timetable screen, and the title joins number and
                    // name with " - ".
                    intent.putExtra("trainnumber", dbList.get(itemPosition).getTrainNo());
                    intent.putExtra("title", dbList.get(itemPosition).getTrainNo() + " - " + dbList.get(itemPosition).getTrainName());

                    activity.startActivity(intent);

                    // This must come after startActivity for the slide to apply to this launch.
                    activity.overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out);
                    MyApplication.getInstance().showAds();

                }
            });

        }


    }
}
