/* Stand-in for Google Play services ads (an ad service), not served by any registry: only the members this app calls. No ad ever loads. */
package com.google.android.gms.ads;

/** Banner size; only the size the app asks for. */
public final class AdSize {

    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
