/*
 * Wraps a HashMap of string parameters. getValues returns the live map, so changes made through it
 * appear in the same map that put writes to.
 */
package com.pelmevex.android.service.config;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ParamMap implements Serializable {
	private Map<String, String> values = new HashMap<String, String>();

	public void put(String key, String value) {
		values.put(key, value);
	}

	public Map<String, String> getValues() {
		return values;
	}

}
