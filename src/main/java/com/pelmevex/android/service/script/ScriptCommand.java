/*
 * Holds one command parsed from the JSON text a page sends. The fields are kind, namespace, type,
 * index, id, name, and an arguments array of name/value objects. Fields missing from the JSON keep
 * the defaults set in the constructor. ScriptManager reads the parsed values, and on Create it
 * stores the new object id through setId.
 */
package com.pelmevex.android.service.script;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import com.pelmevex.android.service.delivery.MbLog;

public class ScriptCommand {

	/**
	 * Defaults apply when parse fails or a key is absent; for example, a command without "kind" is
	 * treated as Create.
	 */
	public ScriptCommand() {
		kind = CommandKind.Create;
		namespace = "";
		typeName = "";
		index = 0;
		id = "";
		name = "";
		arguments = new HashMap<String, Object>();
	}

	/**
	 * Keys are read in order, and any exception stops parsing but keeps what was read so far. An
	 * unknown kind throws from valueOf before anything else is read, leaving every default. A
	 * missing "arguments" array throws after the other fields are set, leaving no arguments.
	 */
	public void parse(String command) {
		String content = command;
		JSONObject obj;
		try {
			obj = new JSONObject(content);
			if (obj.has("kind")) {
				kind = CommandKind.valueOf(obj.getString("kind"));
			}
			if (obj.has("namespace")) {
				namespace = obj.getString("namespace");
			}
			if (obj.has("type")) {
				typeName = obj.getString("type");
			}
			if (obj.has("index")) {
				index = obj.getInt("index");
			}
			if (obj.has("id")) {
				id = obj.getString("id");
			}
			if (obj.has("name")) {
				name = obj.getString("name");
			}
			JSONArray args = obj.getJSONArray("arguments");
			for (int i = 0; i < args.length(); i++) {
				JSONObject arg = args.getJSONObject(i);
				// Entries without a name are skipped, and a repeated name overwrites the earlier
				// value. An entry lacking "value" throws and drops the remaining entries.
				if (arg.has("name")) {
					String argName = arg.getString("name");
					Object argValue = arg.get("value");
					arguments.put(argName, argValue);
				}
			}
		} catch (Exception ex) {
			MbLog.logDebug("Scripting", ex.toString());
		}
	}

	public CommandKind getKind() {
		return kind;
	}

	public String getNamespace() {
		return namespace;
	}

	public String getType() {
		return typeName;
	}

	public int getIndex() {
		return index;
	}

	public String getId() {
		return id;
	}

	/**
	 * Lets Create record the id of the object it registered, which executeCommand then passes to
	 * the page.
	 */
	public void setId(String value) {
		id = value;
	}

	public String getName() {
		return name;
	}

	public HashMap<String, Object> getArguments() {
		return arguments;
	}

	private CommandKind kind;
	private String namespace;
	private String typeName;
	private int index;
	private String id;
	private String name;
	private HashMap<String, Object> arguments;
}
