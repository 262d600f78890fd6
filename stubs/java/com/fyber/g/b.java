/*
 * Stand-in for the Fyber SDK (an ad mediation service that no registry serves): the members the
 * project calls, doing their work locally.
 */
package com.fyber.g;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fyber.SdkCore;

/** Asks for an interstitial; no started adapter offers one yet. */
public final class b {
    private final e listener;

    private b(e listener) {
        this.listener = listener;
    }

    public static b a(e listener) {
        return new b(listener);
    }

    public void a(Context context) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (SdkCore.getInstance().isStarted()) listener.a(com.fyber.ads.a_2.INTERSTITIAL);
            else listener.a(new f("The SDK has not been started"));
        });
    }
}
