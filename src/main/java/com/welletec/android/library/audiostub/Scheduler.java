/*
 * Runs one background thread that ticks every pending callback. It wakes about every 20 ms while
 * any callbacks are pending and otherwise sleeps until schedule wakes it. New callbacks come
 * through a concurrent queue and join the thread's own list each round. Inactive ones are dropped
 * and pendingCount decremented.
 */
package com.welletec.android.library.audiostub;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

class Scheduler implements Runnable {
	
	final SoundSystem owner;

	private Thread thread;
	
	private AtomicInteger pendingCount;
	private ArrayList<PendingCallback> tasks;
	private ConcurrentLinkedQueue<PendingCallback> queue;
	
	Scheduler(SoundSystem owner) {
		this.owner = owner;
		
		pendingCount = new AtomicInteger(0);
		
		tasks = new ArrayList<PendingCallback>(8);
		queue = new ConcurrentLinkedQueue<PendingCallback>();
	}

	
	@Override
	public void run() {
		synchronized(this) {
			while (true)
			{
				int mSize = tasks.size();
				// Walks backwards so removing an entry does not shift the ones still to visit.
				while (mSize-->0) {
					PendingCallback task = tasks.get(mSize);
					if (!task.active) {
						pendingCount.getAndDecrement();
						tasks.remove(mSize);
					}
				}
				
				while (true) {
					final PendingCallback task = queue.poll();
					if (task == null) {
						break;
					}
					tasks.add(task);
				}
				
				for (final PendingCallback task : tasks) {
					task.tick();
				}
				
				// The interrupt flag is cleared before pendingCount is read, so a callback
				// scheduled in between still gets the 20 ms wait.
				Thread.interrupted();
				try {
					if (pendingCount.get() == 0) {
						wait();
					} else {
						wait(20);
					}
				} catch (InterruptedException ex) {
					
				}
			}
			
		}
	}
	
	public void start() {
		if (thread == null) {
			thread = new Thread(this);
			thread.start();
		}
	}

	public PendingCallback schedule(TaskListener listener) {
		final PendingCallback task = new PendingCallback(this.owner, listener);
		queue.add(task);
		// Only the step from 0 to 1 interrupts, since only then can the thread be in the untimed
		// wait.
		if (pendingCount.getAndIncrement() == 0 && thread != null) {
			thread.interrupt();
		}
		return task;
	}
	
}
