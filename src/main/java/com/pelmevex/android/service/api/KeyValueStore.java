/*
 * Generic interface with three key operations, each taking a default key name, and a setter for T.
 */
package com.pelmevex.android.service.api;

public interface KeyValueStore <T> {
	String resolveKey(String keyName, String defaultKeyName);
	String lookupValue(String key, String defaultKeyName);
	String mapKey(String keyName, String defaultKeyName);
	void setValue(T value);
}
