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
import com.fyber.ads.interstitials.InterstitialMediationService;
import com.fyber.ads.interstitials.mediation.InterstitialMediationAdapter;
import com.fyber.errors.RequestError;
import com.fyber.mediation.MediationAdapter;
import com.fyber.network.InterstitialRequester;

/**
 * Asks for an interstitial: first the ad server for its list of ads (the app id is the API key),
 * then the adapters; the Intent shows it. A failed request answers with its error.
 */
public final class b extends MediatedRequest {
    private b(e listener) {
        super(listener, com.fyber.ads.a.INTERSTITIAL);
    }

    public static b a(e listener) {
        return new b(listener);
    }

    @Override
    void prepare(final Runnable askAdapters) {
        final InterstitialMediationService service = InterstitialMediationService.INSTANCE;
        service.whenAnswered(() -> new Handler(Looper.getMainLooper()).post(() -> {
            RequestError error = service.getLastError();
            if (error == null) askAdapters.run();
            else listener.a(new f("The interstitial request failed: " + error));
        }));
        InterstitialRequester.request(null, SdkCore.getInstance().getCredentials().appId, null);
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
