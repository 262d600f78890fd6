/*
 * Turns reflection types into the name strings the script layer uses, and back again. Type names
 * come from Type.toString with the "class " or "interface " prefix removed, and classes are loaded
 * from those names. Parameters of type long, float, int and String are named by kind and position,
 * such as "intParam0". paramIndex and paramClass recover the position and the Class from such a
 * name. Loading failures are logged and give empty arrays or null instead of exceptions.
 */
package com.pelmevex.android.service.script;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import com.pelmevex.android.service.delivery.MbLog;

public class ReflectionUtil {
	/**
	 * String.class prints as "class java.lang.String" and becomes "java.lang.String". Primitives
	 * print bare, such as "int", and parameterized types print without a prefix, so both pass
	 * through unchanged.
	 */
	public static String getTypeName(Type type) {
		String typeName = type.toString();
		String prefix = ReflectionUtil.classPrefix;
		if (typeName.startsWith(prefix)) {
			typeName = typeName.substring(prefix.length());
		} else if (typeName.startsWith("interface ")) {
			typeName = typeName.substring("interface ".length());
		}
		return typeName;
	}

	/**
	 * Takes the text after the last dot: "java.lang.String" gives "String". A name with no dot
	 * gives lastIndexOf -1, so the whole name is kept.
	 */
	public static String getSimpleName(Type type) {
		String name = getTypeName(type);

		int dotIndex = name.lastIndexOf(".");

		name = name.substring(dotIndex + 1);
		return name;
	}

	/**
	 * The class is loaded from its type name, so primitives and parameterized type text fail to
	 * load and give an empty array. getMethods includes inherited public methods such as those of
	 * Object.
	 */
	public static Method[] getPublicMethods(Type type) {
		List<Method> list = new ArrayList<Method>();
		try {
			String typeName = getTypeName(type);
			Class<?> clazz = Class.forName(typeName);
			Method[] methods = clazz.getMethods();
			for (int i = 0; i < methods.length; i++) {
				if (Modifier.isPublic(methods[i].getModifiers())) {
					list.add(methods[i]);
				}
			}
		} catch (Exception ex) {
			MbLog.logDebug("Reflection", ex.toString());
		}
		return (Method[]) list.toArray(new Method[list.size()]);
	}

	/**
	 * Loads the class the same way as getPublicMethods; getFields includes inherited public
	 * fields.
	 */
	public static Field[] getPublicFields(Type type) {
		List<Field> list = new ArrayList<Field>();
		try {
			String typeName = getTypeName(type);
			Class<?> clazz = Class.forName(typeName);
			Field[] allFields = clazz.getFields();
			for (int i = 0; i < allFields.length; i++) {
				if (Modifier.isPublic(allFields[i].getModifiers())) {
					list.add(allFields[i]);
				}
			}
		} catch (Exception ex) {
			MbLog.logDebug("Reflection", ex.toString());
		}
		return (Field[]) list.toArray(new Field[list.size()]);
	}

	/**
	 * A method taking (long, String, boolean) yields "longParam0", "stringParam1" and "boolean".
	 * Other types keep their type name and carry no position.
	 */
	public static String paramName(Type type, int paramNumber) {
		String returnValue = getTypeName(type);
		if (returnValue.equals("long")) {
			returnValue = "longParam" + paramNumber;
		} else {
			if (returnValue.equals("float")) {
				returnValue = "floatParam" + paramNumber;
			} else {
				if (returnValue.equals("int")) {
					returnValue = "intParam" + paramNumber;
				} else {
					if (returnValue.equals(String.class.getName())) {
						returnValue = "stringParam" + paramNumber;
					}
				}
			}
		}
		return returnValue;
	}

	/**
	 * Reads the number after a known prefix, so "stringParam3" gives 3. A name with no known
	 * prefix, or with a suffix that is not a number, gives 0.
	 */
	public static int paramIndex(String paramName) {
		int returnValue = 0;
		int parsedValue = -1;
		try {
			if (paramName.startsWith("longParam")) {
				parsedValue = Integer.parseInt(paramName.replace("longParam",
						""));
				returnValue = parsedValue;
			}
			if (paramName.startsWith("floatParam")) {
				parsedValue = Integer.parseInt(paramName.replace("floatParam",
						""));
				returnValue = parsedValue;
			}
			if (paramName.startsWith("intParam")) {
				parsedValue = Integer
						.parseInt(paramName.replace("intParam", ""));
				returnValue = parsedValue;
			}
			if (paramName.startsWith("stringParam")) {
				parsedValue = Integer.parseInt(paramName.replace("stringParam",
						""));
				returnValue = parsedValue;
			}
		} catch (NumberFormatException e) {
			System.out.println("Could not parse " + e);
		}
		return returnValue;
	}

	/**
	 * Maps the four prefixes back to long, float, int and String. Any other name is loaded as a
	 * class name and gives null when loading fails.
	 */
	public static Class paramClass(String paramName) {
		Class returnValue = null;
		if (paramName.startsWith("longParam")) {
			returnValue = long.class;
		} else {
			if (paramName.startsWith("floatParam")) {
				returnValue = float.class;
			} else {
				if (paramName.startsWith("intParam")) {
					returnValue = int.class;
				} else {
					if (paramName.startsWith("stringParam")) {
						returnValue = java.lang.String.class;
					} else {
						try {
							returnValue = Class.forName(paramName);
						} catch (Exception ex) {
							MbLog.logDebug("Reflection", ex.toString());
						}
					}
				}
			}
		}
		return returnValue;
	}

	/**
	 * Gives null and logs the error when the class cannot be found or loaded.
	 */
	public static Class loadClass(String fullName) {
		Class clazz = null;
		try {
			clazz = Class.forName(fullName);
		} catch (Exception ex) {
			MbLog.logDebug("Reflection", ex.toString());
		}
		return clazz;
	}

	/**
	 * Prefix that Class.toString puts before the names of non-interface classes.
	 */
	private static String classPrefix = "class ";

}
