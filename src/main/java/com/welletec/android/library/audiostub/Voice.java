package com.welletec.android.library.audiostub;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * One platform resource that a RetentionMonitor opens and closes. States: 0 closed, 16 opening,
 * 32 open and idle, 48 lent, 64 returned or playing out, 65 resetting, 80 closing.
 */
public abstract class Voice {
	/**
	 * Atomic, so the state can be changed by compare-and-set from more than one thread.
	 */
	public final AtomicInteger state = new AtomicInteger(0);

	/** Returns true when the resource could be opened. */
	public abstract boolean open();

	public abstract boolean close();
}
