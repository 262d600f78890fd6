/*
 * Maps source-type strings to ad source stores and remembers the one last chosen by setConfig,
 * which getStore returns. getStore gives null until a setConfig call names a registered type. The
 * instance is a lazily created singleton.
 */
package com.pelmevex.android.service.delivery;

import android.content.Context;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import com.pelmevex.android.service.api.AdProvider;
import com.pelmevex.android.service.api.KeyValueStore;
import com.pelmevex.android.service.config.AdSource;

/**
 * Keeps the ad sources by source type and the one currently configured.
 */
public class AdSourceManager implements AdProvider {

	static AdProvider instance = null;
	KeyValueStore current;
	
	final ConcurrentMap<String,KeyValueStore> sources = 
		new ConcurrentHashMap<String,KeyValueStore>();
	
	private AdSourceManager(Context context) {
		// These keys are the source_type values setConfig accepts. Any other type is logged and
		// ignored.
		sources.put("doubleclick", new DoubleClickSource());
		sources.put("vast", new MiloneAdSource());
		sources.put("mapped", new ZoneMapAdSource());
		sources.put("falk", new IframeAdSource());
	}
	
	@Override
	public KeyValueStore getStore() {
		return current;
	}

	public synchronized static AdProvider getInstance(Context context) {
		if (instance == null) {
			instance = new AdSourceManager(context);
		}
		return instance;
	}
	
	@Override
	public void setConfig(AdSource source) {
		final KeyValueStore<AdSource> store = sources.get(source.getSourceType());
		if (store == null) {
			MbLog.logAdSourceManager("unable to register ad_source properties for source_type " + source.getSourceType());
			return;
		}
		// current changes only for a known type, so an unknown type keeps the previous store.
		current = store;
		store.setValue(source);
		MbLog.logAdSourceProvider("set adsource properties - " + source);
	}
}
