package com.welletec.android.library.audiostub;

/**
 * The engine's music settings: [0] streams, [1] sounds, [3] sample rate, as in AudioConfig.
 */
public class MusicPoolConfig {
	public final int streamCount;
	public final int soundCount;
	public final int sampleRate;
	public final int trackCap;

	public MusicPoolConfig(int[] settings) {
		streamCount = settings[0];
		soundCount = settings[1];
		sampleRate = settings[3];
		// settings needs at least four entries; trackCap is read from [1], as soundCount is.
		trackCap = settings[1];
	}
}
