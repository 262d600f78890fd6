/*
 * Carries an ad unit name, the client's parameter map and a settable label. The Bundle constructor
 * reads the unit from the "adunit" key and converts the whole bundle into the map. The map is
 * stored as given, not copied.
 */
package com.pelmevex.android.workflow;

import android.os.Bundle;

import com.pelmevex.android.service.util.BundleUtils;

import java.util.HashMap;

/**
 * Wraps the ad request parameters from the client
 */
public class AdRequest {

    private final String adUnit;
    private final HashMap<String, String> params;
    private final long createdAt;
    private String label;

    public AdRequest(Bundle bundle) {
        this(adUnitFromBundle(bundle), BundleUtils.bundleToMap(bundle));
    }

    public AdRequest(String adUnit, HashMap<String, String> params) {
        this.adUnit = adUnit;
        this.params = params;
        createdAt = System.currentTimeMillis();
    }

    public String getAdUnit() {
        return adUnit;
    }

    public String getLabel() {
        return this.label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    /**
     * Returns null when the bundle has no "adunit" string; the bundle itself must not be null.
     */
    public static final String adUnitFromBundle(Bundle bundle) {
        return bundle.getString("adunit");
    }

}
