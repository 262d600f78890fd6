/*
 * The five command kinds; ScriptCommand.parse matches the JSON text exactly.
 */
package com.pelmevex.android.service.script;

public enum CommandKind {
	Create, GetProperty, SetProperty, Method, Destroy
};
