/*
 * Names a music asset and opens it as a file descriptor through the app's asset manager.
 */
package com.welletec.android.library.audiostub;

import android.content.res.AssetFileDescriptor;

import com.welletec.android.library.FatApp;
import com.welletec.android.trunk.NativeUse;

import java.io.IOException;

@NativeUse
public class MusicDataProxy {
	public String mFilename;
	public MusicDataProxy(String filename) {
		mFilename = filename;
	}
	
	/**
	 * Returns null when the asset cannot be opened, and the IOException is only printed.
	 */
	public AssetFileDescriptor openFd() {
		AssetFileDescriptor afd = null;
		try {
			afd = FatApp.resourceAccess.assets.openFd(mFilename);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return afd;
	}
	
	/**
	 * The descriptor must be non-null; close errors are printed, not thrown.
	 */
	public static void closeFd(AssetFileDescriptor afd) {
		try {
			afd.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
