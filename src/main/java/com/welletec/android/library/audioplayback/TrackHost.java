/*
 * Lets a track tell its host that it has finished.
 */
package com.welletec.android.library.audioplayback;

interface TrackHost {
	void onFinished();
}
