package com.welletec.android.library;

import com.welletec.android.trunk.AppGlobals;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The main thread's hub: runs posted work there, passes the sound system's queued commands and
 * readiness changes on, tells the state listeners when states change, and runs the update tasks
 * once for each frame drawn.
 */
public class AudioFocus {
	/**
	 * Copy-on-write, so tasks and listeners can be added or removed from any thread, even by a
	 * running task; a loop that has already begun goes on over the list as it was.
	 */
	private final CopyOnWriteArrayList<Runnable> updateTasks = new CopyOnWriteArrayList<Runnable>();
	private final CopyOnWriteArrayList<Runnable> stateListeners = new CopyOnWriteArrayList<Runnable>();

	private final DeferredTask refreshTask = new DeferredTask() {
		@Override
		public void onRun() {
			FatApp.soundSystem.flushCommands();
		}
	};

	private final DeferredTask updateTask = new DeferredTask() {
		@Override
		public void onRun() {
			FatApp.soundSystem.refreshFlags();
		}
	};

	private final DeferredTask frameTask = new DeferredTask() {
		@Override
		public void onRun() {
			for (Runnable task : updateTasks)
				task.run();
		}
	};

	private final DeferredTask applyTask = new DeferredTask() {
		@Override
		public void onRun() {
			apply();
		}
	};

	/** Runs the task on the main thread. */
	public void post(Runnable task) {
		AppGlobals.handler.post(task);
	}

	/** The task runs on the main thread once for each frame, until it is removed. */
	public void addTask(Runnable task) {
		// Duplicates are kept: a task added twice runs twice per frame, and removeTask takes out
		// one copy.
		updateTasks.add(task);
	}

	public void removeTask(Runnable task) {
		updateTasks.remove(task);
	}

	public void addUpdateTask(Runnable task) {
		// The same as addTask.
		addTask(task);
	}

	public void addStateListener(Runnable listener) {
		stateListeners.add(listener);
	}

	public void removeStateListener(Runnable listener) {
		stateListeners.remove(listener);
	}

	/** Runs the state listeners; on the main thread. */
	public void apply() {
		for (Runnable listener : stateListeners)
			listener.run();
	}

	/** The sound system has queued player commands. */
	public void requestRefresh() {
		refreshTask.schedule();
	}

	/** The sound system's references or failures have changed. */
	public void requestUpdate() {
		updateTask.schedule();
	}

	/** From the render thread: the first frame is drawn, so the render state has changed. */
	public void onFirstFrame() {
		applyTask.schedule();
	}

	/** From the render thread, after each frame. */
	public void onFrame() {
		frameTask.schedule();
	}
}
