/*
 * Callback the scheduler invokes on each tick of an active task.
 */
package com.welletec.android.library.audiostub;

public interface TaskListener {
	public void onTick(PendingCallback callback);
}
