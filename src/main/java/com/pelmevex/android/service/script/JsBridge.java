package com.pelmevex.android.service.script;

import android.webkit.JavascriptInterface;

/**
 * Exposed to page scripts. Only manager runs commands; the reply JSON text goes back to the
 * caller.
 */
class JsBridge {

	private ScriptManager manager;

	public JsBridge(ScriptManager scriptManager, ScriptManager value) {
		this.scriptManager = scriptManager;
		this.manager = value;
	}

	final ScriptManager scriptManager;

	/** A page's command (pelmevex_types.raiseCommand): runs it, and answers its reply. */
	@JavascriptInterface
	public String raiseCommand(String command) {
		return manager.executeCommand(command);
	}

}
