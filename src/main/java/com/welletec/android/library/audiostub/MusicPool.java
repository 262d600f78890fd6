/*
 * Contract for music back ends, which SoundSystem.createMusicPool picks between an OpenSL pool and
 * a MediaPlayer-based manager; most calls address a track by an int id.
 */
package com.welletec.android.library.audiostub;

public interface MusicPool {

	public abstract int getCurrentPosition(int id);

	public abstract void release(int id);
	
	public abstract int prepare(int id, CompletionListener callback);

	public abstract void unload(int id);

	public abstract int load(MusicDataProxy proxy);

	public abstract void pause(int id);

	public abstract void stopAll();

	public abstract void seekTo(int id, int milliseconds);

	public abstract void resume(int id);

	public abstract void setLooping(int id, boolean looping);

	public abstract void setVolume(int id, float volume);
	
	public abstract String getName();

}
