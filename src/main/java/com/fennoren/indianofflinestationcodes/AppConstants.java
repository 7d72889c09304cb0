/*
 * Holds app-wide helpers for activities. On creation it builds the station database helper, and
 * static methods check network connectivity and read or write a few values in the default shared
 * preferences. Each preference method reloads the default preferences from the given context into
 * one shared static field, so callers need no setup order.
 */
package com.fennoren.indianofflinestationcodes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;

@SuppressLint("SimpleDateFormat")
public class AppConstants extends AppCompatActivity {
   /**
    * Static and overwritten by each preference method; it holds whichever default preferences were
    * loaded last.
    */
   public static SharedPreferences preferences;
    public AssetDataBaseOpenHelper helpher;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       helpher= new AssetDataBaseOpenHelper(this);
    }
    /**
     * Returns true as soon as any network the system reports is in the CONNECTED state. A missing
     * service or network list gives false.
     */
    public static boolean isConnectingToInternet(Context con) {
        ConnectivityManager connectivity = (ConnectivityManager) con
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }

                }
            }
        }
        return false;
    }


    /**
     * Stores the url and its length together and commits synchronously, so a following getUrl or
     * getFileLength sees both values.
     */
    public static void setUrl(Context con,String url,int length){
        preferences=PreferenceManager.getDefaultSharedPreferences(con);
        SharedPreferences.Editor  editor=preferences.edit();
        editor.putString("url",url);
        editor.putInt("length",length);
        editor.commit();

    }

    /**
     * Falls back to a built-in address when no url has been stored.
     */
    public static String getUrl(Context con){
        preferences=PreferenceManager.getDefaultSharedPreferences(con);
        return preferences.getString("url","https://files.example/db/oirw.db");

    }
    /**
     * Gives 0 until setUrl has stored a length.
     */
    public static int getFileLength(Context con){
        preferences=PreferenceManager.getDefaultSharedPreferences(con);
        return preferences.getInt("length",0);

    }

    public static boolean getDbUpdate(Context con){
        preferences=PreferenceManager.getDefaultSharedPreferences(con);
        boolean flag=preferences.getBoolean("updateflag",false);
        return flag;

    }
    /**
     * Writes the integer 30 under "version" and commits it before returning.
     */
    public static void updateDB(Context con){
        preferences=PreferenceManager.getDefaultSharedPreferences(con);
        SharedPreferences.Editor  editor=preferences.edit();
        editor.putInt("version",30);
        editor.commit();

    }


}
