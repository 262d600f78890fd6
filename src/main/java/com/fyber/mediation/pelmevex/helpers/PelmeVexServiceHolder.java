/*
 * Lazily creates one shared instance on the first getInstance call; until setPelmeVex stores an
 * adapter, getPelmeVex returns null.
 */
package com.fyber.mediation.pelmevex.helpers;

import com.fyber.mediation.pelmevex.PelmeVexAdapter;

/**
 * Process-wide holder that hands the helper activity the adapter registered through setPelmeVex.
 */
public class PelmeVexServiceHolder {

    private static PelmeVexServiceHolder instance;

    private PelmeVexAdapter pelmeVex;

    private PelmeVexServiceHolder() {};

    /**
     * Synchronized, so concurrent first calls still create only one holder.
     */
    public static synchronized PelmeVexServiceHolder getInstance() {
        if (instance == null) {
            instance = new PelmeVexServiceHolder();
        }
        return instance;
    }

    public final PelmeVexAdapter getPelmeVex() {
        return pelmeVex;
    }

    /**
     * Each call replaces the previously stored adapter, and passing null clears it.
     */
    public final void setPelmeVex(PelmeVexAdapter pelmeVex) {
        this.pelmeVex = pelmeVex;
    }
}
