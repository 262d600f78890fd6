/*
 * Runs one scheduler task at a time that opens every voice while the system is shown and closes
 * idle voices when stopped or hidden. When done, the task enables the controller or queues a
 * pause. Each start disables the controller first and schedules a new task. restart replaces the
 * task unless stopped, and stop marks the monitor stopped and schedules a closing pass.
 * activeCount carries the open-voice count across tasks.
 */
package com.welletec.android.library.audiostub;

/**
 * Opens and closes the voices of a player from the scheduler thread
 */
public class RetentionMonitor {

	public String tag = "RetentionMonitor";

	public volatile boolean stopped;

	volatile int activeCount;
	private PendingCallback monitorTask;
	public final Voice[] voices;
	final SoundSystem owner;
	final PlaybackController controller;
	/**
	 * Ticks to wait before retrying, set to 25 after a failed open or an incomplete close, roughly
	 * 500 ms at the scheduler's 20 ms wait.
	 */
	int skipCount;
	/**
	 * Reset by each successful open; five failed opens in a row mark audio as failed.
	 */
	int failCount;

	public RetentionMonitor(SoundSystem owner, PlaybackController controller, int listenerCount) {
		this.owner = owner;
		this.controller = controller;
		this.voices = new Voice[listenerCount];
	}
	
	public void stop() {
		stopped = true;
		cancelMonitor();
		start();
	}

	public void restart() {
		if (!stopped) {
			cancelMonitor();
			start();
		}
	}
	
	public void start() {
		failCount = 0;
		skipCount = 0;
		
		// Playback stays disabled until every voice is open and the task posts controller.enable.
		controller.disable();
		monitorTask = owner.scheduleTask(new TaskListener() {
			@Override
			public void onTick(PendingCallback callback) {
				// Closing runs when stopped or not shown; opening runs only while shown.
				if (stopped || !owner.shown) {
					failCount = 0;
					if (skipCount > 0) {
						skipCount--;
					} else {
						for (final Voice voice : voices) {
							// Only idle voices at 32 are closed; lent or playing voices stay open
							// until a later pass.
							if (voice.state.compareAndSet(32, 80)) {
								if (voice.close()) {
									--activeCount;
								}
							}
						}
						if (activeCount == 0) {
							postCallback(callback, false);
						} else {
							skipCount = 25;
						}
					}
				} else {
					if (skipCount > 0) {
						skipCount--;
					} else {
						for (final Voice voice : voices) {
							if (voice.state.get() == 0) {
								voice.state.set(16);
								if (voice.open()) {
									failCount = 0;
									++activeCount;
								} else {
									//Failed
									if (++failCount >= 5) {
										// Audio is marked failed, yet the controller is still
										// enabled and the loop stops.
										owner.markAudioFailed();
										postCallback(callback,true);
										break;
									} else {
										skipCount = 25;
									}
								}
							}
						}
					}
					if (activeCount == voices.length) {
						postCallback(callback, true);
					}
				}
			}
			private void postCallback(PendingCallback callback, boolean active) {
				final Runnable runnable;
				if (active) {
					runnable = new Runnable() {
						@Override
						public void run() {
							controller.enable();
						}
					};
				} else if (stopped && activeCount == 0) {
					runnable = new Runnable() {
						@Override
						public void run() {
							controller.queuePause();
						}
					};
				} else {
					runnable = null;
				}
				callback.post(runnable);
			}
		});
	}
	
	public void cancelMonitor() {
		if (monitorTask != null) {
			monitorTask.cancel();
			monitorTask = null;
		}
	}
	
}
