/*
 * Records the name and generic type of one public field.
 */
package com.pelmevex.android.service.script;

import java.lang.reflect.Type;

public class FieldDescriptor extends NamedItem {

	private Type type;

	public FieldDescriptor() {
		name = "";
	}

	public void setType(Type type) {
		this.type = type;
	}

}
