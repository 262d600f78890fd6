/*
 * Interface that accepts an AdSource configuration and exposes a KeyValueStore.
 */
package com.pelmevex.android.service.api;

import com.pelmevex.android.service.config.AdSource;

public interface AdProvider {
	void setConfig(AdSource config);
	KeyValueStore getStore();
}
