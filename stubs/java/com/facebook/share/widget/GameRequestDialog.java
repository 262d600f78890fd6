/*
 * Stand-in for the Facebook SDK 4.x (a sign-in and social service that Maven Central serves only
 * with support libraries it lacks): a local session, with nothing sent anywhere.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Requests are kept here; each ends completed with a request id made here, or cancelled when a
 * test says so.
 */
public class GameRequestDialog {
    /** Set by a test: the next request ends cancelled. */
    public static boolean cancelNext;
    public static final List<GameRequestContent> sent = new ArrayList<>();

    public static class Result {
        private final String requestId;

        public Result(String requestId) {
            this.requestId = requestId;
        }

        public String getRequestId() {
            return requestId;
        }
    }

    private final Activity activity;
    private FacebookCallback<Result> callback;

    public GameRequestDialog(Activity activity) {
        this.activity = activity;
    }

    public static boolean canShow() {
        return true;
    }

    /**
     * The manager is ignored; the result comes from a posted task.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        this.callback = callback;
    }

    /**
     * Content is not validated here, unlike the real dialog.
     */
    public void show(final GameRequestContent content) {
        final boolean cancel = cancelNext;
        cancelNext = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (cancel) {
                    callback.onCancel();
                } else {
                    sent.add(content);
                    callback.onSuccess(new Result(UUID.randomUUID().toString()));
                }
            }
        });
    }
}
