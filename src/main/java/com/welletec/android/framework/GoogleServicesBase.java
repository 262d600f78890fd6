package com.welletec.android.framework;

import com.welletec.android.trunk.AppGlobals;
import com.welletec.android.trunk.RunnerSet;

/**
 * Shared setup: registers a lifecycle actor and queues FatAppProcess init on the secondary runner.
 */
public abstract class GoogleServicesBase
{
	public static boolean foreground 			= false;
	public static boolean servicesReady 		= false;
	public static boolean servicesChecked 		= false;
	
	public void initialize(RunnerSet runners)
	{
		// Prep the initialization of Google Play game services
		BaseLifecycleHandler handler 	= new BaseLifecycleHandler(this);
		AppGlobals.lifecycle.addActor(handler);
		
		// Do initialization on secondary thread
		BaseInitRunnable init_runnable 	= new BaseInitRunnable(this);
		// Init runs off the main thread, so it may finish before or after onCreate.
		runners.secondaryRunner.enqueue(init_runnable);
	}

}
