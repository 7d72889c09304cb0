/*
 * Shows one row per LiveStatusPojo with the station name, arrival and departure times, and the two
 * delay values. Rows whose distance is empty get a red box background, a red train icon and a
 * blinking name, while other rows get a white background and the plain icon. The delay values
 * arrive as HTML fragments, which are rewritten into tags Html.fromHtml can colour before they are
 * shown. The adapter keeps the caller's list object itself rather than a copy.
 */
package com.fennoren.indianofflinestationcodes;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class LiveStatusAdapter extends
        RecyclerView.Adapter<LiveStatusAdapter.ViewHolder> {

    /**
     * Starts as an empty list but is replaced by the list passed to the constructor.
     */
    List<LiveStatusPojo> dbList = new ArrayList<LiveStatusPojo>();
    Context context;
    Calendar calendar = Calendar.getInstance();
    /**
     * Filled once in the constructor with the device's current year, then stripped from every
     * occurrence in the delay HTML.
     */
    String year="";

    /**
     * Looks up each child view once per inflated row so binding does not search the layout again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tr_name, ar_time, dp_time, delayDept, delayArr;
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

    LiveStatusAdapter(Context context, List<LiveStatusPojo> dbList) {
        this.context = context;
        this.dbList = dbList;
        year="" + calendar.get(Calendar.YEAR);
    }

    @Override
    public LiveStatusAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                           int viewType) {
        // With a null root, the layout attributes on the row's root element are not applied from
        // the RecyclerView parent.
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.livestatus_item_row, null);
        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // An empty distance picks the highlighted style; if loading the colour or drawables
        // throws, the catch falls back to a gray colour and the plain white box.
        if(dbList.get(position).getDistance().equals("")) {
            try {
                holder.liveRL.setBackgroundColor(context.getResources().getColor(R.color.gray));
                holder.liveRL.setBackgroundResource(R.drawable.box_white_red);
                holder.tr_name.setCompoundDrawablesWithIntrinsicBounds(R.drawable.trainiconred, 0, 0, 0);
                blinkText(holder.tr_name);
            } catch (Exception ex) {
                holder.liveRL.setBackgroundColor(Color.GRAY);
                holder.liveRL.setBackgroundResource(R.drawable.box_white);
            }
        }else {
            try {
                holder.tr_name.setCompoundDrawablesWithIntrinsicBounds(R.drawable.trainicon, 0, 0, 0);

                holder.liveRL.setBackgroundColor(context.getResources().getColor(R.color.white));
            } catch (Exception ex) {
                holder.liveRL.setBackgroundColor(Color.WHITE);
            }
        }
        holder.tr_name.setText(dbList.get(position).getStationName());
        holder.ar_time.setText("ARR: "+dbList.get(position).getArrTime());
        holder.dp_time.setText("DEP: "+dbList.get(position).getDeptTime());
        holder.delayArr.setText("D ARR: "+dbList.get(position).getDelayArrival());
        // For example, a fragment like <span class="grn">5 min</span> becomes <font
        // color="green">5 min</font>, which Html.fromHtml renders as green text.
        holder.delayArr.setText(Html.fromHtml("D A: "+dbList.get(position).getDelayArrival().replace("span","font").replace("class","color").replace(year,"").replace("grn","green")));
        holder.delayDept.setText(Html.fromHtml("D D: "+dbList.get(position).getDelayDeparture().replace("span","font").replace("class","color").replace(year,"").replace("grn","green")));
    }

    @Override
    public int getItemCount() {
        return dbList.size();
    }

    /**
     * Fades the text from invisible to fully visible over 300 ms and then back again, repeating
     * forever until the view's animation is cleared.
     */
    public void blinkText(TextView tv){
        Animation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(300); //You can manage the blinking time with this parameter
        anim.setStartOffset(20);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);
        tv.startAnimation(anim);
    }
}
