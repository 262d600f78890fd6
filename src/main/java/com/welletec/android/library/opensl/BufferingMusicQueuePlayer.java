/*
 * Drives a native music queue that plays a playlist of tracks for native callers: prepare loads
 * every path into the queue and records the handles, then play, pause and setVolume forward to it.
 * The queue is taken once in the constructor, and only an OpenSL backend supplies one. Every
 * prepare or release first resets, which releases the queue, unloads all earlier handles and
 * installs a fresh track chooser. playState lets play and pause skip calls that would not change
 * the state.
 */
package com.welletec.android.library.opensl;

import com.welletec.android.library.MusicInterface;
import com.welletec.android.library.audiostub.MusicDataProxy;
import com.welletec.android.library.audiostub.MusicQueue;
import com.welletec.android.trunk.NativeUse;

public class BufferingMusicQueuePlayer {
	private MusicQueue queue;
	
	protected float volume;
	protected int[] trackHandles;
	int lastTrack;
	int loopTrack;
	
	int stage;
	int playState;
	
	public BufferingMusicQueuePlayer() {
		if(MusicInterface.audioBackend instanceof OpenSLMusicPool) {
			queue = ((OpenSLMusicPool)MusicInterface.audioBackend).createQueueInterface();
		}
	}
	
	private QueueTrackChooser trackChooser;
	
	private void reset() {
		// The chooser is replaced on every reset and is the one passed to queue.prepare below.
		trackChooser = new QueueTrackChooser(this);
		queue.release();
		if(trackHandles != null) {
			for(int h : trackHandles) {
				queue.unload(h);
			}
		}
		trackHandles = null;
		playState = stoppedState;
	}
	
	@NativeUse
	public void release() {
		reset();
	}
	
	@NativeUse
	public synchronized void prepare(String[] paths, float volume, int loopTo) {
		reset();
		
		this.volume = volume;
		lastTrack = -1;
		loopTrack = -1;
		
		// Empty paths leave lastTrack and loopTrack at -1, load nothing and skip queue.prepare.
		if(paths.length > 0) {
			lastTrack = paths.length - 1;
			loopTrack = loopTo;
			// An out-of-range loop index falls back to the last track: with three paths, loopTo 5
			// or -1 both give loopTrack 2, while loopTo 1 stays 1.
			if(loopTrack > lastTrack || loopTrack < 0) {
				loopTrack = lastTrack;
			}
			trackHandles = new int[paths.length];
			for(int i=0 ; i<paths.length ; ++i) {
				trackHandles[i] = queue.load(new MusicDataProxy(paths[i]));
			}
			queue.prepare(loopTrack, trackChooser);
			queue.setVolume(this.volume);
		}
	}
	
	@NativeUse
	public void setStageCap(int cap) {
	}
	
	@NativeUse
	public void selectStage(int stage) {
	}
	
	private static final int playingState = 1;
	private static final int pausedState = 2;
	private static final int stoppedState = 0;
	
	@NativeUse
	public synchronized void play() {
		if(playState != playingState) {
			queue.play();
			playState = playingState;
		}
	}
	
	@NativeUse
	public synchronized void pause() {
		if(playState != pausedState) {
			queue.pause();
			playState = pausedState;
		}
	}
	
	@NativeUse
	public synchronized void setVolume(float volume) {
		this.volume = volume;
		queue.setVolume(this.volume);
	}
}
