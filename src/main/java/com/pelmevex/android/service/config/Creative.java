/*
 * Models one creative from the manifest: its id, product type, name, source type, two dates and
 * the set of asset paths it uses. fromJson turns each asset URL into the same dotted path form
 * that Asset uses. This lets resolveAssets look every path up in the asset map of a Manifest.
 */
package com.pelmevex.android.service.config;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import com.pelmevex.android.service.delivery.MbLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Creative implements Serializable {
	Long id;
	String productType;
	String name;
	String sourceType;
	Calendar lastModified;
	Calendar offlineExpiration;
	/**
	 * A set, so two URLs that map to the same path are kept once.
	 */
	HashSet<String> assets = new HashSet<String>();

	public Long getId() {
		return id;
	}
	
	/**
	 * Maps each asset path to the Manifest's Asset for it. The value is null when the manifest has
	 * no asset under that path.
	 */
	public Map<String, Asset> resolveAssets(Manifest manifest) {
		HashMap<String, Asset> resolved = new HashMap<String, Asset>();
		for (String assetId: this.assets) {
			resolved.put(assetId, manifest.getAsset(assetId));
		}
		return resolved;
	}

	public void fromJson(JSONObject json) throws JSONException {
		this.id = json.getLong("id");
		this.productType = json.has("product_type")?json.getString("product_type"):null;
		this.name = json.getString("name");
		this.lastModified = json.has("last_modified")?Manifest.parseDate(json.getString("last_modified")):null;
		// offline_expiration is required. product_type and last_modified are read only if present.
		this.offlineExpiration = Manifest.parseDate(json.getString("offline_expiration"));
		JSONArray assets = json.getJSONArray("assets");
		// When the key is absent, defaults to the same type string that AdSourceParser's first
		// branch accepts.
		this.sourceType = json.has("source_type") ? json.getString("source_type") : "doubleclick";
		this.assets = new HashSet<String>();
		for (int i=0;i<assets.length();i++) {
			String url = assets.getString(i);
			try {
				// A malformed URL is logged and skipped, so the rest of the creative still loads.
				this.assets.add(Manifest.urlToPath(url));
			} catch (MalformedURLException e) {
				MbLog.logManifest("malformed asset url in creative " + this.id + " url " + url);
			}
		}
	}

	public void toJson(JSONObject json) throws JSONException {
		json.put("id",this.id);
		if (this.productType != null)
			json.put("product_type",this.productType);
		json.put("source_type", this.sourceType);
		json.put("name",this.name);
		if (this.lastModified != null)
			json.put("last_modified", Manifest.formatDate(this.lastModified));
		json.put("offline_expiration",Manifest.formatDate(this.offlineExpiration));
		// Writes the stored paths, not the original URLs, in HashSet iteration order.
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
