/*
 * Interface giving access to one provider, asset and session.
 */
package com.pelmevex.android.service.api;

public interface AdComponents {
	AdProvider getProvider();
	AdAsset getAssets();
	AdSession getSession();
}
