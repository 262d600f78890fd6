/*
 * Holds a sound's name, channel flag, frame count, rate and two native handles. createBufferMono
 * is native and returns the samples as a short array.
 */
package com.welletec.android.library.audiostub;

import com.welletec.android.trunk.NativeUse;

@NativeUse
public class SoundDataProxy {
	private SoundDataProxy(String name, boolean stereo, int numFrames, int rate, long nativeData, long nativeMethodMono) {
		mName = name;
		mStereo = stereo;
		mNumFrames = numFrames;
		mRate = rate;
		mNativeData = nativeData;
		mNativeMethodMono = nativeMethodMono;
	}
	public String mName;
	public boolean mStereo;
	public int mNumFrames;
	public int mRate;
	private long mNativeData;
	private long mNativeMethodMono;
	
	public native short[] createBufferMono(int frameSize, int outputSize);
}
