/*
 * Holds the manifest's developer record. fromJson requires id, name and code, and toJson writes
 * them back under the same keys. getSite returns the id.
 */
package com.pelmevex.android.service.config;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Developer implements Serializable {
	private String id;
	private String name;
	private String code;
	public String getCode() {
		return code;
	}

	/** The site the manifest's developer publishes: its id. */
	public String getSite() {
		return id;
	}

	public String getName() {
		return name;
	}
	
	public void fromJson(JSONObject developerJson) throws JSONException {
		// Any missing key makes getString throw JSONException, which fails the enclosing
		// Manifest.fromJson.
		this.id = developerJson.getString("id");
		this.name = developerJson.getString("name");
		this.code = developerJson.getString("code");
		
	}
	public void toJson(JSONObject developerJson) throws JSONException {
		developerJson.put("id", this.id);
		developerJson.put("name", this.name);
		developerJson.put("code", this.code);
		
	}
	/**
	 * Builds a fresh object so that Manifest.toJson can nest it under developer.
	 */
	public JSONObject toJsonObject() throws JSONException {
		JSONObject json = new JSONObject();
		toJson(json);
		return json;
	}
	@Override
	public String toString() {
		return null;
	}
}
