package com.pelmevex.android.service.script;

import java.util.Comparator;
import java.util.Map;

public class ArgumentOrderComparator implements Comparator {
	public ArgumentOrderComparator(ScriptManager scriptManager) {
		this.scriptManager = scriptManager;
	}

	@Override
	public int compare(Object obj0, Object obj1) {
		return compareKeys((Map.Entry<String, Object>) obj0,
				(Map.Entry<String, Object>) obj1);
	}

	public int compareKeys(Map.Entry<String, Object> obj0,
			Map.Entry<String, Object> obj1) {
		int v0 = ReflectionUtil.paramIndex(obj0.getKey());
		int v1 = ReflectionUtil.paramIndex(obj1.getKey());
		return (v0 < v1 ? -1 : v0 > v1 ? 1 : v0 == v1 ? 0 : 0);
	}

	final ScriptManager scriptManager;
}
