/*
 * Stand-in for the Fyber SDK (an ad mediation service that no registry serves): the members the
 * project calls, doing their work locally.
 */
package com.fyber.ads.interstitials.mediation;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fyber.mediation.MediationAdapter;

/**
 * The interstitial part of a network's adapter. The SDK has it load an ad, which it must report
 * loaded or failed in time, and show it; what the ad does goes to the SDK's listener.
 */
public abstract class InterstitialMediationAdapter<V extends MediationAdapter> {
    public static final long LOAD_TIMEOUT_MS = 4500;

    /** What the SDK hears of the ad. */
    public interface Listener {
        void onLoaded();
        void onFailed(String reason);
        void onShown();
        void onClicked();
        void onClosed();
        void onShowFailed(String reason);
    }

    protected final V adapter;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable loadTimeout = () -> notifyFailure("timeout");
    private Listener listener;

    public InterstitialMediationAdapter(V adapter) {
        this.adapter = adapter;
    }

    protected abstract void prepareAd(Context context);

    protected abstract boolean showAd(Activity activity);

    public void load(Context context, Listener listener) {
        this.listener = listener;
        handler.postDelayed(loadTimeout, LOAD_TIMEOUT_MS);
        prepareAd(context);
    }

    public void show(Activity activity, Listener listener) {
        this.listener = listener;
        showAd(activity);
    }

    public void notifyLoaded() {
        handler.removeCallbacks(loadTimeout);
        if (listener != null) listener.onLoaded();
    }

    public void notifyFailure(String reason) {
        handler.removeCallbacks(loadTimeout);
        if (listener != null) listener.onFailed(reason);
    }

    public void notifyShown() {
        if (listener != null) listener.onShown();
    }

    public void notifyClicked() {
        if (listener != null) listener.onClicked();
    }

    public void notifyHidden() {
        if (listener != null) listener.onClosed();
    }

    public void notifyShowFailure(String reason) {
        if (listener != null) listener.onShowFailed(reason);
    }

    public String getTag() {
        return getClass().getSimpleName();
    }
}
