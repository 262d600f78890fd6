/*
 * Stand-in for the Fyber SDK (an ad mediation service that no registry serves): the members the
 * project calls, doing their work locally.
 */
package com.fyber.mediation;

import android.app.Activity;
import android.content.Context;

import com.fyber.ads.interstitials.mediation.InterstitialMediationAdapter;
import com.fyber.ads.videos.mediation.TimeoutListener;

import java.util.Map;
import java.util.Set;

/**
 * A network's adapter: started with its options, it gives the SDK its rewarded-video and
 * interstitial parts.
 */
public abstract class MediationAdapter {
    /** The context the SDK starts its adapters with. */
    static Context context;

    public abstract boolean start(Activity activity, Map<String, Object> options);

    public abstract String getName();

    public abstract String getVersion();

    public abstract TimeoutListener<? extends MediationAdapter> getRewardedVideoAdapter();

    /** Its interstitial part; none unless the network has one. */
    public InterstitialMediationAdapter<? extends MediationAdapter> getInterstitialAdapter() {
        return null;
    }

    protected abstract Set<?> getPages();

    public Context getContext() {
        return context;
    }

    /** The user the SDK was started for; the game names none. */
    public String getUserId() {
        return null;
    }

    /** The option, or null when it is missing or of another type. */
    public static <T> T getConfiguration(Map<String, Object> options, String key, Class<T> type) {
        Object value = options == null ? null : options.get(key);
        return type.isInstance(value) ? type.cast(value) : null;
    }

    public static <T> T getConfiguration(Map<String, Object> options, String key, T defaultValue, Class<T> type) {
        T value = getConfiguration(options, key, type);
        return value != null ? value : defaultValue;
    }
}
