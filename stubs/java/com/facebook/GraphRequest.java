/*
 * Stand-in for the Facebook SDK 4.x (a sign-in and social service that Maven Central serves only
 * with support libraries it lacks): a local session, with nothing sent anywhere.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.share.ShareApi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answered from the local session: "me" with its token's user, a deletion of a post that ShareApi
 * shared with success; any other path or deletion with an error.
 */
public class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final boolean delete;
    private final Callback callback;
    private Bundle parameters = new Bundle();

    GraphRequest(AccessToken accessToken, String graphPath, boolean delete, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.delete = delete;
        this.callback = callback;
    }

    public static GraphRequest newGraphPathRequest(AccessToken accessToken, String graphPath, Callback callback) {
        return new GraphRequest(accessToken, graphPath, false, callback);
    }

    public static GraphRequest newDeleteObjectRequest(AccessToken accessToken, String id, Callback callback) {
        return new GraphRequest(accessToken, id, true, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public Bundle getParameters() {
        return parameters;
    }

    public void executeAsync() {
        // Run here on this thread, unlike the real SDK's background task; the callback waits for
        // the main looper.
        final GraphResponse response = execute();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onCompleted(response);
            }
        });
    }

    GraphResponse execute() {
        AccessToken current = AccessToken.getCurrentAccessToken();
        // Only the current token passes here, not any valid one.
        if (accessToken == null || current == null || !accessToken.getToken().equals(current.getToken())) {
            return new GraphResponse(null, new FacebookRequestError(190, "OAuthException", "An active access token must be used."));
        }
        try {
            if (!delete && ("me".equals(graphPath) || "/me".equals(graphPath))) {
                return new GraphResponse(new JSONObject().put("id", accessToken.getUserId()), null);
            }
            if (delete && ShareApi.posts.remove(graphPath)) {
                return new GraphResponse(new JSONObject().put("success", true), null);
            }
        } catch (JSONException e) {
            throw new FacebookException(e.getMessage());
        }
        return new GraphResponse(null, new FacebookRequestError(803, "OAuthException", "Unknown path components: " + graphPath));
    }
}
