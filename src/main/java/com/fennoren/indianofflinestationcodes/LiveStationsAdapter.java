/*
 * Binds the train rows built by LiveStations.DatService to the livestatus_item_row layout, one row
 * per map in dbList. Each row shows the train name, scheduled arrival and departure, and two
 * expected-time lines. Tapping the name opens StationTimeTableActivity for that train. The adapter
 * only reads dbList, so the list given to the constructor sets both the row count and the content.
 */
package com.fennoren.indianofflinestationcodes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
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

public class LiveStationsAdapter extends RecyclerView.Adapter<LiveStationsAdapter.ViewHolder> {

    /**
     * Each adapter keeps its own list and context.
     */
    List<HashMap<String, String>> dbList;
    /**
     * Must be an Activity, because the click handler casts it to call overridePendingTransition.
     * It also supplies resources and startActivity.
     */
    Context context;

    Calendar calendar = Calendar.getInstance();


    LiveStationsAdapter(Context context, List<HashMap<String, String>> dbList) {
        this.context = context;
        // Keeps the list reference it is given; the rows follow that list object.
        this.dbList = dbList;
    }

    /**
     * Looks up the row's views once per inflated row, so later binds reuse them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tr_name, ar_time, dp_time,delayArr, delayDept;
        public RelativeLayout liveRL;


        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            tr_name = (TextView) itemLayoutView.findViewById(R.id.trname);
            ar_time = (TextView) itemLayoutView.findViewById(R.id.arrtime);
            dp_time = (TextView) itemLayoutView.findViewById(R.id.depttime);
            delayArr = (TextView) itemLayoutView.findViewById(R.id.delayArr);
            delayDept = (TextView) itemLayoutView.findViewById(R.id.delayDept);
            liveRL = (RelativeLayout) itemLayoutView.findViewById(R.id.liveRL);

        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.livestatus_item_row, null);

        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Recycled holders may carry another row's state, so the icon and background are set again
        // on every bind.
        holder.tr_name.setCompoundDrawablesWithIntrinsicBounds(R.drawable.trainicon, 0, 0, 0);
        holder.liveRL.setBackgroundColor(context.getResources().getColor(R.color.white));
        holder.tr_name.setText(dbList.get(position).get("name"));
        holder.ar_time.setText("ARR: "+dbList.get(position).get("at"));
        holder.dp_time.setText("DEP: "+dbList.get(position).get("dt"));
        // Each server value is HTML-escaped before Html.fromHtml, so it shows as plain text. The
        // line reads "D A: " followed by the eat value, with the dat value in parentheses.
        holder.delayArr.setText(Html.fromHtml("D A: "+ TextUtils.htmlEncode(dbList.get(position).get("eat"))+" ("+TextUtils.htmlEncode(dbList.get(position).get("dat"))+")"));
        // Same layout as the line above, using edt, again with the dat value in parentheses.
        holder.delayDept.setText(Html.fromHtml("D D: "+ TextUtils.htmlEncode(dbList.get(position).get("edt"))+" ("+TextUtils.htmlEncode(dbList.get(position).get("dat"))+")"));


        // A fresh listener is attached on every bind. It captures the position as it was when the
        // row was bound.
        holder.tr_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().trackEvent("TrainsActivity", "TrainsAdapter", dbList.get(position).get("trainnumber") + " | " + dbList.get(position).get("name") + " | page event");
                Intent intent = new Intent(context, StationTimeTableActivity.class);
                intent.putExtra("trainnumber", dbList.get(position).get("trainnumber"));
                intent.putExtra("title", dbList.get(position).get("name"));
                // Passes the train number and name to the timetable screen as the trainnumber and
                // title extras.
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out);
                // The ad call runs after the new screen has been started.
                MyApplication.getInstance().showAds();


            }
        });



    }


    @Override
    public int getItemCount() {
        // The row count is the current size of the shared list.
        return dbList.size();
    }

    /**
     * Makes the view fade from invisible to visible over 300 ms after a 20 ms offset. The fade
     * then reverses and repeats until the animation is cleared.
     */
    public void blinkText(TextView tv) {
        Animation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(300); //You can manage the blinking time with this parameter
        anim.setStartOffset(20);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);
        tv.startAnimation(anim);
    }

}
