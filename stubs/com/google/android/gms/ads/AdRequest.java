/* Stand-in for Google Play services ads (an ad service), not served by any registry: only the members this app calls. No ad ever loads. */
package com.google.android.gms.ads;

/** An ad request; it carries nothing. */
public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
