package com.pelmevex.android.service.api;

import com.pelmevex.android.service.config.Asset;
import com.pelmevex.android.service.config.Manifest;

import java.io.File;
import java.util.Map;

/**
 * Loads ad sources from a manifest file or by name, removes them by resource name, and is started
 * and stopped as a unit.
 */
public interface AdSession {
	void setProvider(AdProvider provider);
	void loadFromFile(File manifestFile);
	void loadSource(String manifestFile);
	void removeSource(String resourceName);
	Map<String, Asset> getDescriptors(String resourceName);
	void start();
	void stop();
	
	Manifest getManifest();
}
