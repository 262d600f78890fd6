/*
 * Stand-in for the Fyber SDK (an ad mediation service that no registry serves): the members the
 * project calls, doing their work locally.
 */
package com.fyber;

import android.app.Activity;

/**
 * The SDK's entry: a(appId, activity), then b(securityToken), then b() starts it.
 */
public final class a_2 {
    private final String appId;
    private final Activity activity;
    private String securityToken;

    private a_2(String appId, Activity activity) {
        this.appId = appId;
        this.activity = activity;
    }

    public static a_2 a(String appId, Activity activity) {
        return new a_2(appId, activity);
    }

    /** The security token that signs the app's requests. */
    public a_2 b(String securityToken) {
        this.securityToken = securityToken;
        return this;
    }

    /** Starts the SDK and returns its settings. */
    public b_2 b() {
        SdkCore.getInstance().start(activity, appId, securityToken);
        com.fyber.mediation.Mediation.startAdapters(activity);
        return b_2.instance;
    }
}
