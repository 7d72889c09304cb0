// Stand-in for Google Mobile Ads' InterstitialAd: ad services are not rebuilt here. A request
// makes it loaded; show only logs, as no ad is shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void loadAd(AdRequest request) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        Log.i("InterstitialAd", "interstitial shown (stand-in, no ad)");
    }
}
