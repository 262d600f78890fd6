/*
 * Ad source parsed from and written to manifest JSON. On top of AdSource's keys it keeps an
 * optional base_uri, uri_properties and size, plus a zone_mapping object flattened into a map from
 * string to string. resolveZone returns null for a zone that has no entry.
 */
package com.pelmevex.android.service.config;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Zone-mapped source; resolveZone turns a PelmeVex zone into this source's zone through
 * zone_mapping.
 */
public class FalkAdSource extends AdSource implements Serializable {
	private String uriProperties;

	private String baseUri;
	
	private String size;
	
	/**
	 * Empty on a new instance. fromJson replaces it only when zone_mapping is present.
	 */
	private HashMap<String,String> zoneMapping = new HashMap<String,String>();
	
	public FalkAdSource() {
		super("falk");
	}

	public String getBaseUri() {
		return this.baseUri;
	}
	
	public String getUriProperties() {
		return this.uriProperties;
	}
	
	public Map<String,String> getZoneMapping() {
		// Replaces a null field with an empty map, so callers always get a map.
		if (this.zoneMapping == null) {
			this.zoneMapping = new HashMap<String,String>();
		}
		return this.zoneMapping;
	}
	@Override
	public void fromJson(JSONObject json) throws JSONException {
		super.fromJson(json);
		if (json.has("base_uri"))
			this.baseUri = json.getString("base_uri");
		if (json.has("uri_properties"))
			this.uriProperties = json.getString("uri_properties");
		if (json.has("size"))
			this.size = json.getString("size");
		if (json.has("zone_mapping")) {
			// A fresh map, so no keys from an earlier fromJson call remain.
			this.zoneMapping = new HashMap<String,String>();
			JSONObject jsonZoneMapping = json.getJSONObject("zone_mapping");
			JSONArray jsonZoneMappingKeys = jsonZoneMapping.names();
			// names() is null for an empty object, which maps nothing.
			for(int i =0; jsonZoneMappingKeys != null && i<jsonZoneMappingKeys.length();i++) {
				String key = jsonZoneMappingKeys.getString(i);
				String value = jsonZoneMapping.getString(key);
				this.zoneMapping.put(key,value);
			}
		}
	}

	@Override
	public void toJson(JSONObject json) throws JSONException {
		super.toJson(json);
		if (this.baseUri != null)
			json.put("base_uri", this.baseUri);
		if (this.uriProperties != null)
			json.put("uri_properties", this.uriProperties);
		if (this.size != null)
			json.put("size", this.size);
		// An empty map writes no zone_mapping key, and reading that JSON back leaves the default
		// empty map.
		if (this.zoneMapping!=null && this.zoneMapping.size()>0) {
			JSONObject jsonZoneMapping = new JSONObject();
			for(Map.Entry<String,String> i : this.zoneMapping.entrySet()) {
				jsonZoneMapping.put(i.getKey(), i.getValue());
			}
			json.put("zone_mapping", jsonZoneMapping);
		}
	}

	public String resolveZone(String mbZone) {
		// With the mapping {"a":"b"}, resolveZone("a") gives "b" and resolveZone("c") gives null.
		return getZoneMapping().get(mbZone);
	}

	public String getSize() {
		return this.size;
	}
}
