/*
 * Stand-in for the AdColony SDK (an ad network that no registry serves), under the short names its
 * adapter calls.
 */
package com.jirbo.adcolony;

/** An interstitial video ad. */
public class ak extends t {
    public ak(String zone) {
        super(zone);
    }

    public ak a(v adListener) {
        listener = adListener;
        return this;
    }

    /** Shows it. */
    public void h() {
        play(false);
    }
}
