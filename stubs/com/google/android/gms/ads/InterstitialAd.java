/* Stand-in for Google Play services ads (an ad service), not served by any registry: only the members this app calls. No ad ever loads. */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** A full-screen ad that never loads: each load reports failure to the listener. */
public final class InterstitialAd {

    /** Error code passed to onAdFailedToLoad: the server had no ad to give. */
    private static final int NO_FILL = 3;

    private String adUnitId;
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Reports, later on the main thread, that no ad loaded (onAdFailedToLoad). */
    public void loadAd(AdRequest request) {
        // Skips the ad unit id check the library makes before loading.
        final AdListener target = listener;
        if (target == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onAdFailedToLoad(NO_FILL);
            }
        });
    }

    /** Always false: no ad ever loads. */
    public boolean isLoaded() {
        return false;
    }

    /** Does nothing: there is never an ad to show. */
    public void show() {
    }
}
