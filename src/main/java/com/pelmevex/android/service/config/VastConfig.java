/*
 * Reads and writes an ad-call configuration of the "vast" AdSource kind as JSON: a call URI,
 * request arguments, headers and parameters for the current device platform. fromJson lets the
 * superclass parse first, then sets each field only when its key is present, so an absent section
 * leaves that field as it was, which is null on a fresh object. toJson writes the URI and the two
 * string maps, and omits null values and empty maps.
 */
package com.pelmevex.android.service.config;

import com.pelmevex.android.service.PelmeVexService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VastConfig extends AdSource {
	private String adCallUri;
	private Map<String, String> adCallRequestArgs;
	private Map<String, String> adCallHeaders;
	private Map<String,ParamMap> additionalAdCallParams;

	public VastConfig() {
		super("vast");
	}

	public String getAdCallUri() {
		return this.adCallUri;
	}	
	
	public Map<String, String> getAdCallRequestArgs(){
		return this.adCallRequestArgs;
	}
	
	public Map<String, String> getAdCallHeaders(){
		return this.adCallHeaders;
	}
	
	public Map<String,ParamMap>  getAdditionalAdCallParams(){
		return this.additionalAdCallParams;
	}

	@Override
	public void fromJson(JSONObject jsonProvider) throws JSONException {
		super.fromJson(jsonProvider);
		if(jsonProvider.has("ad_call_uri"))
			this.adCallUri = jsonProvider.getString("ad_call_uri");
		
		if(jsonProvider.has("ad_call_request_args")){
			// A new map replaces any earlier one, so a second fromJson call does not merge with
			// the first.
			this.adCallRequestArgs = new HashMap<String,String>();
			
			final JSONObject mapObject = jsonProvider.getJSONObject("ad_call_request_args");
			final JSONArray mapKeys = mapObject.names();

			// org.json returns null names for an empty object; the map then stays empty rather
			// than null.
			if ( mapKeys != null ) {
				for ( int idx = 0; idx < mapKeys.length(); idx++ ) {
					final String key = mapKeys.getString(idx);
					final String value = mapObject.getString(key);

					this.adCallRequestArgs.put(key, value);
				}
			}
		}
		
		if(jsonProvider.has("ad_call_headers")){
			this.adCallHeaders = new HashMap<String,String>();
			
			final JSONObject mapObject = jsonProvider.getJSONObject("ad_call_headers");
			final JSONArray mapKeys = mapObject.names();
							
			if ( mapKeys != null ) {
				for ( int idx = 0; idx < mapKeys.length(); idx++ ) {
					final String key = mapKeys.getString(idx);
					final String value = mapObject.getString(key);
	
					this.adCallHeaders.put(key, value);
				}
			}
		}
		
		// Read once, then compared with each entry's "device" value.
		String currentPlatform = PelmeVexService.getPlatform(); 
		if(jsonProvider.has("additional_ad_call_params")){
			// Only entries whose "device" equals the current platform are kept, keyed by that
			// platform, and every other key of the entry becomes a parameter. Example: on platform
			// "android", [{"device":"ios","a":"1"},{"device":"android","b":"2"}] yields
			// {"android": {"b":"2"}}. Entries without "device" are skipped, and a later match
			// replaces an earlier one.
			this.additionalAdCallParams = new HashMap<String,ParamMap>();
			
			// This section must be an array of objects; getJSONArray and getJSONObject throw
			// JSONException otherwise.
			final JSONArray mapObject = jsonProvider.getJSONArray("additional_ad_call_params");			
			
			for ( int idx = 0; idx < mapObject.length(); idx++ ) {
				JSONObject jsonObject2 = mapObject.getJSONObject(idx);
				if(jsonObject2.has("device")){
					ParamMap paramMap2 = new ParamMap();
					String platform = jsonObject2.getString("device");
					if(platform.equals(currentPlatform)){
						JSONArray mapKeys = jsonObject2.names();
						if ( mapKeys != null ) {
							for ( int idxx = 0; idxx < mapKeys.length(); idxx++ ) {
								final String key = mapKeys.getString(idxx);
								final String value = jsonObject2.getString(key);
			
								if(!key.equals("device"))
									paramMap2.put(key, value);
							}
						}
						
						this.additionalAdCallParams.put(platform, paramMap2);
					}
				}
			}
		}		
	}
	
	@Override
	public void toJson(JSONObject jsonProvider) throws JSONException {
		super.toJson(jsonProvider);

		if ( this.adCallUri != null ) {
			jsonProvider.put("ad_call_uri", this.adCallUri);
		}
		
		if ( this.adCallRequestArgs != null && this.adCallRequestArgs.size() > 0 ) {
			final JSONObject mapObject = new JSONObject();

			for ( Map.Entry<String, String> arg : this.adCallRequestArgs.entrySet() ) {
				mapObject.put(arg.getKey(), arg.getValue());
			}

			jsonProvider.put("ad_call_request_args", mapObject);
		}
		
		if ( this.adCallHeaders != null && this.adCallHeaders.size() > 0 ) {
			final JSONObject mapObject = new JSONObject();

			for ( Map.Entry<String, String> arg : this.adCallHeaders.entrySet() ) {
				mapObject.put(arg.getKey(), arg.getValue());
			}

			jsonProvider.put("ad_call_headers", mapObject);
		}
	}
}
