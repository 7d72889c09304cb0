/*
 * Shows station or train labels from maps with "id" and "station" keys in an autocomplete
 * dropdown. On a tap it writes the choice into the activity's text field and into static fields of
 * other screens. Which screen receives the choice depends on from, flag and type set at
 * construction: a non-zero from goes to LiveStations; otherwise flag picks LiveStatusActivity or
 * the timetable search, where type "src" fills the source. The list passed in is kept as is, so
 * removeItem also shrinks the caller's list.
 */
package com.fennoren.indianofflinestationcodes;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

public class AutoCompleteAdapter extends ArrayAdapter<HashMap<String, String>> {

    private Activity activity;
    private List<HashMap<String, String>> data;
    /**
     * Resource id of the AutoCompleteTextView, looked up in the activity on each click.
     */
    int textview;
    /**
     * When from is 0, true sends clicks to LiveStatusActivity and false sends them to the
     * timetable search screen.
     */
    boolean flag;
    /**
     * Each adapter inflates with its own activity.
     */
    private LayoutInflater inflater = null;
    AutoCompleteTextView tv;
    String type = "";
    /**
     * Stays 0 unless the constructor that takes from sets it.
     */
    int from;
    /**
     * Set only by the constructor that receives it; the source branch moves focus here after a
     * pick.
     */
    AutoCompleteTextView autoCompleteTextView;

    public AutoCompleteAdapter(Activity a, int textViewResourceId, List<HashMap<String, String>> data, String type, boolean flag) {
        super(a, textViewResourceId, data);

        activity = a;
        this.data = data;
        this.type = type;
        textview = textViewResourceId;
        this.flag = flag;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * A non-zero from sends clicks to the LiveStations branch.
     */
    public AutoCompleteAdapter(Activity a, int textViewResourceId, List<HashMap<String, String>> data, String type, boolean flag, int from) {
        super(a, textViewResourceId, data);

        activity = a;
        this.data = data;
        this.type = type;
        textview = textViewResourceId;
        this.flag = flag;
        this.from = from;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * Takes the field that should receive focus once a source has been picked.
     */
    public AutoCompleteAdapter(Activity a, int textViewResourceId, List<HashMap<String, String>> data, String type, boolean flag, AutoCompleteTextView autoCompleteTextView) {
        super(a, textViewResourceId, data);

        activity = a;
        this.data = data;
        this.type = type;
        textview = textViewResourceId;
        this.flag = flag;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.autoCompleteTextView = autoCompleteTextView;

    }

    /**
     * Count and items come straight from data.
     */
    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public HashMap<String, String> getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id.
        return position;
    }

    public HashMap<String, String> getCurrentStation(int position) {
        return data.get(position);
    }

    public void removeItem(int position) {
        data.remove(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder;
        // Rows are recycled. A new view is inflated only when none is passed in, and the holder
        // saved in its tag avoids calling findViewById again.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.list_item, null);
            holder = new ViewHolder();
            holder.stationname = (TextView) vi.findViewById(R.id.station_name);
            vi.setTag(holder);
        } else
            holder = (ViewHolder) vi.getTag();

        holder.stationname.setText((data.get(position)).get("station"));

        // The listener is replaced on every bind, so the captured position always matches the row
        // being shown.
        vi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                MyApplication.getInstance().showAds();

               tv = (AutoCompleteTextView) activity.findViewById(textview);
                String id=data.get(position).get("id");
                String name = data.get(position).get("station");
                // A missing label becomes empty text rather than null.
                if (name == null)
                    name = "";
                tv.setText(name);
                MyApplication.getInstance().trackEvent("TimeTableBTWStationsActivity", "ListView",
                        name + " | page event");
                // For example, with from 0, flag false and type "src", the id and label are stored
                // as the timetable source and focus moves to autoCompleteTextView. Any other type
                // stores them as the destination and hides the keyboard.
                if (from == 0) {
                    if (!flag) {
                        if (type.equals("src")) {
                            TimeTableBTWStationsActivity.src_stationcode = id;
                            TimeTableBTWStationsActivity.src_name = name;
                            autoCompleteTextView.requestFocus();
                        } else {
                            TimeTableBTWStationsActivity.dst_stationcode = id;
                            TimeTableBTWStationsActivity.dst_name = name;
                            InputMethodManager imm = (InputMethodManager) activity
                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(activity
                                    .getCurrentFocus().getWindowToken(), 0);
                        }
                    } else {
                        // Only the label is stored here; the id is not used in this branch.
                        LiveStatusActivity.src_name=name;
                        InputMethodManager imm = (InputMethodManager) activity
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(activity
                                .getCurrentFocus().getWindowToken(), 0);
                    }
                }else{
                    // This branch stores the label, not the id, in src_stationcode, then hides the
                    // keyboard.
                    LiveStations.src_stationcode=name;
                    InputMethodManager imm = (InputMethodManager) activity
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(activity
                            .getCurrentFocus().getWindowToken(), 0);
                }
                // Closes the suggestion list after every pick, whichever branch ran.
                tv.dismissDropDown();
            }
        });
        return vi;
    }


    public static class ViewHolder {
        public TextView stationname;
    }
}
