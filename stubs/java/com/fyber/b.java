/*
 * Stand-in for the Fyber SDK (an ad mediation service that no registry serves): the members the
 * project calls, doing their work locally.
 */
package com.fyber;

/**
 * The started SDK's settings: two switches, on until the app turns them off.
 */
public final class b {
    static final b instance = new b();

    public volatile boolean a = true;
    public volatile boolean b = true;

    public b a(boolean on) {
        a = on;
        return this;
    }

    public b b(boolean on) {
        b = on;
        return this;
    }
}
