package com.pelmevex.android.tracking;

import android.os.Handler;
import android.os.Looper;

public class LooperWorker {

	/**
	 * Assigned on the worker thread once its looper is prepared; start() waits for it.
	 */
	volatile Handler handler;
	private Thread thread;
	
	public void post(Runnable r) {
		// Throws if start() was never called.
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
						synchronized (LooperWorker.this) {
							handler = new Handler();
							LooperWorker.this.notifyAll();
						}
						Looper.loop();
					}
				}
			);
			// Daemon status keeps the worker from holding the process open.
			thread.setDaemon(true);
			thread.setPriority(Thread.MIN_PRIORITY);
			thread.start();
			// Returns only once the handler is there, so a post right after start() is kept.
			while (handler == null) {
				try {
					wait();
				} catch (InterruptedException e) {
					break;
				}
			}
		}
	}
	
	public boolean isStarted() {
		return thread != null;
	}
}
