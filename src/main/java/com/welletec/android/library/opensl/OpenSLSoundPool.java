/*
 * Sound-effect pool whose playback operations all run in native code. The constructor sizes the
 * native side from the sound config's voice count, sound slots and reserved count, together with
 * the music sample rate. release frees the native side.
 */
package com.welletec.android.library.opensl;

import com.welletec.android.library.audiostub.MusicConfig;
import com.welletec.android.library.audiostub.SoundConfig;
import com.welletec.android.library.audiostub.SoundDataProxy;
import com.welletec.android.library.audiostub.SoundPool;

public class OpenSLSoundPool implements SoundPool {
	
	public OpenSLSoundPool(SoundConfig soundConfig, MusicConfig musicConfig) {
		nativeInit(soundConfig.voiceCount, soundConfig.soundSlots, soundConfig.reserved, musicConfig.sampleRate);
	}
	
	@Override
	public native int load(SoundDataProxy in);
	
	@Override
	public native int play(int id, float volume, float playbackRate, boolean looping);
	@Override
	public native void setVolume(int id, float volume);
	@Override
	public native void setPlaybackRate(int id, float playbackRate);
	@Override
	public native void stop(int id);
	@Override
	public native void setLooping(int id, boolean looping);
	@Override
	public native void unload(int id);
	@Override
	public native void pause(int id);
	@Override
	public native void resume(int id);
	
	@Override
	public native boolean hasStopped(int id);

	@Override
	public void setPriority(int priority) {
		
	}
	
	native void nativeInit(int voiceCount, int soundSlots, int reservedCount, int musicSampleRate);
	
	native void nativeRelease();
	
	@Override
	public void release() {
		nativeRelease();
	}
}
