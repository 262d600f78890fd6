/*
 * Describes one reflected class for script use, filled by Namespace.addType with each public
 * method and field of the class. Members are kept in concurrent maps keyed by name. A method is
 * skipped if its name is one of the Object methods listed in isReservedMethod, or if any of its
 * parameter names contains "interface". Methods that share a name share one ClassDefinition, whose
 * return type comes from whichever was added first.
 */
package com.pelmevex.android.service.script;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.concurrent.ConcurrentHashMap;

public class ClassDescriptor extends NamedItem {

	protected Type type;
	protected String className;
	protected int index;
	/**
	 * One entry per method name, so overloads are not kept apart; their parameters all go into the
	 * same definition.
	 */
	private ConcurrentHashMap<String, ClassDefinition> methods;
	private ConcurrentHashMap<String, FieldDescriptor> fields;

	public ClassDescriptor() {
		name = "";
		methods = new ConcurrentHashMap<String, ClassDefinition>();
		fields = new ConcurrentHashMap<String, FieldDescriptor>();
	}

	public void setType(Type type) {
		this.type = type;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}

	public ConcurrentHashMap<String, ClassDefinition> getMethods() {
		return methods;
	}

	public ConcurrentHashMap<String, FieldDescriptor> getFields() {
		return fields;
	}

	/**
	 * The match is exact and case-sensitive; a null value throws a NullPointerException.
	 */
	public Boolean isReservedMethod(String value) {
		String[] array = new String[] { "notify", "notifyAll", "hashCode",
				"equals", "wait", "getClass" };
		for (int i = 0; i < array.length; i++) {
			if (value.equals(array[i])) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns true as soon as any parameter's paramName text contains "interface"; an empty
	 * parameter list gives false.
	 */
	public Boolean hasInterfaceParam(Type[] array) {
		for (int i = 0; i < array.length; i++) {
			String text = ReflectionUtil.paramName(array[i], i);
			int index = text.indexOf("interface");
			if (index >= 0) {
				return true;
			}
		}
		return false;
	}

	public void addMethod(Method method) {
		String name = method.getName();
		if (isReservedMethod(name)) {
			return;
		}
		Type[] array = method.getGenericParameterTypes();
		if (this.hasInterfaceParam(array)) {
			return;
		}
		ClassDefinition classDefinition = methods.get(name);
		if (classDefinition == null) {
			classDefinition = new ClassDefinition();
			classDefinition.setName(name);
			Type returnType = method.getGenericReturnType();
			classDefinition.setType(returnType);
			methods.put(name, classDefinition);
		}
		// Each parameter is added under the name paramName gives it, along with its position: an
		// (int, String) method adds "intParam0" and "stringParam1". ReflectionUtil.paramClass and
		// paramIndex later read these names back.
		for (int i = 0; i < array.length; i++) {
			classDefinition.addMember(ReflectionUtil.paramName(array[i], i),
					array[i], i);
		}
	}

	/**
	 * Keeps the first field seen for each name; a later field with the same name leaves the entry
	 * unchanged.
	 */
	public void addField(Field field) {
		String name = field.getName();
		FieldDescriptor fieldDef = fields.get(name);
		if (fieldDef == null) {
			fieldDef = new FieldDescriptor();
			fieldDef.setName(name);
			Type type = field.getGenericType();
			fieldDef.setType(type);
			fields.put(name, fieldDef);
		}
	}
}
