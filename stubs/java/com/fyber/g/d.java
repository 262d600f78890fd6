/*
 * Stand-in for the Fyber SDK (an ad mediation service that no registry serves): the members the
 * project calls, doing their work locally.
 */
package com.fyber.g;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.fyber.SdkCore;
import com.fyber.ads.OfferWallActivity;

/** Asks for the offer wall, which the started SDK always has. */
public final class d {
    private final e listener;

    private d(e listener) {
        this.listener = listener;
    }

    public static d a(e listener) {
        return new d(listener);
    }

    public void a(final Context context) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (SdkCore.getInstance().isStarted()) listener.a(new Intent(context, OfferWallActivity.class));
            else listener.a(new f("The SDK has not been started"));
        });
    }
}
