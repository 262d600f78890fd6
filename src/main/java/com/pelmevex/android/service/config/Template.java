/*
 * Models one template from the manifest: its id, optional type, required template_uri and a list
 * of asset ids. The list keeps JSON order and duplicates. Manifest.fromJson stores templates by
 * getId, and toJson writes every field back.
 */
package com.pelmevex.android.service.config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Template implements Serializable {
	Long id;
	String templateType;
	String templateUri;

	//** list of template asset ids **//
	List<String> assets = new ArrayList<String>();

	public Long getId() {
		return id;
	}

	public String getTemplateUri() {
		return templateUri;
	}

	public List<String> getAssets() {
		return assets;
	}

	public void fromJson(JSONObject json) throws JSONException {
		this.id = json.getLong("id");
		this.templateType = json.has("template_type") ? json.getString("template_type") : null;
		this.templateUri = json.getString("template_uri");
		// assets is required; getJSONArray throws when it is missing.
		JSONArray assets = json.getJSONArray("assets");
		this.assets = new ArrayList<String>();
		for (int i=0;i<assets.length();i++) {
			String assetId = assets.getString(i);
			this.assets.add(assetId);
		}
	}

	public void toJson(JSONObject json) throws JSONException {
		json.put("id",this.id);
		// A null templateType makes put drop the template_type key.
		json.put("template_type",this.templateType);
		json.put("template_uri",this.templateUri);
		json.put("assets",new JSONArray(this.assets));
	}

	public JSONObject toJsonObject() throws JSONException {
		JSONObject json = new JSONObject();
		toJson(json);
		return json;
	}

	@Override
	public String toString() {
		// Kept as the result when serialization throws.
		String json = "<invalid json>";
		try {
			json = toJsonObject().toString();
		} catch (Exception e) {

		}
		return json;
	}

}
