/*
 * Stand-in for the Fyber SDK (an ad mediation service that no registry serves): the members the
 * project calls, doing their work locally.
 */
package com.fyber.ads.videos.mediation;

import android.os.Handler;
import android.os.Looper;

import com.fyber.ads.videos.callbacks.BooleanCallback;

/**
 * The bridge through which the video page's script answers a yes-or-no question; a script that
 * does not answer in time is taken as "false".
 */
public class MediationJsInterface {
    private final Handler handler = new Handler(Looper.getMainLooper(), new JsTimeoutHandler(this));
    private BooleanCallback callback;

    public void ask(BooleanCallback callback, long timeoutMs) {
        this.callback = callback;
        handler.sendEmptyMessageDelayed(5689, timeoutMs);
    }

    public void onResult(String result) {
        handler.removeMessages(5689);
        BooleanCallback answer = callback;
        callback = null;
        if (answer != null) answer.onResult(Boolean.parseBoolean(result));
    }
}
