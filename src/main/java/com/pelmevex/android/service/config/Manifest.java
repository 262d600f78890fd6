/*
 * Models the parsed server manifest: session, date, ttl, version, the main ad source, per-zone
 * lists of additional ad sources, the developer, templates and creatives by id, and assets by
 * path. fromJson builds each part in turn and hands the work to AdSourceParser, Developer,
 * Template, Creative and Asset. It replaces every map, so no entries from an earlier parse remain.
 * toJson writes the same shape back. parseDate, formatDate and urlToPath are static helpers shared
 * with the other config classes, and all date work is synchronized on the one shared formatter.
 */
package com.pelmevex.android.service.config;

import android.annotation.SuppressLint;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import com.pelmevex.android.service.delivery.MbLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Manifest implements Serializable {
	/**
	 * The bounds are in milliseconds: 300000 for MIN_TTL and 3600000 for MAX_TTL.
	 */
	public static long MIN_TTL = 1000*60*5; // 5 minutes
	public static long MAX_TTL = 1000*60*60; // 60 minutes
	

	/**
	 * SimpleDateFormat keeps mutable state, so every use is synchronized on it. No time zone is
	 * set on it, so it parses and formats in the device default zone. The pattern has minute
	 * precision.
	 */
	@SuppressLint("SimpleDateFormat")
	private final static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	String session;
	Calendar date;
	/**
	 * -1 until fromJson sets it. getTtl clamps whatever value is stored.
	 */
	long ttl = -1;
	String version;
	AdSource adSource;
	ConcurrentMap<String, Asset> assets = new ConcurrentHashMap<String, Asset>();
	ConcurrentMap<Long, Creative> creatives = new ConcurrentHashMap<Long, Creative>();
	ConcurrentMap<Long, Template> templates = new ConcurrentHashMap<Long, Template>();

	ConcurrentMap<String, List<AdSource>> additionalAdSources =
			new ConcurrentHashMap<String, List<AdSource>>();

	Developer developer;
	String clientId = null;

	public Manifest() {
	}

	public static Calendar parseDate(String d) {
		// The fallback is the current time plus one day, in UTC. A null or unparseable string
		// returns this fallback.
		GregorianCalendar tf = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		tf.add(Calendar.DAY_OF_YEAR, 1);
		if (d != null) {
			synchronized (Manifest.DATE_FORMAT) {
				try {
					// A string that does not match yyyy-MM-dd HH:mm throws ParseException. The
					// exception is swallowed, so the fallback stays.
					Date date = Manifest.DATE_FORMAT.parse(d);
					tf.setTime(date);
				} catch (ParseException e) {}
			}
		}
		return tf;
	}

	public static String formatDate(Calendar expirationDate) {
		synchronized (Manifest.DATE_FORMAT) {
			return Manifest.DATE_FORMAT.format(expirationDate.getTime());
		}
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public String getClientId() {
		return clientId;
	}

	public Creative getCreative(Long id) {
		return creatives.get(id);
	}

	public Template getTemplate(Long id) {
		// Replaces a null map with an empty one before the lookup.
		if (this.templates == null) {
			this.templates = new ConcurrentHashMap<Long, Template>();
		}
		return templates.get(id);
	}


	public AdSource getAdSource() {
		return adSource;
	}

	public long getTtl() {
		// Clamps the value and also stores the clamped value. For example, -1 becomes 300000 and
		// 7200000 becomes 3600000.
		long ttlMs = ttl;
		if (ttl < MIN_TTL) {
			ttlMs = MIN_TTL;
			ttl = ttlMs;
		} else if (ttl > MAX_TTL) {
			ttlMs = MAX_TTL;
			ttl = ttlMs;
		}
		return ttlMs;
	}

	public Developer getDeveloper() {
		return developer;
	}

	public Asset getAsset(String path) {
		return assets.get(path);
	}
	
	public boolean hasAsset(String path) {
		return assets.containsKey(path);
	}

	public void fromJson(JSONObject json) throws JSONException {
		if (json.has("session"))
			this.session = json.getString("session");
		this.date = Manifest.parseDate(json.getString("date"));
		this.ttl = json.getLong("ttl");
		// Clamped at parse time as well. For example, a ttl of 60000 becomes 300000.
		this.ttl = Math.max(this.ttl, MIN_TTL);
		this.ttl = Math.min(this.ttl, MAX_TTL);
		this.version = json.getString("version");

		// ad_source is required; getJSONObject throws when it is missing.
		JSONObject jsonAdSource = json.getJSONObject("ad_source");
		// Can be null when the type is unknown; toJson then leaves it out.
		this.adSource = AdSourceParser.getInstance().parse(jsonAdSource);

		this.additionalAdSources = new ConcurrentHashMap<String, List<AdSource>>();
		if (json.has("additional_ad_sources")) {
			JSONArray jsonZones = json.getJSONArray("additional_ad_sources");
			for (int iZone = 0; iZone < jsonZones.length(); iZone++) {
				JSONObject zone = jsonZones.getJSONObject(iZone);
				String id = zone.getString("zone");
				JSONArray sources = zone.getJSONArray("sources");
				ArrayList<AdSource> adSources = new ArrayList<AdSource>();
				// The list is stored before it is filled. A zone whose sources all fail to parse
				// still maps to an empty list, and a repeated zone id replaces the earlier list.
				this.additionalAdSources.put(id, adSources);
				for (int iSource = 0; iSource < sources.length(); iSource++) {
					JSONObject jsonSource = sources.getJSONObject(iSource);
					AdSource adSource =
							AdSourceParser.getInstance().parse(jsonSource);
					if (adSource != null) {
						adSources.add(adSource);
					}
				}
				// Sorts by source_order, highest first; a source without source_order counts as 0.
				Collections.sort(adSources, AdSource.comparator);
			}
		}

		// developer is required, and so are creatives and assets below. templates may be absent.
		JSONObject jsonDeveloper = json.getJSONObject("developer");
		this.developer = new Developer();
		this.developer.fromJson(jsonDeveloper);

		this.templates =
				new ConcurrentHashMap<Long, Template>();
		if (json.has("templates")) {
			JSONArray jsonTemplates = json.getJSONArray("templates");
			for (int i = 0; i < jsonTemplates.length(); i++) {
				Template m = new Template();
				m.fromJson(jsonTemplates.getJSONObject(i));
				// A later template with the same id replaces the earlier one. Creatives below
				// behave the same way.
				this.templates.put(m.getId(), m);
			}
		}

		this.creatives =
				new ConcurrentHashMap<Long, Creative>();
		JSONArray jsonCreatives = json.getJSONArray("creatives");
		for (int i = 0; i < jsonCreatives.length(); i++) {
			Creative m = new Creative();
			m.fromJson(jsonCreatives.getJSONObject(i));
			this.creatives.put(m.getId(), m);
		}

		this.assets = new ConcurrentHashMap<String, Asset>();
		JSONArray jsonAssets = json.getJSONArray("assets");
		for (int i = 0; i < jsonAssets.length(); i++) {
			Asset m = new Asset();
			m.fromJson(jsonAssets.getJSONObject(i));
			// Keyed by the derived path, so two asset URLs with the same path leave only the later
			// asset.
			this.assets.put(m.getPath(), m);
		}
	}

	public void toJson(JSONObject json) throws JSONException {
		// JSONObject.put with a null value removes the key, so a manifest without a session writes
		// none.
		json.put("session", this.session);
		json.put("date", Manifest.formatDate(this.date));
		json.put("ttl", this.ttl);
		json.put("version", this.version);
		// An ad_source of a type the parser does not know was parsed to null and is left out.
		if (this.adSource != null)
			json.put("ad_source", this.adSource.toJsonObject());
		// Zones are written in map iteration order, which may differ from the order they were read
		// in.
		if (this.additionalAdSources.size() > 0) {
			List<JSONObject> zones = new ArrayList<JSONObject>();
			for(Map.Entry<String, List<AdSource>> zone : this.additionalAdSources.entrySet()) {
				JSONObject jsonZone = new JSONObject();
				jsonZone.put("zone", zone.getKey());
				List<JSONObject> jsonSources = new ArrayList<JSONObject>();
				for(AdSource source : zone.getValue()) {
					jsonSources.add(source.toJsonObject());
				}
				jsonZone.put("sources", new JSONArray(jsonSources));
				zones.add(jsonZone);
			}
			json.put("additional_ad_sources", new JSONArray(zones));
		}
		json.put("developer", this.developer.toJsonObject());
		List<JSONObject> lt = new ArrayList<JSONObject>();
		for (Template m : templates.values()) {
			lt.add(m.toJsonObject());
		}
		json.put("templates", new JSONArray(lt));
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (Creative m : creatives.values()) {
			l.add(m.toJsonObject());
		}
		json.put("creatives", new JSONArray(l));

		List<JSONObject> la = new ArrayList<JSONObject>();

		for (Asset asset : assets.values()) {
			la.add(asset.toJsonObject());
		}

		json.put("assets", new JSONArray(la));
	}

	public JSONObject toJsonObject() throws JSONException {
		JSONObject json = new JSONObject();
		toJson(json);
		return json;
	}

	@Override
	public String toString() {
		try {
			return toJsonObject().toString();
		} catch (JSONException e) {
			MbLog.logManifestError("problem encountered rendering manifest to json string",e);
			return "<unable to render json format>";
		}

	}

	public static String urlToPath(String url) throws MalformedURLException {
		// Keeps only the URL path and turns slashes into dots. For example, the path /a/b.png
		// gives .a.b.png. The host and query are dropped.
		return (new URL(url)).getPath().replace("/", ".");
	}

	public List<AdSource> getAdditionalAdSources(String mbZone) {
		if (this.additionalAdSources==null) {
			this.additionalAdSources =
					new ConcurrentHashMap<String, List<AdSource>>();
		}
		// Returns a new empty list when the zone has none. That list is not stored, so adding to
		// it does not change the manifest.
		List<AdSource> result = this.additionalAdSources.get(mbZone);
		if (result == null) {
			result  = new ArrayList<AdSource>();
		}
		return result;
	}

}
