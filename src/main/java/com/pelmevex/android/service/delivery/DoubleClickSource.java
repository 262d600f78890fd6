package com.pelmevex.android.service.delivery;

import java.util.Locale;
import com.pelmevex.android.service.config.DoubleClickAdSource;

public class DoubleClickSource extends AbstractAdSource<DoubleClickAdSource>{	 
	/**
	 * Math.random is below 1, so the result lies in 0 to Long.MAX_VALUE minus a small fraction,
	 * never negative.
	 */
	private long randomCacheBuster() {
		// Get a random long inclusive of 0 and Long.MAX_VALUE
		return (long)(Long.MAX_VALUE * Math.random());
	}

	/**
	 * resolves a doubleclick url given the network_id and zone_id,
     * with any rewritten placeholders
	 * @param networkId
	 * @param zoneId
	 */
	@Override
	public String resolveKey(String networkId,
			String zoneId) {
		// Build the URL and expand placeholders
		if (properties == null) {
			MbLog.logAdSourceProvider("unable to fetch url for zone " + zoneId + " ad source properties unset");
			return null;	
		}
		// Build the URL and expand placeholders
		final String baseUri = properties.getBaseUri();
		final String rawUrl = String.format(Locale.US, "%s%s/%s;%sord=%d",
				baseUri, networkId, zoneId, properties.buildUri(), randomCacheBuster());
		return rawUrl;
	}

	/**
	 * grabs the contents of the doubleclick blob
	 */
	@Override
	public String lookupValue(String networkId,
			String zoneId) {
		// Read the content from the URL
		if (properties == null) {
			MbLog.logAdSourceProvider("unable to fetch ad for zone " + zoneId + " ad source properties unset");
			return null;	
		}
		return expand(resolveKey(networkId, zoneId), null);
	}

	@Override
	public String mapKey(String networkId, String zoneId) {
		return resolveKey(networkId,zoneId);
	}

}
