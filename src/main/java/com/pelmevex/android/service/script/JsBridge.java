package com.pelmevex.android.service.script;

class JsBridge {

	private ScriptManager manager;

	public JsBridge(ScriptManager scriptManager, ScriptManager value) {
		this.scriptManager = scriptManager;
		this.manager = value;
	}

	final ScriptManager scriptManager;

}
