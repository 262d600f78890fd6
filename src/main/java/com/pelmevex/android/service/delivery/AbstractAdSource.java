package com.pelmevex.android.service.delivery;

import java.util.Map;

import com.pelmevex.android.service.api.KeyValueStore;

/**
 * Base ad source holding its configuration; properties stays null until setValue is called.
 */
public abstract class AbstractAdSource<T> implements KeyValueStore<T> {
	protected T properties;
	
	public AbstractAdSource() {
		properties = null;
	}
	
	@Override
	public void setValue(T keyValue) {
		properties = keyValue;
	}
	
	/**
	 * Fetches the contents of the url with no further preprocessing. Can be
	 * customized by subclasses.
	 */
	public String expand(String url, Map<String,String> params) {
		return UrlContentFetcher.fetchContent(url, params);
	}
}
