/*
 * A singleton factory that maps a workflow type string to an Ad subclass and reports each ad it
 * creates to PelmeVexService.onAdCreated. createNullAd and createDefaultAd are shortcuts for the
 * "null" and "default" types.
 */
package com.pelmevex.android.workflow;

import com.pelmevex.android.service.PelmeVexService;

public class AdFactory {

    private static final AdFactory instance = new AdFactory();

    public static AdFactory getInstance() {
        return instance;
    }

    private AdFactory() {}

    public Ad createNullAd(AdRequest request) {
        return createAd("null", request);
    }

    public Ad createDefaultAd(AdRequest request) {
        return createAd("default",request);
    }

    /**
     * Type matching is exact and case-sensitive. An unknown or null type returns null without
     * calling onAdCreated, so callers must check for null.
     */
    public Ad createAd(String type, AdRequest request) {

        Ad ad;
        if ("pelmevex".equals(type)) {
            ad = new CachedAd(request);
        } else if ("vast".equals(type)) {
            ad = new VastAd(request);
        } else if ("pretio".equals(type)) {
            ad = new PretioAd(request);
        } else if ("liverailsdk".equals(type)) {
            ad = new LiveRailAd(request);
        } else if ("null".equals(type)) {
            ad = new NullAd(request);
        } else if ("default".equals(type)) {
            ad = new DefaultAd(request);
        } else {
            ad = null;
        }

        if (ad != null) {
            PelmeVexService.onAdCreated(ad);
        }

        return ad;

    }

}
