/*
 * Stand-in for the Fyber SDK (an ad mediation service that no registry serves): the members the
 * project calls, doing their work locally.
 */
package com.fyber.g;

import android.content.Context;
import android.content.Intent;

import com.fyber.ads.videos.RewardedVideoActivity;
import com.fyber.ads.videos.mediation.TimeoutListener;
import com.fyber.ads.videos.mediation.TimeoutType;
import com.fyber.mediation.MediationAdapter;

/** Asks for a rewarded video; the Intent plays it. */
public final class h extends MediatedRequest {
    private h(e listener) {
        super(listener, com.fyber.ads.a.REWARDED_VIDEO);
    }

    public static h a(e listener) {
        return new h(listener);
    }

    @Override
    void ask(final Context context, MediationAdapter adapter, final Runnable next) {
        TimeoutListener<?> video = adapter.getRewardedVideoAdapter();
        if (video == null) {
            next.run();
            return;
        }
        video.validate(context, (event, network, type, params) -> {
            if (type == TimeoutType.Success) listener.a(new Intent(context, RewardedVideoActivity.class).putExtra("network", network));
            else next.run();
        });
    }
}
