/*
 * Lifecycle actor that overrides only onCreate, where it calls FatAppProcess.refreshVersion.
 */
package com.welletec.android.framework;

import android.os.Bundle;

import com.welletec.android.trunk.lifecycle.NoOpLifecycleActor;

class BaseLifecycleHandler extends NoOpLifecycleActor
{
    BaseLifecycleHandler(GoogleServicesBase parent)
    {
        super();
        owner = parent;
    }

    @Override
    public void onCreate(Bundle inState)
    {
        FatAppProcess.refreshVersion();
    }

    
    final GoogleServicesBase owner;
}
