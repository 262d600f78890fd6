package com.pelmevex.android.service.delivery;

import android.os.Handler;
import android.os.Looper;

/**
 * Creates a Looper thread and publishes its Handler under MetricsTracker.lock, waking any waiting
 * senders.
 */
final class DispatcherThreadTask implements Runnable {
	// longest time, in millis, to wait for the dispatcher handler to be set up
	static final long MAX_BUILD_TIMEOUT = 5000;

	@Override
	public void run() {
		Looper.prepare();
		synchronized(MetricsTracker.lock) {
			MetricsTracker.handler = new Handler();
			MetricsTracker.lock.notifyAll();
		}
	    // Blocks forever processing posted tracker and profile requests.
	    Looper.loop();
	}
}
