/* Stand-in for the Amazon Mobile Ads SDK (an ad service), not served by any registry: only the members this app calls. No ad ever loads. */
package com.amazon.device.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** A full-screen ad that never loads: each load reports failure to the listener. */
public class InterstitialAd implements Ad {

    private int timeout;
    private DefaultAdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setTimeout(int timeoutMillis) {
        this.timeout = timeoutMillis;
    }

    public void setListener(DefaultAdListener listener) {
        this.listener = listener;
    }

    /** Reports, later on the main thread, that no ad loaded (onAdFailedToLoad(this, error)). */
    public void loadAd() {
        final DefaultAdListener target = listener;
        if (target == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onAdFailedToLoad(InterstitialAd.this, new AdError());
            }
        });
    }

    /** Shows nothing, since no ad ever loads; returns false. */
    public boolean showAd() {
        return false;
    }
}
