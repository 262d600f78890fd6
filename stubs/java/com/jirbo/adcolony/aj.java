/*
 * Stand-in for the AdColony SDK (an ad network that no registry serves), under the short names its
 * adapter calls.
 */
package com.jirbo.adcolony;

/** A reward: a() whether it was earned. */
public class aj {
    private final boolean success;

    public aj(boolean success) {
        this.success = success;
    }

    public boolean a() {
        return success;
    }
}
