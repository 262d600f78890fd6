/*
 * Stand-in for Google Play services' GoogleApiClient (a sign-in service): connect succeeds on the
 * main thread and reaches onConnected, unless a test sets a failure code.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for Play services' client: connect posts a single attempt to the main thread, which by
 * the static connectResult either reaches each added connection callback or each failure listener,
 * and disconnect drops a pending attempt.
 */
public class GoogleApiClient {
    /** The code the next connect attempts end with; tests may set a failure. */
    public static int connectResult = ConnectionResult.SUCCESS;

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);
        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        final GoogleApiClient client;

        public Builder(Context context) {
            client = new GoogleApiClient(context);
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            client.callbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            client.failedListeners.add(listener);
            return this;
        }

        /**
         * The API is ignored here, while Play services records it, and its build throws when no
         * API was added.
         */
        public Builder addApi(Object api) {
            return this;
        }

        public Builder addScope(Object scope) {
            return this;
        }

        public GoogleApiClient build() {
            return client;
        }
    }

    final Context context;
    final List<ConnectionCallbacks> callbacks = new ArrayList<>();
    final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean connected;
    private boolean connecting;

    GoogleApiClient(Context context) {
        this.context = context;
    }

    public void connect() {
        if (connected || connecting) return;
        connecting = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!connecting) return;
                connecting = false;
                if (connectResult == ConnectionResult.SUCCESS) {
                    connected = true;
                    for (ConnectionCallbacks c : new ArrayList<>(callbacks)) c.onConnected(null);
                } else {
                    for (OnConnectionFailedListener l : new ArrayList<>(failedListeners))
                        l.onConnectionFailed(new ConnectionResult(connectResult));
                }
            }
        });
    }

    public void disconnect() {
        connecting = false;
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }
}
