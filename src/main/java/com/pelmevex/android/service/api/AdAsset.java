/*
 * Asset interface: URL and File getters, FetchBatch listener setter, release.
 */
package com.pelmevex.android.service.api;

import com.pelmevex.android.workflow.FetchBatch;

import java.io.File;

public interface AdAsset {
	String getUrl();
	File getFile();
	
	void setListener(FetchBatch listener);
	void release();
}
