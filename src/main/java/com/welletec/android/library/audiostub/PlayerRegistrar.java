/*
 * Callback pair through which a PlaybackController adds and removes its owner.
 */
package com.welletec.android.library.audiostub;

public interface PlayerRegistrar {
	void addPlayer(Playable listener);
	void removePlayer(Playable listener);
}
