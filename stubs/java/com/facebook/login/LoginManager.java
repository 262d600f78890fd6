/*
 * Stand-in for the Facebook SDK 4.x (a sign-in and social service that Maven Central serves only
 * with support libraries it lacks): a local session, with nothing sent anywhere.
 */
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * A login grants the permissions asked for to a local token, makes it current and reports success.
 * A test may make the next login end cancelled, or have the user decline some permissions.
 */
public class LoginManager {
    private static final LoginManager instance = new LoginManager();

    /** Set by a test: the next login ends cancelled. */
    public static boolean cancelNextLogin;
    /** Set by a test: the permissions the user declines when asked. */
    public static final Set<String> declining = new HashSet<>();
    /** The local user a login signs in. */
    public static String userId = "1000";

    private FacebookCallback<LoginResult> callback;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static LoginManager getInstance() {
        return instance;
    }

    /**
     * The manager is ignored; results come from a posted task, not onActivityResult.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /**
     * Unchecked here; the real SDK rejects publish permissions in a read login.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn(permissions);
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        logIn(permissions);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    private void logIn(final Collection<String> permissions) {
        final boolean cancel = cancelNextLogin;
        cancelNextLogin = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (cancel) {
                    if (callback != null) callback.onCancel();
                    return;
                }
                AccessToken old = AccessToken.getCurrentAccessToken();
                Set<String> granted = new HashSet<>(permissions);
                granted.removeAll(declining);
                Set<String> all = new HashSet<>(granted);
                Set<String> declined = new HashSet<>(permissions);
                declined.removeAll(granted);
                if (old != null) {
                    all.addAll(old.getPermissions());
                    declined.addAll(old.getDeclinedPermissions());
                    declined.removeAll(granted);
                }
                AccessToken token = new AccessToken(java.util.UUID.randomUUID().toString(), userId, all, declined);
                AccessToken.setCurrentAccessToken(token);
                if (callback != null) callback.onSuccess(new LoginResult(token, granted, declined));
            }
        });
    }
}
