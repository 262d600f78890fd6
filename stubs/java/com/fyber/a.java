/*
 * Stand-in for the Fyber SDK (an ad mediation service that no registry serves): the members the
 * project calls, doing their work locally.
 */
package com.fyber;

import android.app.Activity;

/**
 * The SDK's entry: a(appId, activity), then b(securityToken), then b() starts it.
 */
public final class a {
    private final String appId;
    private final Activity activity;
    private String securityToken;

    private a(String appId, Activity activity) {
        this.appId = appId;
        this.activity = activity;
    }

    public static a a(String appId, Activity activity) {
        return new a(appId, activity);
    }

    /** The security token that signs the app's requests. */
    public a b(String securityToken) {
        this.securityToken = securityToken;
        return this;
    }

    /** Starts the SDK and returns its settings. */
    public b b() {
        SdkCore.getInstance().start(activity, appId, securityToken);
        com.fyber.mediation.Mediation.startAdapters(activity);
        return b.instance;
    }
}
