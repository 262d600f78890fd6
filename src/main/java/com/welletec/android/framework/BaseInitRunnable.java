/*
 * Calls FatAppProcess initialization when run; GoogleServicesBase queues it on the secondary
 * runner.
 */
package com.welletec.android.framework;

class BaseInitRunnable implements Runnable
{
	BaseInitRunnable(GoogleServicesBase parent)
	{
		owner 			= parent;
	}

	public void run()
	{
		FatAppProcess.getInstance().init();
	}
	final GoogleServicesBase owner;
}
