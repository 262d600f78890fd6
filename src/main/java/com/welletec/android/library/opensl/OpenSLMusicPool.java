/*
 * Music pool backed by native OpenSL code: loading, preparing, playback control and position
 * queries are native methods. The constructor initializes the native side with the configured
 * sample rate, track cap, asset access and the decode flag. Native code calls back into
 * playbackComplete, chooseNext and reportFailure. createQueueInterface returns a separate
 * queue-style interface bound to native state, which BufferingMusicQueuePlayer uses for playlists.
 */
package com.welletec.android.library.opensl;

import com.welletec.android.library.FatApp;
import com.welletec.android.library.audiostub.CompletionListener;
import com.welletec.android.library.audiostub.MusicDataProxy;
import com.welletec.android.library.audiostub.MusicPool;
import com.welletec.android.library.audiostub.MusicPoolConfig;
import com.welletec.android.library.audiostub.MusicQueue;
import com.welletec.android.library.audiostub.TrackChooser;
import com.welletec.android.trunk.NativeUse;

public class OpenSLMusicPool implements MusicPool {
	public OpenSLMusicPool(MusicPoolConfig config, boolean decode) {
		// The decode flag sets both the thread name returned by getName and the runtime-codec
		// option passed to nativeInit.
		threadName = decode ? "SL-decode-play" : "SL-play";
		nativeInit(config.sampleRate,config.trackCap,FatApp.resourceAccess.assets,decode);
	}
	
	@Override
	public native int load(MusicDataProxy in);
	@Override
	public native void unload(int id);
	
	@Override
	public native int prepare(int id, CompletionListener handler);
	@Override
	public native void release(int id);
	@Override
	public native void setVolume(int id, float volume);
	@Override
	public native void setLooping(int id, boolean loop);
	@Override
	public native void seekTo(int id, int ms);
	@Override
	public native void resume(int id);
	@Override
	public native void pause(int id);
	@Override
	public native int getCurrentPosition(int id);
	
	final String threadName;
	
	@Override
	public String getName() {
		return threadName;
	}
	
	native void nativeInit(int sampleRate, int trackCap, Object assetAccess, boolean useRuntimeCodecs);
	
	native void prepareQueueInterface(Object i);
	
	public MusicQueue createQueueInterface() {
		QueueInterface queueI = new QueueInterface(this);
		// The queue is bound to native state before it is returned.
		prepareQueueInterface(queueI);
		return queueI;
	}
	
	native void nativeRelease();
	
	@Override
	public void stopAll() {
		nativeRelease();
	}
	
	@NativeUse
	private void playbackComplete(Object cookie, int playbackId) {
		// A callback whose cookie is not a CompletionListener is ignored.
		if(cookie instanceof CompletionListener) {
			((CompletionListener)cookie).onComplete(playbackId);
		}
	}
	
	@NativeUse
	private void reportFailure() {
		// The pool and each queue report native failures in the same way, by marking audio as
		// failed on the sound system.
		FatApp.soundSystem.markAudioFailed();
	}
	

	static class QueueInterface implements MusicQueue {
		final OpenSLMusicPool pool;

		QueueInterface(OpenSLMusicPool pool) {
			this.pool = pool;
		}

		@Override
		public native int load(MusicDataProxy in);
		@Override
		public native void unload(int id);

		@Override
		public native void play();
		@Override
		public native void pause();
		@Override
		public native void setVolume(float volume);
		@Override
		public native int prepare(int id, TrackChooser c);

		@NativeUse
		private int chooseNext(Object cookie) {
			// Tells native code which track plays next; a cookie that is not a TrackChooser yields
			// track 0.
			if(cookie instanceof TrackChooser) {
				return ( (TrackChooser)cookie ).nextTrack();
			}
			return 0;
		}

		@NativeUse
		private void reportFailure() {
			FatApp.soundSystem.markAudioFailed();
		}

		@Override
		public void release() {
			// Releasing a queue frees only that queue's native state through its own
			// nativeRelease; the pool's stopAll calls the pool-level nativeRelease.
			nativeRelease();
		}

		private native void nativeRelease();
	}
}
