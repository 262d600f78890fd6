/*
 * Reads the music sample rate from entry 3 of the config array.
 */
package com.welletec.android.library.audiostub;

public class MusicConfig {
	public final int sampleRate;

	MusicConfig(int[] configInfo) {
		sampleRate = configInfo[3];
	}

}
