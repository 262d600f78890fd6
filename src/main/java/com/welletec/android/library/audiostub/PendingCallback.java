/*
 * Handle for one scheduled task. tick calls the listener only while the task is active. post ends
 * the task and may queue a Runnable on AppGlobals.handler, and cancel stops both the ticks and
 * that Runnable if it has not yet run.
 */
package com.welletec.android.library.audiostub;

import com.welletec.android.trunk.AppGlobals;

public class PendingCallback {
	
	final SoundSystem owner;

	private final TaskListener listener;
	
	boolean active;
	boolean cancelled;
	
	public PendingCallback(SoundSystem owner, TaskListener listener) {
		this.owner = owner;
		this.listener = listener;
		
		this.active = true;
	}
	
	public void post(final Runnable runnable) {
		active = false;
		if (runnable != null) {
			AppGlobals.handler.post(new Runnable() {
				@Override
				public void run() {
					// Locks this object like cancel does, so a cancel that finishes first keeps
					// the Runnable from running.
					synchronized (PendingCallback.this) {
						if (!cancelled) {
							runnable.run();
						}
					}
				}
			});
		}
	}
	
	public synchronized void cancel() {
		this.cancelled = true;
		this.active = false;
	}
	
	protected synchronized void tick() {
		if (active) {
			listener.onTick(this);
		}
	}

}
