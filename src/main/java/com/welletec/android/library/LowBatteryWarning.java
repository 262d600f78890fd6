/*
 * Calls the listener's refresh whenever the system broadcasts a low-battery warning, from register
 * until unregister.
 */
package com.welletec.android.library;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class LowBatteryWarning extends BroadcastReceiver
{
	final Context context;
	final Updatable listener;
	
	public LowBatteryWarning(Context context, Updatable listener)
	{
		this.context = context;
		this.listener = listener;
	}

	public void register()
	{
		final IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_BATTERY_LOW);
		context.registerReceiver(this, filter);
	}

	/**
	 * Must follow register, because unregistering a receiver that is not registered throws
	 * IllegalArgumentException.
	 */
	public void unregister()
	{
		context.unregisterReceiver(this);
	}

	@Override
	public void onReceive(Context pContext, Intent pIntent)
	{
		this.listener.refresh();
	}
}
