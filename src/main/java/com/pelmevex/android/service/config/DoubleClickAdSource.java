/*
 * Ad source that keeps an optional base URI and URI properties on top of AdSource's keys. buildUri
 * joins the URI properties with a parameter string that UrlParamSanitizer builds from
 * PelmeVexService's base, timezone and geo parameters.
 */
package com.pelmevex.android.service.config;

import com.pelmevex.android.service.PelmeVexService;
import com.pelmevex.android.workflow.UrlParamSanitizer;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DoubleClickAdSource extends AdSource implements Serializable {
	private String uriProperties;

	private String baseUri;
	
	private HashMap<String,String> uriMapping = new HashMap<String,String>();
	
	public DoubleClickAdSource() {
		super("doubleclick");
	}

	public String getBaseUri() {
		return this.baseUri;
	}

	/**
	 * Builds the value as uriProperties, if any, plus the sanitized params plus a trailing ';'.
	 * Timezone and geo params are added only when present.
	 */
	public String buildUri() {
		UrlParamSanitizer sb = new UrlParamSanitizer();
		// Base parameters are added first, then timezone and geo parameters when present.
		sb.putAll(PelmeVexService.getBaseParams());
		Map<String,String> tzoff = PelmeVexService.getTimezoneParams();
		if (tzoff != null) {
			sb.putAll(tzoff,false);
		}
		Map<String,String> geo = PelmeVexService.getGeoParams();
		if (geo != null) {
			sb.putAll(geo,false);
		}
		// When uriProperties is null it contributes an empty string, so the result is just the
		// parameter string plus ";".
		return (uriProperties != null ? uriProperties : "")+sb.toString()+";";
	}

	@Override
	public void fromJson(JSONObject json) throws JSONException {
		// Runs the base parse first so that source_type, template_id and source_order are set
		// before the subclass keys.
		super.fromJson(json);
		if (json.has("base_uri"))
			this.baseUri = json.getString("base_uri");
		if (json.has("uri_properties"))
			this.uriProperties = json.getString("uri_properties");
	}

	@Override
	public void toJson(JSONObject json) throws JSONException {
		super.toJson(json);
		if (this.baseUri != null)
			json.put("base_uri", this.baseUri);
		if (this.uriProperties != null)
			json.put("uri_properties", this.uriProperties);
		if (this.uriMapping!=null && this.uriMapping.size()>0) {
			JSONObject jsonUriMapping = new JSONObject();
			for(Map.Entry<String,String> i : this.uriMapping.entrySet()) {
				jsonUriMapping.put(i.getKey(), i.getValue());
			}
			json.put("uri_mapping", jsonUriMapping);
		}
	}
}
