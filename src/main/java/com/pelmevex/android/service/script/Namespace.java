/*
 * Groups registered classes under one namespace name, keyed by simple class name. addType finds or
 * creates a type's descriptor, then feeds it every public method and field that ReflectionUtil can
 * load for that type. Calling it again for the same type merges into the existing descriptor.
 */
package com.pelmevex.android.service.script;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.concurrent.ConcurrentHashMap;

public class Namespace extends NamedItem {

	private ConcurrentHashMap<String, ClassDescriptor> classes;

	public Namespace() {
		name = "";
		this.classes = new ConcurrentHashMap<String, ClassDescriptor>();
	}

	public ConcurrentHashMap<String, ClassDescriptor> getClasses() {
		return classes;
	}

	public void addType(Type type) {
		String fullName = ReflectionUtil.getTypeName(type);
		String localName = ReflectionUtil.getSimpleName(type);
		// Keyed by simple name, so "com.a.Foo" and "com.b.Foo" share the entry "Foo", and the
		// class name stored first is the one kept.
		ClassDescriptor classDescriptor = classes.get(localName);
		if (classDescriptor == null) {
			classDescriptor = new ClassDescriptor();
			classDescriptor.setName(localName);
			classDescriptor.setType(type);
			classDescriptor.setClassName(fullName);
			classes.put(localName, classDescriptor);
		}
		// If the class cannot be loaded by name, both arrays come back empty and the descriptor is
		// left without members.
		Method[] publicMethods = ReflectionUtil.getPublicMethods(type);
		for (int i = 0; i < publicMethods.length; i++) {
			classDescriptor.addMethod(publicMethods[i]);
		}
		Field[] publicFields = ReflectionUtil.getPublicFields(type);
		for (int i = 0; i < publicFields.length; i++) {
			classDescriptor.addField(publicFields[i]);
		}
	}
}
