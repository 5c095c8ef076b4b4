/* Stand-in for the Amazon Mobile Ads SDK (an ad service), not served by any registry: only the members this app calls. No ad ever loads. */
package com.amazon.device.ads;

/** Properties of a loaded ad; never handed out, since no ad loads. */
public final class AdProperties {

    private AdProperties() {
    }
}
