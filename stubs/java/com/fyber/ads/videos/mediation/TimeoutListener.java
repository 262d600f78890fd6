/*
 * Stand-in for the Fyber SDK (an ad mediation service that no registry serves): the members the
 * project calls, doing their work locally.
 */
package com.fyber.ads.videos.mediation;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fyber.mediation.MediationAdapter;

import java.util.Collections;

/**
 * The rewarded-video part of a network's adapter. The SDK asks it to validate (is a video there?)
 * and to play; its answers go to the callbacks the SDK gave, and an adapter that does not answer in
 * time is answered for with Timeout.
 */
public abstract class TimeoutListener<V extends MediationAdapter> {
    public static final long VALIDATION_TIMEOUT_MS = 4500;
    public static final long START_TIMEOUT_MS = 10000;

    protected final V adapter;
    private final Handler handler = new Handler(Looper.getMainLooper(), new TimeoutMessageHandler(this));
    private ResponseCallback validation;
    private EventCallback events;
    private TimeoutKind videoEvent;
    private boolean finished;

    public TimeoutListener(V adapter) {
        this.adapter = adapter;
    }

    public abstract void checkVideoAvailability(Context context);

    public abstract void showVideo(Activity activity);

    public void validate(Context context, ResponseCallback callback) {
        validation = callback;
        handler.sendEmptyMessageDelayed(1, VALIDATION_TIMEOUT_MS);
        checkVideoAvailability(context);
    }

    public void play(Activity activity, EventCallback callback) {
        events = callback;
        finished = false;
        handler.sendEmptyMessageDelayed(2, START_TIMEOUT_MS);
        showVideo(activity);
    }

    public void sendValidationResult(TimeoutType type) {
        handler.removeMessages(1);
        ResponseCallback callback = validation;
        validation = null;
        if (callback != null) callback.onResponse("validation", adapter.getName(), type, Collections.<String, String>emptyMap());
    }

    void onTimeout(TimeoutType type) {
        sendValidationResult(type);
    }

    void onTimeout(TimeoutKind kind) {
        event(kind);
    }

    public void notifyVideoStarted() {
        event(TimeoutKind.Started);
    }

    public void notifyVideoCompleted() {
        finished = true;
        event(TimeoutKind.Finished);
    }

    /** Closed after it finished, or aborted before. */
    public void notifyVideoClosed() {
        event(finished ? TimeoutKind.Closed : TimeoutKind.Aborted);
    }

    public void notifyVideoError() {
        event(TimeoutKind.Error);
    }

    public void setVideoEvent(TimeoutKind kind) {
        videoEvent = kind;
    }

    public void sendVideoEvent() {
        if (videoEvent == TimeoutKind.Finished) finished = true;
        event(videoEvent);
    }

    public String getTag() {
        return getClass().getSimpleName();
    }

    private void event(TimeoutKind kind) {
        handler.removeMessages(2);
        if (events != null) events.onEvent(kind.name(), adapter.getName(), kind, Collections.<String, String>emptyMap());
    }
}
