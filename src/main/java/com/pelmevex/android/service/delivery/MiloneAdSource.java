/*
 * Resolves a zone's value to the URI of the manifest template whose id is in this source's
 * properties. The error and zone arguments only feed log messages, and null is returned when the
 * properties are unset or the template is not found.
 */
package com.pelmevex.android.service.delivery;

import com.pelmevex.android.service.config.Template;
import com.pelmevex.android.service.config.VastConfig;

public class MiloneAdSource extends AbstractAdSource<VastConfig> {

	@Override
	public String lookupValue(String adError, String zoneId) {
		String value = null;
		if (null == properties) {
			MbLog.logAdSourceProvider("unable to fetch ad for zone " + zoneId + " ad source properties unset");
		} else {
			String key = resolveKey(adError, zoneId);
			if (null != key) {
				// The resolved template URI is passed through the inherited expand with a null
				// second argument before it is returned.
				value = expand(key, null);
			}
		}
		return value;
	}

	@Override
	public String resolveKey(String adError, String zoneId) {
		String resolvedUrl = null;
		if (properties == null) {
			MbLog.logAdSourceProvider("unable to fetch url for zone " + zoneId + " ad source properties unset.  returning milone url");
		} else {
			// Throws if ManifestService has no instance or manifest yet; only missing properties are
			// handled.
			Template template = ManifestService.peekInstance().getManifest().getTemplate(properties.getTemplateId());
			resolvedUrl = (template == null ? null : template.getTemplateUri());
		}
		return resolvedUrl;
	}

	@Override
	public String mapKey(String adError, String zoneId) {
		return resolveKey(adError, zoneId);
	}
}
