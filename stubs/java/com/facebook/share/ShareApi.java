/*
 * Stand-in for the Facebook SDK 4.x (a sign-in and social service that Maven Central serves only
 * with support libraries it lacks): a local session, with nothing sent anywhere.
 */
package com.facebook.share;

import android.os.Handler;
import android.os.Looper;

import com.facebook.FacebookCallback;
import com.facebook.share.model.ShareOpenGraphContent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Shares are kept here. A share ends completed with a post id made here, which a deletion request
 * may then delete, or cancelled when a test says so.
 */
public final class ShareApi {
    /** Set by a test: the next share ends cancelled. */
    public static boolean cancelNext;
    public static final List<ShareOpenGraphContent> shared = new ArrayList<>();
    /** The ids of the posts shared here and not deleted since. */
    public static final Set<String> posts = new HashSet<>();

    /**
     * Shares without any token here; the real call needs one with publish_actions.
     */
    public static void share(final ShareOpenGraphContent content, final FacebookCallback<Sharer.Result> callback) {
        final boolean cancel = cancelNext;
        cancelNext = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (cancel) {
                    callback.onCancel();
                } else {
                    shared.add(content);
                    String postId = UUID.randomUUID().toString();
                    posts.add(postId);
                    callback.onSuccess(new Sharer.Result(postId));
                }
            }
        });
    }
}
