/*
 * Stand-in for the Fyber SDK (an ad mediation service that no registry serves): the members the
 * project calls, doing their work locally.
 */
package com.fyber.g;

import android.content.Context;
import android.content.Intent;

import com.fyber.ads.interstitials.InterstitialActivity;
import com.fyber.ads.interstitials.mediation.InterstitialMediationAdapter;
import com.fyber.mediation.MediationAdapter;

/** Asks for an interstitial; the Intent shows it. */
public final class b extends MediatedRequest {
    private b(e listener) {
        super(listener, com.fyber.ads.a_2.INTERSTITIAL);
    }

    public static b a(e listener) {
        return new b(listener);
    }

    @Override
    void ask(final Context context, final MediationAdapter adapter, final Runnable next) {
        InterstitialMediationAdapter<?> ad = adapter.getInterstitialAdapter();
        if (ad == null) {
            next.run();
            return;
        }
        ad.load(context, new InterstitialMediationAdapter.Listener() {
            @Override public void onLoaded() { listener.a(new Intent(context, InterstitialActivity.class).putExtra("network", adapter.getName())); }
            @Override public void onFailed(String reason) { next.run(); }
            @Override public void onShown() {}
            @Override public void onClicked() {}
            @Override public void onClosed() {}
            @Override public void onShowFailed(String reason) {}
        });
    }
}
