/*
 * Serves ads from a fixed zone-to-URL table in its MappedAdSource properties. resolveKey and
 * mapKey both return the URL mapped to the zone, and lookupValue expands it with no extra headers.
 */
package com.pelmevex.android.service.delivery;

import com.pelmevex.android.service.config.MappedAdSource;

public class ZoneMapAdSource extends AbstractAdSource<MappedAdSource> {

	@Override
	public String lookupValue(String partner, String zoneId) {
		if (properties == null) {
			MbLog.logAdSourceProvider("unable to fetch ad for zone " + zoneId + " ad source properties unset");
			return null;
		}
		String adUrl = resolveKey(partner, zoneId);
		return expand(adUrl, null);
	}

	@Override
	public String resolveKey(String partner, String zoneId) {
		if (properties == null) {
			MbLog.logAdSourceProvider("unable to fetch url for zone " + zoneId + " ad source properties unset");
			return null;
		}
		return properties.getUriMapping().get(zoneId);
	}
	
	@Override
	public String mapKey(String partner, String zoneId) {
		return resolveKey(partner, zoneId);
	}

}
