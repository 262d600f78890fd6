/*
 * Stand-in for the Fyber SDK (an ad mediation service that no registry serves): the members the
 * project calls, doing their work locally.
 */
package com.fyber;

import android.content.Context;

import com.fyber.network.RequestExecutor;
import com.fyber.utils.DeviceInfo;
import com.fyber.utils.Logger;
import com.fyber.utils.UrlProvider;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;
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

    /**
     * Starts the SDK for the app; until then no request can be made. The ad server's address is
     * the "interstitial.url" of the SDK's own adapter in the app's asset mediation.json.
     */
    public void start(Context context, String appId, String securityToken) {
        deviceInfo = new DeviceInfo(context.getApplicationContext());
        try (InputStream in = context.getAssets().open("mediation.json")) {
            JSONObject settings = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            UrlProvider.setUrl("interstitial", settings.getJSONObject("com.fyber.mediation.fyber.FyberMediation").getString("interstitial.url"));
        } catch (IOException | JSONException e) {
            Logger.warn("SdkCore", "No ad server address: " + e);
        }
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
