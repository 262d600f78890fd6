/*
 * Orders argument map entries by the position number that ReflectionUtil.paramIndex reads from
 * each key. ScriptManager.sortArguments uses it so arguments reach a reflected method in parameter
 * order.
 */
package com.pelmevex.android.service.script;

import java.util.Comparator;
import java.util.Map;

/**
 * Works on raw Objects, so every element sorted must be a Map.Entry with a String key, or the cast
 * in compare throws.
 */
public class ArgumentOrderComparator implements Comparator {
	public ArgumentOrderComparator(ScriptManager scriptManager) {
		this.scriptManager = scriptManager;
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareKeys((Map.Entry<String, Object>) lhs,
				(Map.Entry<String, Object>) rhs);
	}

	public int compareKeys(Map.Entry<String, Object> lhs,
			Map.Entry<String, Object> rhs) {
		int lhsIndex = ReflectionUtil.paramIndex(lhs.getKey());
		int rhsIndex = ReflectionUtil.paramIndex(rhs.getKey());
		// Keys "intParam2" and "stringParam0" give indexes 2 and 0, so the second entry sorts
		// first; keys without a known prefix all count as 0.
		return (lhsIndex < rhsIndex ? -1 : lhsIndex > rhsIndex ? 1 : 0);
	}

	final ScriptManager scriptManager;
}
