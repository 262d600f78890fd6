package com.pelmevex.android;

/**
 * An ad unit id together with its enabled flag.
 */

public final class AdUnitInfo {

    /**
     * Immutable after construction; the constructor is package-private, so only this package
     * creates instances.
     */
    private final String unitId;
    private final boolean enabled;


    AdUnitInfo(String unitId, boolean enabled) {
        this.unitId = unitId;
        this.enabled = enabled;
    }

    public String getUnitId() {return unitId; }

    public boolean getEnabled() { return enabled; }
}
