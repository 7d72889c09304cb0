/*
 * Keeps the one application object for other classes to reach through getInstance, writes screen
 * views, events and exceptions to the log under TAG, and keeps an interstitial ad loading.
 * onCreate sets mInstance, so getInstance returns null before it runs.
 */
package com.fennoren.indianofflinestationcodes;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The application: records screen views, events and exceptions in the log, and shows the
 * interstitial ad.
 */
public class MyApplication extends Application {
    public static final String TAG = "MyApplication";
    private static MyApplication mInstance;
    InterstitialAd mInterstitialAd;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    public static boolean isConnectingToInternet(Context con) {
        // Only forwards to AppConstants, with no check of its own.
        return AppConstants.isConnectingToInternet(con);
    }

    public void trackScreenView(String screenName) {
        Log.i(TAG, "screen: " + screenName);
    }

    public void trackEvent(String category, String action, String label) {
        Log.i(TAG, "event: " + category + " | " + action + " | " + label);
    }

    public void trackException(Exception e) {
        // Passing e as well logs its stack trace, not just its message.
        Log.e(TAG, "exception: " + e, e);
    }

    public void showAds() {
        showInterstitial();
    }

    /**
     * Shows the loaded interstitial, then loads the next one.
     */
    public void showInterstitial() {
        // When no ad has finished loading nothing shows, and a new load starts in either case.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
