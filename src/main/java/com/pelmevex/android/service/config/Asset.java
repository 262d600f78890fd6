/*
 * Describes one cached file from the manifest's asset list. fromJson reads url and derives path
 * from it with Manifest.urlToPath; Manifest uses that path as the key of its asset map. It then
 * reads the content type, the optional size and always_cache, and two dates through
 * Manifest.parseDate. toJson writes the same data back, with the path under the id key.
 */
package com.pelmevex.android.service.config;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class Asset implements Serializable {

	String url;
	String path;
	String contentType;
	long size;
	boolean alwaysCache;
	Calendar expirationDate;
	Calendar lastModified;
	
	public Asset() {
		
	}

	public String getPath() {
		return path;
	}
	
	public String getUrl() {
		return url;
	}
	
	public long getSize() {
		return size;
	}
	
	@Override
	public String toString() {
		return null;
	}
	
	
public void fromJson(JSONObject json) throws JSONException {
		
		this.url = json.getString("url");
		try {
			this.path = Manifest.urlToPath(this.url);
		} catch (MalformedURLException e) {
			// A bad URL is reported as a JSONException, so Manifest.fromJson fails the same way it
			// does on other bad JSON.
			throw new JSONException("malformed url for asset " + this.url);
		}
		this.contentType = json.getString("content_type");
		// A missing size is stored as -1.
		Long s = json.has("size") ? json.getLong("size") : null;
		if (s != null) {
			this.size = s.longValue();
		} else {
			this.size = -1;
		}
		Long al =  json.has("always_cache") ? json.getLong("always_cache") : null;
		if (al != null) {
			// Only the value 1 counts as true. For example, 2 gives false.
			this.alwaysCache = al.longValue() == 1;
		} else {
			this.alwaysCache = false;
		}
		// Both date keys are required, because getString throws when a key is absent. A string
		// that does not match the date format falls back to one day after parsing time.
		this.expirationDate = Manifest.parseDate(json.getString("expiration_date"));
		this.lastModified = Manifest.parseDate(json.getString("last_modified"));
	}

	public void toJson(JSONObject json) throws JSONException {
		// Written under id, while fromJson reads no id key and derives the path from url again.
		json.put("id",this.path);
		json.put("url",this.url);
		json.put("content_type",this.contentType);
		json.put("size",this.size);
		json.put("always_cache",this.alwaysCache?1:0);
		json.put("expiration_date",Manifest.formatDate(this.expirationDate));
		json.put("last_modified",Manifest.formatDate(this.lastModified));
		
	}

	public JSONObject toJsonObject() throws JSONException {
		JSONObject json = new JSONObject();
		toJson(json);
		return json;
	}

}
