/*
 * Stand-in for the Fyber SDK (an ad mediation service that no registry serves): the members the
 * project calls, doing their work locally.
 */
package com.fyber.ads.interstitials;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * One interstitial the service offers: which network provides it, its id, and its parameters.
 */
public final class InterstitialAd {
    private final String providerType;
    private final String adId;
    private final JSONObject trackingParams;
    private final Map<String, String> parameters = new HashMap<>();

    public InterstitialAd(String providerType, String adId, JSONObject trackingParams) {
        this.providerType = providerType;
        this.adId = adId;
        this.trackingParams = trackingParams;
    }

    public String getProviderType() {
        return providerType;
    }

    public String getAdId() {
        return adId;
    }

    public JSONObject getTrackingParams() {
        return trackingParams;
    }

    public void setParameter(String name, String value) {
        parameters.put(name, value);
    }

    public Map<String, String> getParameters() {
        return parameters;
    }
}
