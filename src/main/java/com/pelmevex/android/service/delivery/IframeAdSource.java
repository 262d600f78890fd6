/*
 * Builds iframe ad requests from the FalkAdSource configuration. resolveKey turns a zone id into a
 * request URL that carries the configured URI parameters, the zone's placement id, the device
 * parameters and a random value. lookupValue fetches that URL through expand and sends the device
 * uuid as a cookie. mapKey builds a fixed key from the base host, the partner, the zone and the
 * size. lookupValue and resolveKey return null while properties is unset.
 */
package com.pelmevex.android.service.delivery;

import com.pelmevex.android.service.config.FalkAdSource;
import com.pelmevex.android.workflow.PretioRequestParams;
import com.pelmevex.android.service.PelmeVexService;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class IframeAdSource extends AbstractAdSource<FalkAdSource> {

	@Override
	public String lookupValue(String partner, String zoneId) {
		if (properties == null) {
			MbLog.logAdSourceProvider("unable to fetch ad for zone " + zoneId + " ad source properties unset");
			return null;
		}
		String adUrl = resolveKey(partner, zoneId);
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Cookie", String.format("uuid=%s", PelmeVexService.getUuid()));
		return expand(adUrl, headers);
	}

	@Override
	public String resolveKey(String partner, String zoneId) {
		if (properties == null) {
			MbLog.logAdSourceProvider("unable to fetch url for zone " + zoneId + " ad source properties unset");
			return null;
		}
		
		PretioRequestParams params = new PretioRequestParams();
		params.parseParams(properties.getUriProperties());
		
		// A zone with no placement id stops here with null, before any request parameters are
		// added.
		String plc = properties.resolveZone(zoneId);
		if (plc == null) {
			MbLog.logAdSourceProvider("unable to lookup placement id plc for zone " + zoneId);
			return null;
		}
		params.put("type", "ifr");
		params.put("plc", plc);
		params.putAll(PelmeVexService.getDeviceParams());
		params.setBaseUrl(properties.getBaseUri());
		// rnd is a long in [0, Long.MAX_VALUE), so repeated requests for the same zone give
		// different URLs.
		params.putLong("rnd", randomCacheBuster());
		return params.toString();
	}

	private long randomCacheBuster() {
		return (long) (Long.MAX_VALUE * Math.random());
	}
	
	@Override
	public String mapKey(String partner, String zoneId) {
		URL url;
		try {
			url = new URL(properties.getBaseUri());
		} catch (MalformedURLException e) {
			MbLog.logAdSourceProviderError("problem parsing base uri for 'falk' ad_source", e);
			return null;
		}
		// Only the host of the base URI is kept. For partner 'p1', zone '7' and size '300x250' the
		// path becomes /pelmevex/adi/p1/7;300x250, and a malformed base URI gives null.
		return String.format(Locale.US, "http://%s/pelmevex/adi/%s/%s;%s",
				url.getHost(), partner, zoneId, properties.getSize());
	}
}
