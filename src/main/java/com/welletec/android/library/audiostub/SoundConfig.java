/*
 * Reads the voice count, sound slot count and a reserved value from entries 0 to 2 of the config
 * array.
 */
package com.welletec.android.library.audiostub;

public class SoundConfig {
	public final int voiceCount;
	public final int soundSlots;
	public final int reserved;
	SoundConfig(int[] configInfo) {
		voiceCount = configInfo[0];
		soundSlots = configInfo[1];
		reserved = configInfo[2];
	}
}
