/*
 * Keeps a single static ServiceCallback, replaced on each setCallback call.
 */
package com.pelmevex.android.service;

public class CallbackRegistry {
	private static ServiceCallback callback = null;

	public static void setCallback(final ServiceCallback cb) {
		callback = cb;
	}
}
