/*
 * Gives a music queue the index of the next track to play.
 */
package com.welletec.android.library.audiostub;

public interface TrackChooser {
	int nextTrack();
}
