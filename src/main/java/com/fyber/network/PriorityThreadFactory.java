/*
 * Supplies threads that drop their own priority to Android's background level when they start.
 */
package com.fyber.network;

import java.util.concurrent.ThreadFactory;

/**
 * Factory that creates priority threads
 *
 */
final class PriorityThreadFactory implements ThreadFactory {

	@Override
	public final Thread newThread(Runnable runnable) {
		return new PriorityThread(runnable);
	}
}
