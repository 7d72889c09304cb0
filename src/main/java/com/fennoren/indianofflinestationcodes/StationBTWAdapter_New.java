/*
 * Shows TdForSrcToDst records in a RecyclerView with train number-name, departure time, and either
 * arrival or halt depending on a flag fixed at construction. onBindViewHolder also turns the
 * train's weekly running days into a day list shifted by the record's getDatePlus offset. The
 * result is shown as a comma-separated list, or as "Daily" when all seven days are set. The
 * ViewHolder caches the row's TextViews and, on tap, logs an analytics event, opens
 * StationTimeTableActivity for that train with a slide transition, and requests ads.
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
import com.fennoren.indianofflinestationcodes.pojo.TrainDetails;

import java.util.List;

public class StationBTWAdapter_New extends RecyclerView.Adapter<StationBTWAdapter_New.ViewHolder> {

    /**
     * Each adapter's own list and context apply to its rows' click handlers.
     */
    List<TdForSrcToDst> dbList;
    Context context;

    /**
     * A scratch array rebuilt on every bind, so it carries nothing from one row to the next.
     */
    boolean[] runningDays;
    boolean flag = false;

    /**
     * When flag is true the second time slot shows arrival; when false it shows halt in minutes.
     * The context must be an Activity because onClick casts it.
     */
    StationBTWAdapter_New(Context context, List<TdForSrcToDst> dbList,boolean flag) {
        this.context = context;
        this.dbList = dbList;
        this.flag=flag;
    }

    @Override
    public StationBTWAdapter_New.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.stationslist_item_row, null);

        // create ViewHolder
        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        return viewHolder;

    }

    @Override
    public void onBindViewHolder(StationBTWAdapter_New.ViewHolder holder, final int position) {
        holder.tr_name.setText(dbList.get(position).getTrainDetails().getTrainNO() + "-" + dbList.get(position).getTrainDetails().getTrainName());
        holder.ar_time.setText("DEP: " + dbList.get(position).getDept_time());
        if(flag) {
            holder.dp_time.setText("ARR: " + dbList.get(position).getArr_time());
        }else{
            holder.dp_time.setText("HALT: " + dbList.get(position).getHalt()+"m");
        }

        TrainDetails trainDetails = dbList.get(position).getTrainDetails();
        boolean[] days = trainDetails.getDays();
        // Index 0 is Sunday and 1 to 6 are Monday to Saturday, matching the labels appended below.
        runningDays = new boolean[7];

        for (int j = 0; j < 7; j++) {

            // Shifts each day back by getDatePlus. With datePlus 1, j = 1 (Monday) reads days[0],
            // so a train marked on day 0 counts as running Monday here. The + 7 keeps the
            // difference non-negative for offsets up to j + 7 before the modulo.
            int index = Math.abs(j - dbList.get(position).getDatePlus() + 7) % 7;

            // days must hold at least seven entries, since index ranges from 0 to 6.
            if (days[index])
                runningDays[j] = true;
            else
                runningDays[j] = false;

        }
        String day = "";

        // Monday goes first without a comma, and every later day prepends ", ".
        if(runningDays[1])
        {
            day+="Mon";
        }

        if(runningDays[2])
        {
            day+=", Tue";
        }

        if(runningDays[3])
        {
            day+=", Wed";
        }

        if(runningDays[4])
        {
            day+=", Thu";
        }

        if(runningDays[5])
        {
            day+=", Fri";
        }


        if(runningDays[6])
        {
            day+=", Sat";
        }

        // Sunday is appended last even though it is index 0, so the list reads Monday through
        // Sunday.
        if(runningDays[0])
        {
            day+=", Sun";
        }

        // Only the comma is removed when Monday is absent; for example, Tue and Sun alone give "
        // Tue, Sun" with a leading space. A train with no running days leaves an empty string.
        if(!day.equals("")&&day.charAt(0)==',')
        {
            day = day.substring(1);
        }
        // The string starts with Mon and matches this only when all seven flags are set, which
        // gives "Daily".
        if(day.equals("Mon, Tue, Wed, Thu, Fri, Sat, Sun"))
        {
            day = "Daily";
        }

        holder.runningstaus.setText("STATUS: " + day);

    }

    @Override
    public int getItemCount() {
        return dbList.size();
    }

    // holds references to the views of each RecyclerView item
    public class ViewHolder extends RecyclerView.ViewHolder {


        public TextView tr_name, ar_time, dp_time, runningstaus;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            tr_name = (TextView) itemLayoutView.findViewById(R.id.trname);
            ar_time = (TextView) itemLayoutView.findViewById(R.id.arrtime);
            dp_time = (TextView) itemLayoutView.findViewById(R.id.depttime);
            runningstaus = (TextView) itemLayoutView.findViewById(R.id.runningstatus);


            itemLayoutView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time because the holder is reused across rows.
                    final int itemPosition = getLayoutPosition();
                    Activity activity = (Activity) context;
                    // Logs under the same screen and adapter labels as StationBTWAdapter, with
                    // "number | name | page event".
                    MyApplication.getInstance().trackEvent("StationListBTWActivity", "StationBTWAdapter", dbList.get(itemPosition).getTrainDetails().getTrainNO() + " | " + dbList.get(itemPosition).getTrainDetails().getTrainName() + " | " + "page event");


                    Intent intent = new Intent(context, StationTimeTableActivity.class);
                    intent.putExtra("trainnumber", dbList.get(itemPosition).getTrainDetails().getTrainNO());
                    intent.putExtra("title", dbList.get(itemPosition).getTrainDetails().getTrainNO() + " - " + dbList.get(itemPosition).getTrainDetails().getTrainName());

                    activity.startActivity(intent);

                    // Follows startActivity so the slide applies to this launch.
                    activity.overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out);
                    MyApplication.getInstance().showAds();

                }
            });

        }


    }
}
