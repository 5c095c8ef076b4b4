/* Stand-in for the Amazon Mobile Ads SDK (an ad service), not served by any registry: only the members this app calls. No ad ever loads. */
package com.amazon.device.ads;

/** An ad, as named in listener callbacks. */
public interface Ad {
}
