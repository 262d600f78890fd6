package com.fyber.ads.videos.callbacks;

/**
 * A simple callback to notify boolean statuses
 *
 */
public interface BooleanCallback {

    /**
     * called with the result of the operation
     * @param result The boolean result of the operation
     */
	public void onResult(boolean result);

}
