/*
 * Splits one integer config array into sound settings (entries 0 to 2) and music settings (entry
 * 3).
 */
package com.welletec.android.library.audiostub;

public class AudioConfig {
	public final MusicConfig musicConfig;
	public final SoundConfig soundConfig;
	public AudioConfig(int[] configInfo) {
		soundConfig = new SoundConfig(configInfo);
		musicConfig = new MusicConfig(configInfo);
	}
}
