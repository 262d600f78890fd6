package com.welletec.android.library;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells native code whether the device is online, and whether that has changed since it was last
 * told.
 */
public class Connectivity {
	private static Boolean lastOnline;

	final Activity activity;

	public Connectivity(Activity activity) {
		this.activity = activity;
	}

	public void update() {
		ConnectivityManager manager = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		boolean online = info != null && info.isConnected();
		// The first report is never a change, because lastOnline starts null; it is static, so it
		// carries over between instances.
		boolean changed = lastOnline != null && lastOnline != online;
		lastOnline = online;
		Gateway.inputOnlineStatus(online, changed);
	}
}
