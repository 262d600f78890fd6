/*
 * Stand-in for the Fyber SDK (an ad mediation service that no registry serves): the members the
 * project calls, doing their work locally.
 */
package com.fyber;

/**
 * The started SDK's settings: two switches, on until the app turns them off.
 */
public final class b_2 {
    static final b_2 instance = new b_2();

    public volatile boolean a = true;
    public volatile boolean b = true;

    public b_2 a(boolean on) {
        a = on;
        return this;
    }

    public b_2 b(boolean on) {
        b = on;
        return this;
    }
}
