/*
 * Adapter for autocomplete dropdowns whose rows are station maps, each row showing its "station"
 * value. Tapping a row fills the AutoCompleteTextView found in the activity by the resource id
 * given to the constructor. It then logs the choice and shows an ad. It copies the selection into
 * static fields of another screen, picked from from, flag and type, and then hides the keyboard
 * and the dropdown.
 */
package com.fennoren.indianofflinestationcodes;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

public class LiveAutoCompleteAdapter extends ArrayAdapter<HashMap<String, String>> {

    private Activity activity;
    /**
     * The same list reference is also passed to the ArrayAdapter superclass, and all reads here go
     * to it directly.
     */
    private List<HashMap<String, String>> data;
    private LayoutInflater inflater = null;
    AutoCompleteTextView tv;
    String type = "";
    /**
     * from 0, the default, routes the selection to the timetable or live status screens; any other
     * value routes it to FareCheckActivity.sourceFill. textview serves both as the superclass
     * resource id and as the view id looked up on click.
     */
    int from = 0, textview;
    /**
     * With from 0, true sends only the name to LiveStatusActivity and false routes by type.
     */
    boolean flag;

    public static class ViewHolder {
        public TextView stationname;
    }

    /**
     * This constructor leaves from at 0.
     */
    public LiveAutoCompleteAdapter(Activity a, int textViewResourceId, List<HashMap<String, String>> stations, String type, boolean flag) {
        super(a, textViewResourceId, stations);
        activity = a;
        data = stations;
        this.type = type;
        this.textview = textViewResourceId;
        this.flag = flag;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public LiveAutoCompleteAdapter(Activity a, int textViewResourceId, List<HashMap<String, String>> stations, String type, boolean flag, int from) {
        super(a, textViewResourceId, stations);
        activity = a;
        data = stations;
        this.type = type;
        this.textview = textViewResourceId;
        this.flag = flag;
        this.from = from;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return data.size();
    }

    public HashMap<String, String> getItem(int position) {
        return data.get(position);
    }

    public long getItemId(int position) {
        return position;
    }
    public HashMap<String,String> getCurrentStation(int position){
        return data.get(position);
    }

    /**
     * Changes the backing list only; the dropdown shows the change when it next refreshes.
     */
    public void removeItem(int position) {
        data.remove(position);
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder;
        // Inflated rows keep their TextView in a ViewHolder tag, so recycled rows skip
        // findViewById.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.list_item, null);
            holder = new ViewHolder();
            holder.stationname = (TextView) vi.findViewById(R.id.station_name);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        holder.stationname.setText(data.get(position).get("station"));
        // The listener is rebuilt on every bind, so a recycled row always uses its current
        // position.
        vi.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tv = (AutoCompleteTextView) activity.findViewById(textview);
                String stationcode = data.get(position).get("id");
                String stationname = data.get(position).get("station");
                // A row without "station" fills the field with an empty string, but the code from
                // "id" is still used.
                if (stationname == null)
                    stationname = "";
                tv.setText(stationname);
                MyApplication.getInstance().showAds();
                MyApplication.getInstance().trackEvent("LiveStatusActivity",
                        "ListView", stationname + " | page event");
                if (from == 0) {
                    if (!flag) {
                        // Only type "src" sets the source fields; any other type, including the
                        // empty default, sets the destination fields.
                        if (type.equals("src")) {
                            TimeTableBTWStationsActivity.src_stationcode = stationcode;
                            TimeTableBTWStationsActivity.src_name = stationname;
                        } else {
                            TimeTableBTWStationsActivity.dst_stationcode = stationcode;
                            TimeTableBTWStationsActivity.dst_name = stationname;
                        }
                    } else
                        LiveStatusActivity.src_name = stationname;
                } else {
                    FareCheckActivity.sourceFill(stationname);
                }
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden using the token of the view that currently has focus in
                // the activity.
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
                tv.dismissDropDown();
            }
        });
        return vi;
    }
}
