/*
 * Singleton that serves the AdComponents parts by handing out the StorageManager, ManifestService
 * and AdSourceManager singletons, each built from the context kept here.
 */
package com.pelmevex.android.service.delivery;

import android.content.Context;

import com.pelmevex.android.service.api.AdAsset;
import com.pelmevex.android.service.api.AdComponents;
import com.pelmevex.android.service.api.AdProvider;
import com.pelmevex.android.service.api.AdSession;

/**
 * Implements the AdComponents interface
 * 
 */
public class AdServices implements AdComponents {
    private final Context context;
    
    private static AdServices instance;
    
    /**
     * Only the first call's context is kept, and later contexts are ignored. The instance is held
     * in a static field.
     */
    public static synchronized AdServices getInstance(Context context) {
        if (instance == null) {
            instance = new AdServices(context);
        }
        
        return instance;
    }

    private AdServices(Context ctx) {
        context = ctx;
    }
    
    /**
     * Overrides finalize with an empty body, so no cleanup runs on collection.
     */
    @Override
    public void finalize() {
    }

    @Override
    public AdAsset getAssets() {
        return StorageManager.getInstance(context);
    }

    @Override
    public AdSession getSession() {
        return ManifestService.getInstance(context);
    }

    
    @Override
    public AdProvider getProvider() {
        return AdSourceManager.getInstance(context);
    }
}
