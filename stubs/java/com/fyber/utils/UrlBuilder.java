/*
 * Stand-in for the Fyber SDK (an ad mediation service that no registry serves): the members the
 * project calls, doing their work locally.
 */
package com.fyber.utils;

import android.net.Uri;

import com.fyber.SdkCore;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * A request URL: its parameters, the app's defaults, and a signature, the SHA-1 of the sorted
 * parameters and the security token.
 */
public final class UrlBuilder {
    private String url;
    private final SdkCore.Credentials credentials;
    private final TreeMap<String, String> parameters = new TreeMap<>();

    private UrlBuilder(String url, SdkCore.Credentials credentials) {
        this.url = url;
        this.credentials = credentials;
    }

    public static UrlBuilder newBuilder(String url, SdkCore.Credentials credentials) {
        return new UrlBuilder(url, credentials);
    }

    public UrlBuilder setApiKey(String apiKey) {
        parameters.put("apikey", apiKey);
        return this;
    }

    /** A URL given with the request replaces the service's. */
    public UrlBuilder setRequestUrl(String requestUrl) {
        if (StringUtils.isNotEmpty(requestUrl)) url = requestUrl;
        return this;
    }

    public UrlBuilder addParameters(Map<String, String> more) {
        if (more != null) parameters.putAll(more);
        return this;
    }

    public UrlBuilder addDefaultParameters() {
        parameters.put("appid", credentials.appId);
        parameters.put("os_version", android.os.Build.VERSION.RELEASE);
        parameters.put("timestamp", Long.toString(System.currentTimeMillis() / 1000));
        return this;
    }

    public UrlBuilder addSignature() {
        StringBuilder signed = new StringBuilder();
        for (Map.Entry<String, String> p : parameters.entrySet()) signed.append(p.getKey()).append('=').append(p.getValue()).append('&');
        signed.append(credentials.securityToken);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(signed.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            parameters.put("signature", hex.toString());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    public String buildUrl() {
        Uri.Builder uri = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> p : parameters.entrySet()) uri.appendQueryParameter(p.getKey(), p.getValue());
        return uri.build().toString();
    }
}
