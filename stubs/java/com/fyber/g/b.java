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
import com.fyber.ads.interstitials.InterstitialActivity;
import com.fyber.ads.interstitials.mediation.InterstitialMediationAdapter;
import com.fyber.mediation.Mediation;
import com.fyber.mediation.MediationAdapter;

import java.util.List;

/**
 * Asks for an interstitial: the started adapters load one in turn, and the first that has one
 * gives the Intent that shows it.
 */
public final class b {
    private final e listener;

    private b(e listener) {
        this.listener = listener;
    }

    public static b a(e listener) {
        return new b(listener);
    }

    public void a(final Context context) {
        if (!SdkCore.getInstance().isStarted()) {
            new Handler(Looper.getMainLooper()).post(() -> listener.a(new f("The SDK has not been started")));
            return;
        }
        ask(context, Mediation.getStartedAdapters(), 0);
    }

    private void ask(final Context context, final List<MediationAdapter> adapters, final int index) {
        if (index == adapters.size()) {
            listener.a(com.fyber.ads.a_2.INTERSTITIAL);
            return;
        }
        final MediationAdapter adapter = adapters.get(index);
        InterstitialMediationAdapter<?> ad = adapter.getInterstitialAdapter();
        if (ad == null) {
            ask(context, adapters, index + 1);
            return;
        }
        ad.load(context, new InterstitialMediationAdapter.Listener() {
            @Override public void onLoaded() { listener.a(new Intent(context, InterstitialActivity.class).putExtra("network", adapter.getName())); }
            @Override public void onFailed(String reason) { ask(context, adapters, index + 1); }
            @Override public void onShown() {}
            @Override public void onClicked() {}
            @Override public void onClosed() {}
            @Override public void onShowFailed(String reason) {}
        });
    }
}
