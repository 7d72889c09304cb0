/*
 * Fills a RecyclerView with train rows read from a list of string maps, in one of two modes chosen
 * by the type passed in. In "cancelled" mode each row shows the name, train type and time; any
 * other type shows start and scheduled times, train type and a red delay, each parsed through
 * Html.fromHtml. Tapping a train name logs an event, opens StationTimeTableActivity for that train
 * number and then makes an ad call.
 */
package com.fennoren.indianofflinestationcodes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class CancelledTrainAdapter extends RecyclerView.Adapter<CancelledTrainAdapter.ViewHolder> {
    /**
     * Each adapter keeps its own data and mode; its ViewHolders read type.
     */
    Context context;
    /**
     * Each map is one row; the keys read are name, trainnumber, traintype, traintime, starttime,
     * sechuledtime and delay, and a row without name fails on the replace call.
     */
    List<HashMap<String, String>> dbList;
    /**
     * Compared with equals, so it must not be null; only "cancelled" selects the short layout and
     * every other value selects the delay layout.
     */
    String type = "";
    Calendar calendar = Calendar.getInstance();

    /**
     * Keeps the list by reference, so later changes to it show once the caller notifies the
     * adapter.
     */
    CancelledTrainAdapter(Context context, List<HashMap<String, String>> dbList, String type) {
        this.context = context;
        this.dbList = dbList;
        this.type = type;

    }


    @Override
    public CancelledTrainAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the row root's XML layout attributes are not resolved
        // against the RecyclerView.
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cancelled_item_row, null);

        CancelledTrainAdapter.ViewHolder viewHolder = new CancelledTrainAdapter.ViewHolder(itemLayoutView);

        return viewHolder;
    }


    @Override
    public void onBindViewHolder(final CancelledTrainAdapter.ViewHolder holder, final int position) {
        // Icon and white background are set on every bind because recycled holders may carry state
        // from an earlier row.
        holder.tr_name.setCompoundDrawablesWithIntrinsicBounds(R.drawable.trainicon,0,0,0);
        holder.liveRL.setBackgroundColor(context.getResources().getColor(R.color.white));
        // Strips U+FFFD, the Unicode replacement character, from the name; the same cleaned name
        // is sent as the title when the row is tapped.
        holder.tr_name.setText(dbList.get(position).get("name").replace("\uFFFD", ""));
        if (type.equals("cancelled")) {
            holder.ar_time.setText("Train Type: " + dbList.get(position).get("traintype"));
            holder.dp_time.setText("Time: " + dbList.get(position).get("traintime"));
        } else {
            // Html.fromHtml interprets any markup in the values, so tags inside starttime or delay
            // render as formatting rather than text.
            holder.ar_time.setText(Html.fromHtml("Start: " + dbList.get(position).get("starttime")));
            holder.dp_time.setText(Html.fromHtml("Scheduled: " + dbList.get(position).get("sechuledtime")));
            holder.delayArr.setText(Html.fromHtml("Train Type: " + dbList.get(position).get("traintype")));
            holder.delayDept.setText(Html.fromHtml("Delay: " + dbList.get(position).get("delay")));
            // Red is set on each bind in this branch only; holders in cancelled mode keep the
            // delay views hidden, so their color does not matter there.
            holder.delayDept.setTextColor(context.getResources().getColor(R.color.red));
        }
        // A new listener is set on each bind, replacing the one from the holder's previous row;
        // position is captured as bound, so it indexes the row shown at bind time.
        holder.tr_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().trackEvent("TrainsActivity", "TrainsAdapter", dbList.get(position).get("trainnumber") + " | " + dbList.get(position).get("name") + " | page event");
                Intent intent = new Intent(context, StationTimeTableActivity.class);
                intent.putExtra("trainnumber", dbList.get(position).get("trainnumber"));
                intent.putExtra("title", dbList.get(position).get("name").replace("\uFFFD", ""));
                // The cast below needs the context to be an Activity; any other Context type
                // throws ClassCastException.
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.left_slide_in,
                        R.anim.left_slide_out);
                MyApplication.getInstance().showAds();
            }
        });

    }


    @Override
    public int getItemCount() {
        // Reads the list's current size; a null list throws here.
        return dbList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView ar_time, dp_time, tr_name, delayArr, delayDept;
        public RelativeLayout liveRL;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            tr_name = (TextView) itemLayoutView.findViewById(R.id.trname);
            ar_time = (TextView) itemLayoutView.findViewById(R.id.arrtime);
            dp_time = (TextView) itemLayoutView.findViewById(R.id.depttime);
            delayArr = (TextView) itemLayoutView.findViewById(R.id.delayArr);
            delayDept = (TextView) itemLayoutView.findViewById(R.id.delayDept);
            // Visibility is decided once per holder from the adapter's type, not on each bind. A
            // holder created in "cancelled" mode keeps these views hidden.
            if (type.equals("cancelled")) {
                delayArr.setVisibility(View.GONE);
                delayDept.setVisibility(View.GONE);
            }
            liveRL = (RelativeLayout) itemLayoutView.findViewById(R.id.liveRL);

        }
    }

    /**
     * Fades the view from invisible to visible over 300 ms after a 20 ms offset, then reverses and
     * repeats without end, giving a blink that lasts until the animation is cleared.
     */
    public void blinkText(TextView tv) {
        Animation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(300); //You can manage the time of the blink with this parameter
        anim.setStartOffset(20);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);
        tv.startAnimation(anim);
    }


}
