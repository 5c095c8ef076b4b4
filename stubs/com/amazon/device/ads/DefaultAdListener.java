/* Stand-in for the Amazon Mobile Ads SDK (an ad service), not served by any registry: only the members this app calls. No ad ever loads. */
package com.amazon.device.ads;

/** Ad events; every method does nothing unless overridden. */
public class DefaultAdListener {

    public void onAdLoaded(Ad ad, AdProperties adProperties) {
    }

    public void onAdDismissed(Ad ad) {
    }

    public void onAdFailedToLoad(Ad ad, AdError error) {
    }
}
