package com.welletec.android.library.opensl;

import com.welletec.android.library.FatApp;
import com.welletec.android.library.audiostub.MusicDataProxy;
import com.welletec.android.library.audiostub.MusicQueue;
import com.welletec.android.library.audiostub.TrackChooser;
import com.welletec.android.trunk.NativeUse;

/**
 * Queue handle bound to a pool; native code attaches its state in prepareQueueInterface.
 */
class OpenSLMusicPool$QueueInterface implements MusicQueue {
	final OpenSLMusicPool pool;
	
	OpenSLMusicPool$QueueInterface(OpenSLMusicPool pool) {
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
		if(cookie instanceof TrackChooser) {
			return ( (TrackChooser)cookie ).nextTrack();
		}
		return 0;
	}
	
	@NativeUse
	private void reportFailure() {
		FatApp.audioStub.markMusicDirty();
	}
	
	@Override
	public void release() {
		nativeRelease();
	}
	
	private native void nativeRelease();
}
