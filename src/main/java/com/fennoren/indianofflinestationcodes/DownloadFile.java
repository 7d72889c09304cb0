/*
 * Downloads the file at AppConstants.getUrl to OIRTT/oirw.db on a background thread while a
 * horizontal dialog shows percent done. doInBackground returns true only after copying the stream
 * to its end, and only then does onPostExecute store the constructor's version under "dbversion",
 * so a failed run leaves the stored version as it was. Any exception deletes the file, while a
 * non-200 answer returns before the file is opened.
 */
package com.fennoren.indianofflinestationcodes;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the timetable database from AppConstants.getUrl into OIRTT/oirw.db on external
 * storage, showing progress, and then stores its version under "dbversion".
 */
public class DownloadFile extends AsyncTask<Void, Integer, Boolean> {
    Context context;
    /**
     * Written to preferences only when the download succeeds.
     */
    int version;
    ProgressDialog progressDialog;

    public DownloadFile(Context context, int version) {
        this.context = context;
        this.version = version;
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Downloading DataBase");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // The bar runs from 0 to 100, the percent that doInBackground publishes.
        progressDialog.setMax(100);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        File dbFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/OIRTT/oirw.db");
        try {
            // Its result is ignored; if the folder can't be made, FileOutputStream throws and the
            // catch returns false.
            dbFile.getParentFile().mkdirs();
            HttpURLConnection conn = (HttpURLConnection) new URL(AppConstants.getUrl(context)).openConnection();
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            if (conn.getResponseCode() != 200)
                return false;
            // The stored length stands in when the server sends none.
            long length = conn.getContentLength() > 0 ? conn.getContentLength() : AppConstants.getFileLength(context);
            InputStream is = conn.getInputStream();
            OutputStream os = new FileOutputStream(dbFile);
            byte[] buffer = new byte[8192];
            long total = 0;
            int count;
            while ((count = is.read(buffer)) != -1) {
                total += count;
                os.write(buffer, 0, count);
                // Without a known length the bar stays at zero. With one, 4,096,000 of 8,192,000
                // bytes gives 4,096,000 * 100 / 8,192,000 = 50, computed in long so the product
                // can't overflow int.
                if (length > 0)
                    publishProgress((int) (total * 100 / length));
            }
            os.close();
            is.close();
            return true;
        } catch (Exception e) {
            MyApplication.getInstance().trackException(e);
            // A partial file would pass for a database, so it goes.
            dbFile.delete();
            return false;
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // Runs on the main thread with the newest percent.
        progressDialog.setProgress(values[0]);
    }

    @Override
    protected void onPostExecute(Boolean done) {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
        if (done) {
            // commit writes synchronously, so the version is saved before the toast shows.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("dbversion", version).commit();
            Toast.makeText(context, "DataBase downloaded", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, "DataBase download failed, please try again", Toast.LENGTH_SHORT).show();
        }
    }
}
