/*
 * Ad source whose only data of its own is uri_mapping, a JSON object flattened into a map from
 * string to string. It is read and written after AdSource's keys. getUriMapping returns that map
 * and creates an empty one first if the field is null.
 */
package com.pelmevex.android.service.config;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MappedAdSource extends AdSource {
	private HashMap<String,String> uriMapping = new HashMap<String,String>();
	
	public MappedAdSource() {
		super("mapped");
	}
	
	public Map<String,String> getUriMapping() {
		if (this.uriMapping == null) {
			this.uriMapping = new HashMap<String,String>();
		}
		return this.uriMapping;
	}

	@Override
	public void fromJson(JSONObject json) throws JSONException {
		super.fromJson(json);
		if (json.has("uri_mapping")) {
			// The map is replaced only when uri_mapping is present. The fresh map drops entries
			// from any earlier fromJson call.
			this.uriMapping = new HashMap<String,String>();
			JSONObject jsonUriMapping = json.getJSONObject("uri_mapping");
			JSONArray jsonUriMappingKeys = jsonUriMapping.names();
			// names() is null for an empty object, which maps nothing.
			for(int i =0; jsonUriMappingKeys != null && i<jsonUriMappingKeys.length();i++) {
				String key = jsonUriMappingKeys.getString(i);
				String value = jsonUriMapping.getString(key);
				this.uriMapping.put(key,value);
			}
		}
	}

	@Override
	public void toJson(JSONObject json) throws JSONException {
		super.toJson(json);
		// An empty map writes no uri_mapping key. Reading that JSON back leaves the default empty
		// map.
		if (this.uriMapping!=null && this.uriMapping.size()>0) {
			JSONObject jsonUriMapping = new JSONObject();
			for(Map.Entry<String, String> i : this.uriMapping.entrySet()) {
				jsonUriMapping.put(i.getKey(), i.getValue());
			}
			json.put("uri_mapping", jsonUriMapping);
		}
	}
	
}
