/*
 * Shows each Train as one text row in a RecyclerView. Tapping a row looks up the Train at that
 * layout position in the same list, logs an analytics event and opens StationTimeTableActivity for
 * the train number.
 */
package com.fennoren.indianofflinestationcodes;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TrainsAdapter extends
        RecyclerView.Adapter<TrainsAdapter.ViewHolder> {
    /**
     * Each adapter keeps its own list and context; its ViewHolders read them for row clicks.
     */
    List<Train> dbList = new ArrayList<Train>();
    Context context;

    /**
     * Keeps the caller's list object itself, so rows that TrainsActivity appends to it show up
     * after notifyDataSetChanged without a new adapter.
     */
    TrainsAdapter(Context context, List<Train> dbList) {
        this.context = context;
        this.dbList = dbList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.trains_item_row, null);

        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Joins number and name with a hyphen, for example 12345-Name.
        holder.name.setText(dbList.get(position).getTrainNumber() + "-" + dbList.get(position).getTrainName());
    }

    @Override
    public int getItemCount() {
        return dbList.size();
    }

    /**
     * Shows a titleless dialog with the given station's code and name; its OK button only
     * dismisses it.
     */
    private void stationcodePopupDialog(
            final StationCodes data) {
        final Dialog myDialog = new Dialog(context);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(R.layout.custom_alert_dialogue);
        myDialog.show();
        TextView stationcode = (TextView) myDialog
                .findViewById(R.id.station_code);
        TextView stationname = (TextView) myDialog
                .findViewById(R.id.station_name);
        stationcode.setText(data.getStationcode());
        stationname.setText(data.getStationname());
        Button btn_ok = (Button) myDialog.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });

    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView name;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            name = (TextView) itemLayoutView.findViewById(R.id.trname);
            itemLayoutView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The layout position indexes into this adapter's dbList.
                    int itemPosition = getLayoutPosition();
                    // The context given to the constructor must be an Activity, because it is cast
                    // here to start the next screen with a slide animation.
                    Activity activity = (Activity) context;
                    MyApplication.getInstance().trackEvent("TrainsActivity", "TrainsAdapter",
                            dbList.get(itemPosition).getTrainName() + " | " + dbList.get(itemPosition).getTrainNumber() + " | page event");
                    // Passes the train number and a "number - name" title to
                    // StationTimeTableActivity.
                    Intent i = new Intent(context, StationTimeTableActivity.class);
                    i.putExtra("trainnumber", dbList.get(itemPosition).getTrainNumber());
                    i.putExtra("title", dbList.get(itemPosition).getTrainNumber() + " - " + dbList.get(itemPosition).getTrainName());
                    activity.startActivity(i);
                    activity.overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out);
                    // showAds runs only after the next screen has been started.
                    MyApplication.getInstance().showAds();
                }
            });
        }

    }
}
