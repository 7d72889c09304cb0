/*
 * Reads a prebuilt, read-only SQLite database of stations, trains and routes, and turns its rows
 * into lists for search, paging and timetable screens. The constructor opens the database once,
 * and every query method shares that connection. Keyword searches return up to 50 matches, paged
 * lists take 50 rows from a given offset, and route lookups join route_table with station_table
 * and train_table by id. Station-to-station results combine trainRoute, which lists the trains
 * stopping at a station, with trainDetails, which loads a train's name, number and running days.
 * Most query methods catch exceptions, report them through MyApplication and return the rows
 * collected so far.
 */
package com.fennoren.indianofflinestationcodes;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;

import com.fennoren.indianofflinestationcodes.pojo.TdForSrcToDst;
import com.fennoren.indianofflinestationcodes.pojo.TrainDetails;
import com.fennoren.indianofflinestationcodes.pojo.TrainRoute;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class AssetDataBaseOpenHelper {
    private static final String DB_NAME = "oirw.db";
    /**
     * Opened once in the constructor and shared by every query method.
     */
    private SQLiteDatabase sqliteDb;
    private Context context;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    /**
     * The database is opened here, so building the helper throws if the database file cannot be
     * opened.
     */
    public AssetDataBaseOpenHelper(Context context) {
        this.context = context;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = preferences.edit();
        sqliteDb = openDatabase();
    }
    /**
     * The file is read from the OIRTT folder under external storage, not from the app's databases
     * directory. That directory is only created here when it does not yet exist. The database is
     * opened read-only, so no method in this class changes the data.
     */
    public SQLiteDatabase openDatabase() {
        File dbFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() +"/OIRTT/"+ DB_NAME);
        File databaseFile = new File("/data/data/com.fennoren.indianofflinestationcodes/databases");
        if (!databaseFile.exists()) {
            databaseFile.mkdir();
        }
        return SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READONLY);
    }

    /**
     * Returns one page of at most 50 trains, starting at row offset counter. For example, counter
     * 100 yields the 101st to 150th rows in the order the query returns them.
     */
    public List<Train> getTrainNamesBySearchWithLimit( int counter) {
        List<Train> resulstlist = new ArrayList<>();
        String que="SELECT trainName,trainNO" + " FROM train_table "+" limit "+counter+","+50;
        try{
            Cursor cursor = sqliteDb.rawQuery(que, null);
            if (cursor.moveToFirst()) {
                do {
                    Train databaseModel = new Train();
                    databaseModel.setTrainName(cursor.getString(0));

                    databaseModel.setTrainNumber(cursor.getString(1));
                    resulstlist.add(databaseModel);
                } while (cursor.moveToNext());
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }catch (Exception e){
            MyApplication.getInstance().trackException(e);
        }

        return resulstlist;
    }
    /**
     * Uses the same paging as the train list: offset counter and 50 rows. Each row becomes a
     * StationCodes whose numeric _id is turned into a string.
     */
    public List<StationCodes> getNamesBySearchWithLimit( int counter) {
        List<StationCodes> resulstlist = new ArrayList<>();
        String que="SELECT _id,stationName,stationCode from station_table limit "+counter+","+50;
        try{
            Cursor cursor = sqliteDb.rawQuery(que, null);
            if (cursor.moveToFirst()) {
                do {
                    StationCodes databaseModel = new StationCodes();
                    databaseModel.setId(cursor.getInt(0)+"");
                    databaseModel.setStationcode(cursor.getString(2));
                    databaseModel.setStationname(cursor.getString(1));

                    resulstlist.add(databaseModel);
                } while (cursor.moveToNext());
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }catch (Exception e){
            MyApplication.getInstance().trackException(e);
        }

        return resulstlist;
    }
    /**
     * Works in two steps. The train number is first resolved to its _id, and that id then selects
     * the route rows joined to station names. If no train matches, trainid stays 0 and the route
     * query runs for id 0.
     */
    public List<Stations> getStationsByTrainNumber(String trainnumber) {
        List<Stations> resulstlist = new ArrayList<>();
        int trainid=0;
        String queryforTrainid="SELECT _id FROM train_table WHERE trainNO=? LIMIT 1";
        // This lookup sits outside the try block, so its exceptions reach the caller instead of
        // being tracked.
        Cursor c = sqliteDb.rawQuery(queryforTrainid, new String[]{String.valueOf(trainnumber)});
        if (c != null && !c.isClosed()) {
            if (c.getCount() <=0) {
                c.close();
            } else {
                c.moveToFirst();
                trainid = c.getInt(0);
                c.close();
            }
        }
        String que="SELECT d.trainId,d1.stationName,d1.stationCode,d.arrival,d.halt,d.dist FROM route_table " +
                "d inner join station_table " +
                "d1 on d1._id=d.stationId " +
                "where d.trainId='"+trainid+"'";
        try{
            Cursor cursor = sqliteDb.rawQuery(que, null);
            if (cursor.moveToFirst()) {
                do {

                    Stations databaseModel = new Stations();
                    // Every stop carries the requested train number rather than the id from the
                    // row. Arrival, halt and distance are kept as strings.
                    databaseModel.setTrainnumber(trainnumber);
                    databaseModel.setStationname(cursor.getString(1));
                    databaseModel.setStationcode(cursor.getString(2));
                    databaseModel.setTime(cursor.getString(3));
                    databaseModel.setHalt(cursor.getString(4));
                    databaseModel.setDistance(cursor.getString(5));
                    resulstlist.add(databaseModel);
                    Log.e("stationname",""+cursor.getString(1));
                } while (cursor.moveToNext());
            }


            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }catch (Exception e){
            MyApplication.getInstance().trackException(e);
        }

        return resulstlist;
    }

    /**
     * Builds selection entries for one train's stops, each as "CODE - Name". When src is null it
     * lists every stop under a "Select Source" placeholder. When src is given it lists only the
     * stops after the row matching src, under "Select Destination".
     */
    public List<String> getSourceList(String src,String trainnumber) {
        List<String> resulstlist = new ArrayList<>();
        String que="SELECT d1.stationName,d1.stationCode FROM route_table " +
                "d inner join station_table " +
                "d1 on d1._id=d.stationId" +
                " inner join train_table t  on d.trainId=t._id where " +
                "t.trainNO=?";
        // Becomes true once the source row has been passed and stays true for the rest of the
        // cursor.
        boolean flag=false;
        if(src==null){
            resulstlist.add("Select Source");
        }else{
            resulstlist.add("Select Destination");
        }
        try{
            Cursor cursor = sqliteDb.rawQuery(que, new String[]{String.valueOf(trainnumber)});
            if (cursor.moveToFirst()) {
                do {

                    if(src==null){
                        resulstlist.add(cursor.getString(1)+" - "+cursor.getString(0));
                    }else{
                        // Only stations after the selected source are offered as destinations
                        if(flag){
                            resulstlist.add(cursor.getString(1)+" - "+cursor.getString(0));
                        }
                        // The match is checked after the add, so the source stop itself is never
                        // offered as a destination. For example, stops A, B and C with src
                        // matching B give only C. If src matches no row, the list holds only the
                        // placeholder. Matching trims src and ignores case.
                        if(src.trim().equalsIgnoreCase(cursor.getString(1)+" - "+cursor.getString(0))){
                            flag=true;

                        }
                    }

                    Log.e("stationname",""+cursor.getString(1));
                } while (cursor.moveToNext());
            }


            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }catch (Exception e){
            MyApplication.getInstance().trackException(e);
        }

        return resulstlist;
    }

    /**
     * Matches the search text anywhere in a "Name- CODE" label and returns at most 50 maps. Each
     * map has the keys "id" and "station", the keys AutoCompleteAdapter reads.
     */
    public List<HashMap<String, String>> getLiveStationNamesByKeyword(String search) {
        List<HashMap<String, String>> resulstlist = new ArrayList<>();
        String que="SELECT _id," +
                "COALESCE(stationName, '') || " +
                "COALESCE('- ', ' ') ||" +
                "COALESCE(stationCode, '') " +
                " as stations" +
                " FROM station_table where stations like ? limit 0,50";
        try{
            Cursor cursor = sqliteDb.rawQuery(que, new String[]{"%"+search+"%"});
            if (cursor.moveToFirst()) {
                do {

                    HashMap<String, String> data = new HashMap<String, String>();
                    data.put("id",cursor.getString(0));
                    data.put("station",cursor.getString(1));

                    resulstlist.add(data);
                } while (cursor.moveToNext());
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }catch (Exception e){
            MyApplication.getInstance().trackException(e);
        }

        return resulstlist;
    }

    /**
     * Lists every train that stops at the given station id, pairing each route row with its train
     * details. Both departure and arrival are set from the arrival time at this one station. If
     * any train id has no train_table row, the whole call returns null instead of skipping that
     * train.
     */
    public List<TdForSrcToDst> getTrainfromStation(String station) {

       List<TdForSrcToDst> arrayList = new ArrayList<>();
        List<TrainRoute> trainRoute = trainRoute(station);
        if (trainRoute != null) {
            for (TrainRoute tr : trainRoute) {
                TrainDetails settr = trainDetails(tr.getTrainId());
                if (settr == null)
                    return null;

                TdForSrcToDst trainsrcdst = new TdForSrcToDst();
                trainsrcdst.setTrainDetails(settr);
                trainsrcdst.setDept_time(tr.getArrival());
                trainsrcdst.setArr_time(tr.getArrival());
                trainsrcdst.setDatePlus(tr.getDatePlus());
                trainsrcdst.setHalt(tr.getHalt());
                arrayList.add(trainsrcdst);
            }

            return arrayList;

        } else {
            return null;

        }

    }

    /**
     * Takes a station _id as text and returns one TrainRoute per route row at that station,
     * ordered by arrival. Each entry is tagged with the station's name. An id with no station row
     * leaves that name null.
     */
    public List<TrainRoute> trainRoute(String station) {

        ArrayList<TrainRoute> result = new ArrayList<>();

        String StationName = null;
        // The id is placed directly into both query strings, so a numeric id string is expected.
        String query2 = "SELECT trainId, arrival, datePlus, halt, dist FROM route_table where stationId=" + station + " order by arrival asc";
        String query = "SELECT stationName FROM station_table WHERE _id=" + station + " LIMIT 1";
        Cursor c = sqliteDb.rawQuery(query, null);
        if (c != null && !c.isClosed()) {
            if (c.getCount() <= 0) {
                c.close();
            } else {
                c.moveToFirst();
                StationName = c.getString(0);
                c.close();
            }
        }

        // The cursor is walked by its row count, advancing with moveToNext once per row, and
        // closed afterwards.
        c = sqliteDb.rawQuery(query2, null);
        if (c != null && !c.isClosed()) {
            if (c.getCount() <= 0) {
                c.close();
            } else {
                c.moveToFirst();
                for (int i = 0; i < c.getCount(); i++) {
                    TrainRoute data = new TrainRoute();
                    data.setStationName(StationName);
                    data.setTrainId(c.getInt(0));
                    data.setArrival(c.getString(1));
                    data.setDatePlus(c.getInt(2));
                    data.setHalt(c.getInt(3));
                    data.setDist(c.getString(4));
                    result.add(data);
                    c.moveToNext();
                }
                c.close();
            }
        }
        return result;
    }

    /**
     * Finds trains that stop at both stations where the source is no farther along the route than
     * the destination. Every pair of route rows from the two stations is compared, so the work
     * grows with the product of their train counts.
     */
    public List<TdForSrcToDst> getStationBetween(String StnSrcID, String StnDstID) {
        List<TdForSrcToDst> result = new ArrayList<>();

        List<TrainRoute> trainroute1 = trainRoute(StnSrcID);


        List<TrainRoute> trainroute2 = trainRoute(StnDstID);

        if (trainroute1 != null && trainroute2 != null) {
            for (TrainRoute tr1 : trainroute1) {
                for (TrainRoute tr2 : trainroute2) {

                    // Same train, and the source comes before the destination on its route
                    if (tr1.getTrainId() == tr2.getTrainId() && (Float.parseFloat(tr1.getDist()) <= Float.parseFloat(tr2.getDist()))) {
                        // Distances are parsed as floats. For example, "120" and "305" compare as
                        // 120 ≤ 305, so the pair is kept; swapping the stations drops it, and
                        // equal distances pass. A distance that is not a number throws
                        // NumberFormatException out of this method, because nothing here catches
                        // it. A missing train row makes the whole result null.
                        TrainDetails settr = trainDetails(tr1.getTrainId());
                        if (settr == null)
                            return null;

                        TdForSrcToDst trainsrcdst = new TdForSrcToDst();
                        trainsrcdst.setTrainDetails(settr);
                        // Departure comes from the source row and arrival from the destination
                        // row, while the day offset and halt both come from the source row.
                        trainsrcdst.setDept_time(tr1.getArrival());
                        trainsrcdst.setArr_time(tr2.getArrival());
                        trainsrcdst.setDatePlus(tr1.getDatePlus());
                        trainsrcdst.setHalt(tr1.getHalt());
                        result.add(trainsrcdst);
                    }
                }

            }
            return result;

        } else {
            return null;
        }

    }

    /**
     * Matches the text anywhere in the train number or the name. It returns up to 50 rows, each a
     * Train holding the number and name.
     */
    public List<Train> getTrainNamesByKeyword(String search) {
        List<Train> resulstlist = new ArrayList<>();
        String que="SELECT _id,trainName,trainNO FROM train_table where trainNO like ? or trainName like ? limit 0,50";
        try{
            Cursor cursor = sqliteDb.rawQuery(que, new String[]{"%"+search+"%", "%"+search+"%"});
            if (cursor.moveToFirst()) {
                do {
                    Train databaseModel = new Train();
                    databaseModel.setTrainNumber(cursor.getString(2));
                    databaseModel.setTrainName(cursor.getString(1));
                    resulstlist.add(databaseModel);
                } while (cursor.moveToNext());
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }catch (Exception e){
            MyApplication.getInstance().trackException(e);
        }

        return resulstlist;
    }

    public List<HashMap<String, String>> getTrainNamesByKeywordSearch(String search) {
        List<HashMap<String, String>> resulstlist = new ArrayList<>();
        // Labels read "NUMBER - Name" and are stored under the key "station", the key
        // AutoCompleteAdapter displays, with the train _id under "id".
        String que="SELECT _id,COALESCE(trainNO, '') || COALESCE(' - ', ' ') || COALESCE(trainName, '') as trains FROM train_table where trains like ? limit 0,50";
        try{
            Cursor cursor = sqliteDb.rawQuery(que, new String[]{"%"+search+"%"});
            if (cursor.moveToFirst()) {
                do {

                    HashMap<String, String> data = new HashMap<String, String>();
                    data.put("id",cursor.getString(0));
                    data.put("station",cursor.getString(1));

                    resulstlist.add(data);
                } while (cursor.moveToNext());
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }catch (Exception e){
            MyApplication.getInstance().trackException(e);
        }

        return resulstlist;
    }

    /**
     * The station name must start with the search text, while the code may contain it anywhere.
     * SQLite LIKE ignores ASCII case, so "ba" matches a name beginning "Ba" or any code containing
     * "BA".
     */
    public List<StationCodes> getStationNamesByKeyword(String search) {
        List<StationCodes> resulstlist = new ArrayList<>();
        String que="SELECT _id,stationName,stationCode from station_table where" +
                " stationName like ? or stationCode like ? limit 0,50";
        try{
            Cursor cursor = sqliteDb.rawQuery(que, new String[]{search+"%", "%"+search+"%"});
            if (cursor.moveToFirst()) {
                do {
                    StationCodes databaseModel = new StationCodes();
                    databaseModel.setId(cursor.getInt(0)+"");
                    databaseModel.setStationcode(cursor.getString(2));
                    databaseModel.setStationname(cursor.getString(1));

                    resulstlist.add(databaseModel);
                } while (cursor.moveToNext());
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }catch (Exception e){
            MyApplication.getInstance().trackException(e);
        }

        return resulstlist;
    }

    /**
     * Works like the live station search but puts the code first, so labels read "CODE - Name". It
     * returns up to 50 matches.
     */
    public List<HashMap<String,String>> getStationNamesByKeywordNewSearch(String search) {
        List<HashMap<String,String>> resulstlist = new ArrayList<>();
        String que="SELECT _id," +
                       "COALESCE(stationCode, '') || " +
                       "COALESCE(' - ', ' ') ||" +
                       "COALESCE(statioNname, '') as stations FROM station_table where stations like ? limit 0,50";
        try{
            Cursor cursor = sqliteDb.rawQuery(que, new String[]{"%"+search+"%"});
            if (cursor.moveToFirst()) {
                do {

                    HashMap<String, String> data = new HashMap<String, String>();
                    data.put("id",cursor.getString(0));
                    data.put("station",cursor.getString(1));

                    resulstlist.add(data);
                } while (cursor.moveToNext());
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }catch (Exception e){
            MyApplication.getInstance().trackException(e);
        }

        return resulstlist;
    }

    /**
     * Returns null when no train has this _id. Otherwise it returns a TrainDetails holding the
     * name, number and seven running-day flags.
     */
    public TrainDetails trainDetails(int trainId) {
        String query = "select trainName,trainNO,sun,mon,tue,wed,thu,fri,sat from train_table where _id=" + trainId;
        Cursor c = sqliteDb.rawQuery(query, null);
        TrainDetails data = new TrainDetails();
        if (c != null && !c.isClosed()) {
            if (c.getCount() <= 0) {
                c.close();
                data = null;
            } else {
                // The days array must exist before setDayFlag writes into it. The columns sun
                // through sat fill indices 0 to 6 in order.
                data.setDays(new boolean[7]);
                c.moveToFirst();
                data.setId(trainId);
                data.setTrainName(c.getString(0));
                data.setTrainNO(c.getString(1));
                setDayFlag(data, c.getString(2), 0);
                setDayFlag(data, c.getString(3), 1);
                setDayFlag(data, c.getString(4), 2);
                setDayFlag(data, c.getString(5), 3);
                setDayFlag(data, c.getString(6), 4);
                setDayFlag(data, c.getString(7), 5);
                setDayFlag(data, c.getString(8), 6);
                c.close();
            }
        }
        return data;
    }

    // Marks whether the train runs on the given weekday (0 = Sunday)
    private void setDayFlag(TrainDetails data, String str, int n) {
        // Only the exact text "1" marks the train as running; any other text leaves the day false.
        if (str.equals("1")) data.days[n] = true;
        else data.days[n] = false;
    }

    /**
     * Copies the bundled oirw.db asset byte for byte into dbFile, overwriting it, in 1 KB chunks
     * until read reports no more data.
     */
    private void copyDatabase(File dbFile) throws IOException {
        InputStream is = context.getAssets().open(DB_NAME);
        OutputStream os = new FileOutputStream(dbFile);
        byte[] buffer = new byte[1024];
        int length;
        while ((length = is.read(buffer)) > 0) {
            os.write(buffer, 0, length);
        }
        os.flush();
        os.close();
        is.close();
    }

    /**
     * Title-cases each space-separated word and leaves a trailing space. For example, "NEW DELHI"
     * gives "New Delhi ". Null or empty input returns "". Extra spaces are kept.
     */
    public String capitalize(String str) {
        if (str == null || str.length() == 0)
            return "";

        String []sarr=str.split(" ");
        String srtcap="";
        for(int i=0;i<sarr.length;i++){
            if(sarr[i].length()==0){
                srtcap=srtcap+" ";
                continue;
            }
            char c = sarr[i].charAt(0);
            // The first character is uppercased on its own and the rest of the word is lowercased
            // with the default locale, so "dELHI" becomes "Delhi ".
            srtcap=srtcap+Character.toUpperCase(c) + sarr[i].substring(1).toLowerCase(Locale.getDefault())+" ";
        }


        return srtcap;
    }
}
