package com.fyber.network;

import android.os.Process;

/**
 * A thread that runs with background priority
 */
final class PriorityThread extends Thread {

	public PriorityThread(Runnable runnable) {
		super(runnable);
	}

	@Override
	public final void run() {
		// The priority is set inside run so it applies to the worker thread itself, not to the
		// thread that created it.
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		super.run();
	}
}
