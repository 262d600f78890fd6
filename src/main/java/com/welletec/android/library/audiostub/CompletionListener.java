package com.welletec.android.library.audiostub;

/**
 * Told when a stream has finished.
 */
public interface CompletionListener {
	/**
	 * @param handle the 1-based handle of the stream, as prepare returned it
	 */
	void onComplete(int handle);
}
