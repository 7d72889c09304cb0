/*
 * Shows the app's fixed version number beside the latest version code fetched from a JSON file on
 * an update server, and enables the upgrade button only when the fetched code is higher. The check
 * button starts DatService, which downloads the JSON in the background; onPostExecute parses
 * versioncode and updateddate, stores them in the default SharedPreferences and opens an alert
 * whose OK button can open the store listing. onCreate reads the same preference keys, so the last
 * fetched values carry over to later launches.
 */
package com.fennoren.indianofflinestationcodes;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONObject;

public class SettingsActivity extends BaseActivity {
    TextView currentversion, playstoreversion, updateddate;
    Button check, upgrade;
    ProgressDialog loading_progress;
    private int versionCode;
    private int playstoreversonCode;
    SharedPreferences preferences;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.settings;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        tv_header.setText("Settings");
        // The current version is the constant 30 here, and every comparison in this class uses it.
        versionCode = 30;
        // Defaults to versionCode, so before any check has run the two are equal and upgrade stays
        // disabled.
        playstoreversonCode = preferences.getInt("playstoreversion", versionCode);
        currentversion = (TextView) findViewById(R.id.curentversion);
        playstoreversion = (TextView) findViewById(R.id.playstoreversion);
        updateddate = (TextView) findViewById(R.id.updateddate);
        check = (Button) findViewById(R.id.check);
        upgrade = (Button) findViewById(R.id.upgrad);
        currentversion.setText("" + versionCode);
        playstoreversion.setText("" + playstoreversonCode);
        // A missing or empty stored date falls back to the releasedate string resource.
        if (preferences.getString("updateddate", "").equals(""))
            updateddate.setText(R.string.releasedate);
        else
            updateddate.setText(preferences.getString("updateddate", ""));
        // For example, a stored 31 against the current 30 enables the button, while 30 or lower
        // disables it.
        if (playstoreversonCode > versionCode)
            upgrade.setEnabled(true);
        else
            upgrade.setEnabled(false);

        upgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                if (isConnectingToInternet()) {
                    try {
                        // The market: scheme needs an app that handles it; without one
                        // ActivityNotFoundException is thrown, and the web listing is opened
                        // instead.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                    }
                } else {
                    Toast.makeText(SettingsActivity.this, "You need internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The task starts only when BaseActivity reports a connection; otherwise a toast
                // is shown and nothing is fetched.
                if (isConnectingToInternet())

                    new DatService().execute();
                else
                    Toast.makeText(SettingsActivity.this, "You need internet connection", Toast.LENGTH_SHORT).show();

            }
        });

    }

    /**
     * Shows a title-less custom dialog and logs an analytics event with the message; flag 1 makes
     * OK open the store listing after dismissing, and any other value only dismisses.
     */
    private void alertInfo(String alert_txt, String message_txt, final int flag) {
        final Dialog myDialog;
        myDialog = new Dialog(this);        //requesting to turn the title OFF//
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        //making it recognize the custom dialog xml file//
        myDialog.setContentView(R.layout.info_alert);
        MyApplication.getInstance().trackEvent("Settings", "AlertDialog", message_txt + " | upgrade page event");

        //showing the dialog//
        myDialog.show();
        TextView alert, message;
        alert = (TextView) myDialog.findViewById(R.id.alert_title);
        message = (TextView) myDialog.findViewById(R.id.message);
        alert.setText(alert_txt);
        message.setText(message_txt);

        Button btn_ok;

        btn_ok = (Button) myDialog.findViewById(R.id.btn_ok);

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
                if (flag == 1) {
                    final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                    }
                }

            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.getInstance().trackScreenView("Settings Activity");
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1, then decodes the bytes with the
     * platform default charset; closing the stream is left to the caller.
     */
    public String inputStreamToString(InputStream entityResponse) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int length; (length = entityResponse.read(buffer)) != -1; ) {
            baos.write(buffer, 0, length);
        }
        return baos.toString();
    }

    public class DatService extends AsyncTask<Void, Integer, String> {
        /**
         * Filled by doInBackground and returned from it; the parameter of onPostExecute with the
         * same name hides it there.
         */
        String result = "";


        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            loading_progress = new ProgressDialog(SettingsActivity.this);
            loading_progress.setCancelable(false);
            loading_progress.setMessage("Loading");

            loading_progress.show();
        }


        @SuppressLint("NewApi")
        @Override
        protected String doInBackground(Void... params) {
            try {
                URL aURL = new URL("http://appserver.example/files/update_oirtt.json");
                URLConnection conn = aURL.openConnection();
                InputStream is = conn.getInputStream();
                // A failed open or read goes to the catch, which resets result to "", so
                // onPostExecute sees "" for every failure.
                result = inputStreamToString(is);
                is.close();
                Log.e("result", "result" + result);
            } catch (Exception e) {
                result = "";
                e.printStackTrace();

                MyApplication.getInstance().trackException(e);

            }
            return result;
        }

        @Override
        protected void onPostExecute(final String result) {
            if (loading_progress != null && loading_progress.isShowing()) {
                loading_progress.dismiss();
            }

            // On failure the label goes back to versionCode, while the stored preferences keep
            // their earlier values.
            if (result.equals(""))
                playstoreversion.setText("" + versionCode);
            else {


                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A missing versioncode key or a non-numeric value throws here and jumps to
                    // the outer catch before commit, so nothing is saved.
                    playstoreversonCode = Integer.parseInt(jsonObject.getString("versioncode"));
                    playstoreversion.setText("" + playstoreversonCode);
                    SharedPreferences.Editor preferencesDet = preferences.edit();
                    preferencesDet.putInt("playstoreversion", playstoreversonCode);
                    // The inner try lets a response without updateddate still save the version
                    // code, with the release date string stored in its place.
                    try {
                        preferencesDet.putString("updateddate", jsonObject.getString("updateddate"));
                        updateddate.setText(jsonObject.getString("updateddate"));
                    } catch (Exception e) {
                        // Stored as a string, since onCreate reads this key with getString
                        preferencesDet.putString("updateddate", getString(R.string.releasedate));
                        updateddate.setText(R.string.releasedate);
                    }
                    // commit writes both keys together and synchronously, before the alert is
                    // shown.
                    preferencesDet.commit();
                    // An alert opens after every successful check, offering either the upgrade or
                    // a note that the app is up to date.
                    if (playstoreversonCode > versionCode
                            ) {
                        alertInfo("Upgrade", "New Update is available. Please upgrade to latest version.", 1);
                        upgrade.setEnabled(true);
                    } else {
                        alertInfo("Upgrade", "You have the latest version of application", 0);
                        upgrade.setEnabled(false);
                    }

                } catch (Exception e) {
                    // A JSON or number parse failure is shown the same way as a failed download.
                    playstoreversion.setText("" + versionCode);
                    e.printStackTrace();
                    MyApplication.getInstance().trackException(e);
                }

            }


        }

    }
}
