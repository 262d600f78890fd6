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
import com.fyber.ads.videos.RewardedVideoActivity;
import com.fyber.ads.videos.mediation.TimeoutListener;
import com.fyber.ads.videos.mediation.TimeoutType;
import com.fyber.mediation.Mediation;
import com.fyber.mediation.MediationAdapter;

import java.util.List;

/**
 * Asks for a rewarded video: the started adapters are asked in turn, and the first with a video
 * gives the Intent that plays it.
 */
public final class h {
    private final e listener;

    private h(e listener) {
        this.listener = listener;
    }

    public static h a(e listener) {
        return new h(listener);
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
            listener.a(com.fyber.ads.a_2.REWARDED_VIDEO);
            return;
        }
        final MediationAdapter adapter = adapters.get(index);
        TimeoutListener<?> video = adapter.getRewardedVideoAdapter();
        if (video == null) {
            ask(context, adapters, index + 1);
            return;
        }
        video.validate(context, (event, network, type, params) -> {
            if (type == TimeoutType.Success) {
                listener.a(new Intent(context, RewardedVideoActivity.class).putExtra("network", network));
            } else {
                ask(context, adapters, index + 1);
            }
        });
    }
}
