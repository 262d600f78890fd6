/*
 * Stand-in for the Fyber SDK (an ad mediation service that no registry serves): the members the
 * project calls, doing their work locally.
 */
package com.fyber.ads.videos;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fyber.ads.videos.mediation.EventCallback;
import com.fyber.ads.videos.mediation.TimeoutKind;
import com.fyber.ads.videos.mediation.TimeoutListener;
import com.fyber.g.k;
import com.fyber.mediation.Mediation;
import com.fyber.mediation.MediationAdapter;

import java.util.Map;

/**
 * Plays a rewarded video through the network's adapter and answers with ENGAGEMENT_STATUS:
 * CLOSE_FINISHED (the video earned its reward), CLOSE_ABORTED or ERROR.
 */
public class RewardedVideoActivity extends Activity implements EventCallback {
    private boolean ended;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MediationAdapter network = Mediation.get(getIntent().getStringExtra("network"));
        TimeoutListener<?> video = network == null ? null : network.getRewardedVideoAdapter();
        if (video == null) end("ERROR");
        else video.play(this, this);
    }

    @Override
    public void onEvent(String event, String network, TimeoutKind kind, Map<String, String> params) {
        switch (kind) {
            case Started: break;
            case Finished: end("CLOSE_FINISHED"); break;
            case Aborted: case Closed: end("CLOSE_ABORTED"); break;
            default: end("ERROR"); break;
        }
    }

    private void end(String status) {
        if (ended) return;
        ended = true;
        if (status.equals("CLOSE_FINISHED")) k.earn(1.0);
        setResult(RESULT_OK, new Intent().putExtra("ENGAGEMENT_STATUS", status));
        finish();
    }
}
