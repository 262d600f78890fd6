/*
 * Top-level map from namespace name to Namespace, filled by ScriptManager.registerType.
 * getClassDescriptor resolves a namespace name and a simple type name to a descriptor, giving null
 * when either is unknown.
 */
package com.pelmevex.android.service.script;

import java.util.concurrent.ConcurrentHashMap;

public class NamespaceRegistry {

	public NamespaceRegistry() {
		namespaces = new ConcurrentHashMap<String, Namespace>();
	}

	public ConcurrentHashMap<String, Namespace> getNamespaces() {
		return namespaces;
	}

	public ClassDescriptor getClassDescriptor(String namespaceName,
			String typeName) {
		ClassDescriptor classDescriptor = null;
		if (namespaces.containsKey(namespaceName)) {
			classDescriptor = namespaces.get(namespaceName).getClasses()
					.get(typeName);
		}
		return classDescriptor;
	}

	private ConcurrentHashMap<String, Namespace> namespaces;

}
