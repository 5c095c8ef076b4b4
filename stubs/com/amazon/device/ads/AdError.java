/* Stand-in for the Amazon Mobile Ads SDK (an ad service), not served by any registry: only the members this app calls. No ad ever loads. */
package com.amazon.device.ads;

/** Why an ad failed to load; it carries nothing. */
public final class AdError {

    AdError() {
    }
}
