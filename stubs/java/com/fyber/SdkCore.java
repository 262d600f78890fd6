/*
 * Stand-in for the Fyber SDK (an ad mediation service that no registry serves): the members the
 * project calls, doing their work locally.
 */
package com.fyber;

import android.content.Context;

import com.fyber.network.RequestExecutor;
import com.fyber.utils.DeviceInfo;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

/**
 * The started SDK: its credentials, the device it runs on, and the executor its requests run on.
 */
public final class SdkCore {
    /** The app's identity with the ad service. */
    public static final class Credentials {
        public final String appId;
        public final String securityToken;

        Credentials(String appId, String securityToken) {
            this.appId = appId;
            this.securityToken = securityToken;
        }
    }

    private static final SdkCore instance = new SdkCore();

    private final RequestExecutor executor = new RequestExecutor();
    private volatile Credentials credentials;
    private volatile DeviceInfo deviceInfo;

    public static SdkCore getInstance() {
        return instance;
    }

    /** Starts the SDK for the app; until then no request can be made. */
    public void start(Context context, String appId, String securityToken) {
        deviceInfo = new DeviceInfo(context.getApplicationContext());
        credentials = new Credentials(appId, securityToken);
    }

    public boolean isStarted() {
        return credentials != null;
    }

    public Credentials getCredentials() {
        return credentials;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public void execute(Runnable operation) {
        executor.execute(operation);
    }

    public <T> Future<T> submit(Callable<T> operation) {
        return executor.submit(operation);
    }
}
