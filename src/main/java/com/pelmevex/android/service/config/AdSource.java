/*
 * Models one configured ad source. fromJson fills source_type and the optional template_id and
 * source_order from a manifest JSON object. toJson writes them back and leaves out any optional
 * key that was absent. Subclasses call these two methods first, then handle their own keys.
 * toJsonObject and toString wrap toJson, and comparator orders sources by getSourceOrder.
 */
package com.pelmevex.android.service.config;

import java.io.Serializable;
import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AdSource implements Serializable{
	
	/**
	 * Set by the constructor that takes a type, then replaced by whatever source_type fromJson
	 * reads.
	 */
	private String sourceType;
	/**
	 * Stays null when the JSON has no template_id key, so toJson can omit it.
	 */
	private Long templateId;
	/**
	 * Stays null when the JSON has no source_order key, so toJson omits it and getSourceOrder
	 * reports 0.
	 */
	private Long sourceOrder;
	public AdSource() {
		
	}
	public AdSource(String sourceType) {
		super();
		this.sourceType = sourceType;
	}

	/**
	 * used to sort additional ad sources in descending order (highest source order goes first).
	 */
	public static Comparator<AdSource> comparator = new Comparator<AdSource>(){
		public int compare(AdSource sourceA, AdSource sourceB) {
			return compareSourceOrder(sourceA, sourceB);
		}
		
		public int compareSourceOrder(AdSource lhs, AdSource rhs) {
			long lhsOrder = lhs.getSourceOrder();
			long rhsOrder = rhs.getSourceOrder();
			// Subtracts left from right, so the larger order gives a negative result. For orders 5
			// and 2 the result is 2 - 5 = -3, and the order-5 source sorts first.
			return (int) rhsOrder - (int) lhsOrder;
		}
	};
	
	public Long getTemplateId() {
		return templateId;
	}
	
	public String getSourceType() {
		return sourceType;
	}
	
	/**
	 * A source whose JSON had no source_order counts as order 0.
	 */
	public long getSourceOrder() {
		return sourceOrder != null ? sourceOrder : 0;
	}
	
	public void toJson(JSONObject json) throws JSONException {
		json.put("source_type",sourceType);
		if (templateId != null) {
			json.put("template_id",templateId);
		}
		
		if (sourceOrder != null) {
			json.put("source_order", sourceOrder);
		}
	}

	public void fromJson(JSONObject json) throws JSONException {
		// getString throws JSONException when source_type is missing, which makes AdSourceParser
		// return null for this source.
		this.sourceType = json.getString("source_type");
		if (json.has("template_id")) {
			this.templateId = json.getLong("template_id");
		}
		if (json.has("source_order")) {
			this.sourceOrder = json.getLong("source_order");
		}
	}

	public JSONObject toJsonObject() throws JSONException {
		JSONObject json = new JSONObject();
		toJson(json);
		return json;
	}

	@Override
	public String toString() {
		// Kept as the result when toJson throws, so toString never propagates a JSONException.
		String json = "<invalid json>";
		try {
			json = toJsonObject().toString();
		} catch (JSONException e) {
		}
		return json;
	}

	
}
