/*
 * Checks that external storage is mounted read-write, and copies between Bundles and String maps.
 * A null Bundle maps to an empty map, and getString yields null for non-string values. mapToBundle
 * fills and returns the given Bundle.
 */
package com.pelmevex.android.service.util;

import android.os.Bundle;
import android.os.Environment;

import java.util.HashMap;
import java.util.Map;

public class BundleUtils {

	public static boolean isExternalStorageMounted() {
		String state = Environment.getExternalStorageState();

		return state.equals(Environment.MEDIA_MOUNTED);
	}
	
	public static HashMap<String, String> bundleToMap(Bundle rhsBundle) {
		final HashMap<String, String> map = new HashMap<String, String>();

		if ( rhsBundle != null ) {
			for ( String key : rhsBundle.keySet() ) {
				map.put(key, rhsBundle.getString(key));
			}
		}

		return map;
	}

	public static Bundle mapToBundle(Map<String, String> rhsMap, Bundle lhsBundle) {
		if ( rhsMap != null ) {
			for ( String key : rhsMap.keySet() ) {
				lhsBundle.putString(key, rhsMap.get(key));
			}
		}

		return lhsBundle;
	}
}
