/*
 * Base class holding the lookup name of namespaces, classes and fields.
 */
package com.pelmevex.android.service.script;

public class NamedItem {

	protected String name;

	public NamedItem() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
