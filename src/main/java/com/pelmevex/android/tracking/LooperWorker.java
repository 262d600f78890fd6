package com.pelmevex.android.tracking;

import android.os.Handler;
import android.os.Looper;

public class LooperWorker {

	/**
	 * Assigned on the worker thread once its looper is prepared, so it stays null for a short
	 * while after start() returns.
	 */
	Handler handler;
	private Thread thread;
	
	public void post(Runnable r) {
		// Throws if called before the worker thread has created the handler, or if start() was
		// never called.
		handler.post(r);
	}
	
	public synchronized void start() {
		if(thread == null) {
			thread = new Thread(
				new Runnable() {
					@Override
					public void run() {
						// The handler must be created after prepare() so it binds to this thread's
						// looper; loop() then blocks for the thread's lifetime.
						Looper.prepare();
						handler = new Handler();
						Looper.loop();
					}
				}
			);
			// Daemon status keeps the worker from holding the process open.
			thread.setDaemon(true);
			thread.setPriority(Thread.MIN_PRIORITY);
			thread.start();
		}
	}
	
	public boolean isStarted() {
		return thread != null;
	}
}
