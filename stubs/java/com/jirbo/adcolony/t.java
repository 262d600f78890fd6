/*
 * Stand-in for the AdColony SDK (an ad network that no registry serves), under the short names its
 * adapter calls.
 */
package com.jirbo.adcolony;

/**
 * An ad of a zone: a() it was not shown, c() the zone had no fill. It is ready once the SDK is
 * configured with its zone and the zone has fill, and showing it tells the listener it started and
 * finished.
 */
public abstract class t {
    final String zone;
    v listener;
    boolean shown;
    boolean noFill;

    t(String zone) {
        this.zone = zone;
    }

    public boolean a() {
        return !shown;
    }

    public boolean c() {
        return noFill;
    }

    /** Whether it can be shown. */
    public boolean d() {
        return q.has(zone);
    }

    void play(boolean rewarded) {
        if (!d()) {
            noFill = true;
            listener.b(this);
            return;
        }
        shown = true;
        listener.a(this);
        if (rewarded) q.reward(!q.skipNext);
        q.skipNext = false;
        listener.b(this);
    }
}
