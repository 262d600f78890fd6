package com.pelmevex.android.service.api;

import com.pelmevex.android.service.config.Asset;
import com.pelmevex.android.service.config.Manifest;

import java.io.File;
import java.util.Map;

/**
 * The manifest's source: where it is fetched from, for which app and into which directory; start
 * loads it and keeps it current, stop ends that.
 */
public interface AdSession {
	void setProvider(AdProvider provider);
	void setBaseDir(File baseDir);
	void setServerUri(String serverUri);
	void setApplicationId(String appId);
	Map<String, Asset> getDescriptors(String resourceName);
	void start();
	void stop();
	
	Manifest getManifest();
}
