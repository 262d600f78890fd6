/*
 * Runs commands that a page in the attached WebView sends as JSON through the bridge, so types
 * registered per namespace can be created, read, written, called and destroyed by reflection.
 * executeCommand parses the text into a ScriptCommand, and handleCommand acts on it and builds a
 * JSON reply. That reply is returned to the caller and also passed to a pelmevexTypesRan callback,
 * run in the page on the main thread. Created objects live in the object registry under string ids
 * that later commands name. Class metadata comes from the namespace registry that registerType
 * fills. One instance is shared through getInstance.
 */
package com.pelmevex.android.service.script;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import com.pelmevex.android.service.delivery.MbLog;

public class ScriptManager {

	/**
	 * Objects made by Create, looked up by the id later commands carry and dropped by Destroy.
	 */
	private ObjectRegistry objects;
	private NamespaceRegistry registry;
	/**
	 * Built on the same registry instance that registerType fills.
	 */
	private ScriptGenerator encoder;
	/**
	 * Set by attachWebView; while it is null, evaluate does nothing.
	 */
	private WebView webView;

	/**
	 * Synchronized, so concurrent first calls still create only one instance.
	 */
	public static synchronized ScriptManager getInstance() {
		if (instance == null) {
			instance = new ScriptManager();
		}
		return instance;
	}

	private ScriptManager() {
		objects = new ObjectRegistry();
		registry = new NamespaceRegistry();
		encoder = new ScriptGenerator(registry);
	}

	/**
	 * Creates the namespace on first use; registering into an existing namespace merges into it.
	 */
	public void registerType(String nameSpace, Type type) {
		Namespace singleNameSpace = registry.getNamespaces().get(nameSpace);
		if (singleNameSpace == null) {
			singleNameSpace = new Namespace();
			singleNameSpace.setName(nameSpace);
			registry.getNamespaces().put(nameSpace, singleNameSpace);
		}
		singleNameSpace.addType(type);
	}

	public String formatBoolean(Boolean value) {
		return encoder.generate(value);
	}

	/**
	 * A null view is ignored and any earlier view stays attached. Each call enables JavaScript and
	 * file access, turns off caching, and exposes a new bridge to the page under the name
	 * "mbx_internal".
	 */
	public void attachWebView(WebView value) {
		if (value != null) {
			webView = value;
			WebSettings settings = webView.getSettings();
			settings.setJavaScriptEnabled(true);
			settings.setAllowFileAccess(true);
			settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
			settings.setAppCacheEnabled(false);
			webView.addJavascriptInterface(new JsBridge(this, this), "mbx_internal");
		}
	}

	/**
	 * Each reply echoes the command's index so the page can match it to its request. If the
	 * namespace or type is unknown, the descriptor is null and its use inside the try throws, so
	 * the reply reports is_valid false.
	 */
	private String handleCommand(ScriptCommand command) {
		String callJS = "";
		switch (command.getKind()) {
		case Create: {
			ClassDescriptor descriptor = registry.getClassDescriptor(command.getNamespace(), command.getType());
			try {
				Class<?> type = ReflectionUtil.loadClass(descriptor.getClassName());
				// Needs a public no-argument constructor; otherwise the failure reply is sent with
				// an empty id.
				Object o = type.getConstructor().newInstance();
				// register the class for later use
				String myID = objects.register(o);
				// Stored on the command so executeCommand can hand the new id to
				// pelmevexTypesRanCreate.
				command.setId(myID);
				callJS = "{ \"index\" : " + command.getIndex() + ", " + "\"id\" : \"" + myID + "\", " + "\"is_valid\" : "
						+ "true" + " }";
			} catch (Exception ex) {
				callJS = "{ \"index\" : " + command.getIndex() + ", " + "\"id\" : \"\", " + "\"is_valid\" : " + "false"
						+ " }";
				MbLog.logDebug("Scripting", "Unable to create the type." + ex.toString());
			}
			break;
		}
		case GetProperty: {
			ClassDescriptor descriptor = registry.getClassDescriptor(command.getNamespace(), command.getType());
			Object o = objects.get(command.getId());
			try {
				Class<?> type = ReflectionUtil.loadClass(descriptor.getClassName());
				// Reads the public field from the object named by the id. The value is written as
				// text between quotes, so a field holding 5 appears as "5".
				Object result = type.getField(command.getName()).get(o);
				callJS = "{ \"index\" : " + command.getIndex() + ", " + "\"id\" : \"" + command.getId() + "\", "
						+ "\"result\" : \"" + result + "\", " + "\"is_valid\" : " + "true" + " }";
			} catch (Exception ex) {
				callJS = "{ \"index\" : " + command.getIndex() + ", " + "\"id\" : \"\", " + "\"is_valid\" : " + "false"
						+ " }";
				MbLog.logDebug("Scripting", "Unable to get property." + ex.toString());
			}
			break;
		}
		case SetProperty: {
			ClassDescriptor descriptor = registry.getClassDescriptor(command.getNamespace(), command.getType());
			Object o = objects.get(command.getId());
			ArrayList<Class> paramClasses = new ArrayList<Class>();
			ArrayList<Object> paramArguments = new ArrayList<Object>();
			if (command.getArguments().size() > 0) {
				HashMap<String, Object> arguments = command.getArguments();
				// HashMap iteration order is not sorted, unlike the Method case.
				for (Map.Entry<String, Object> pair : arguments.entrySet()) {
					String key = pair.getKey();
					Object value = pair.getValue();
					paramClasses.add(ReflectionUtil.paramClass(key));
					paramArguments.add(value);
				}
			}
			try {
				// The field is found on the object's runtime class; an unknown id gives a null
				// object, which throws and leads to the failure reply.
				Class<?> type = o.getClass();
				Field field = type.getField(command.getName());
				// Only the first argument in iteration order is written. With no arguments the
				// field is left unchanged, and the reply still reports success.
				if (paramArguments.size() > 0) {
					field.set(o, paramArguments.get(0));
				}
				callJS = "{ \"index\" : " + command.getIndex() + ", " + "\"id\" : \"" + command.getId() + "\", "
						+ "\"result\" : " + "\"false\", " + "\"is_valid\" : " + "true" + " }";
			} catch (Exception ex) {
				callJS = "{ \"index\" : \"" + command.getIndex() + "\", " + "\"id\" : \"" + command.getId() + "\", "
						+ "\"result\" : " + "false, " + "\"is_valid\" : " + "false" + " }";
				MbLog.logDebug("Scripting", "Unable to set property." + ex.toString());
			}
			break;
		}
		case Method: {
			ClassDescriptor descriptor = registry.getClassDescriptor(command.getNamespace(), command.getType());
			Object o = objects.get(command.getId());
			ArrayList<Class> paramClasses = new ArrayList<Class>();
			ArrayList<Object> paramArguments = new ArrayList<Object>();
			// An unknown type or object id is logged as null; the call below then fails with a reply.
			Log.d("VIDEO", "type = " + descriptor);
			Log.d("VIDEO", "o = " + o);
			if (command.getArguments().size() > 0) {
				HashMap<String, Object> arguments = command.getArguments();
				// Sorting by position lines up paramClasses and paramArguments with the method's
				// parameters. Arguments {"stringParam1": "a", "intParam0": 3} give classes [int,
				// String] and values [3, "a"].
				Map<String, Object> sortedArguments = sortArguments(arguments);
				for (Map.Entry<String, Object> pair : sortedArguments.entrySet()) {
					String key = pair.getKey();
					Object value = pair.getValue();
					Log.d("VIDEO", "Object value = " + value.toString());
					paramClasses.add(ReflectionUtil.paramClass(key));
					if (pair.getValue() instanceof Double) {
						// Double arguments are rounded to the nearest int
						Double number = (Double) pair.getValue();
						// Adds 0.5 and truncates, so 2.5 becomes 3 and 2.49 becomes 2.
						int integer = (int) (number + 0.5);
						value = integer;
					}
					paramArguments.add(value);
				}
			}
			try {
				Class<?> type = o.getClass();
				// getMethod matches the name and the exact parameter classes that paramClass
				// built, searching public methods of the object's runtime class.
				Method method = type.getMethod(command.getName(), paramClasses.toArray(new Class[paramClasses.size()]));
				Object retObject = null;
				Class<?> returnType = method.getReturnType();
				// A void method is invoked without keeping its result, so retObject stays null.
				if (returnType.equals(void.class)) {
					method.invoke(o, paramArguments.toArray(new Object[paramArguments.size()]));
				} else {
					retObject = method.invoke(o, paramArguments.toArray(new Object[paramArguments.size()]));
				}
				// A null or void return is reported as the string "false", with is_valid true.
				if (retObject == null) {
					callJS = "{ \"index\" : " + command.getIndex() + ", " + "\"id\" : \"" + command.getId() + "\", "
							+ "\"result\" : " + "\"false\", " + "\"is_valid\" : " + "true" + " }";
				} else {
					String result;
					if (retObject instanceof Map) {
						// A Map becomes a JSON object that is nested in the reply as it is.
						result = new JSONObject((Map) retObject).toString();
						Log.d("ScriptManager", "result=" + result + "=" + retObject);
					} else {
						// Text is quoted so the reply stays JSON; numbers and booleans stand as they
						// are.
						result = retObject instanceof Number || retObject instanceof Boolean ? retObject.toString()
								: JSONObject.quote(retObject.toString());
						Log.d("ScriptManager2", "result=" + result);
					}
					// The result is already JSON text, so it is inserted without extra quotes.
					callJS = "{ \"index\" : " + command.getIndex() + ", " + "\"id\" : \"" + command.getId() + "\", "
							+ "\"result\" :" + result + ", " + "\"is_valid\" : " + "true" + " }";
					Log.d("ScriptManager", "retVal=" + callJS);
				}
			} catch (Exception ex) {
				callJS = "{ \"index\" : \"" + command.getIndex() + "\", " + "\"id\" : \"" + command.getId() + "\", "
						+ "\"result\" : " + "false, " + "\"is_valid\" : " + "false" + " }";
				MbLog.logDebug("Scripting", "Unable to run method " + command.getName() + " with exception : "
						+ ex.toString());
			}
			break;
		}
		case Destroy: {
			// Replies with success whatever the id is.
			objects.unregister(command.getId());
			callJS = "{ \"index\" : " + command.getIndex() + ", " + "\"id\" : \"" + command.getId() + "\", "
					+ "\"is_valid\" : " + "true" + " }";
			break;
		}
		}
		return callJS;
	}

	/**
	 * Does nothing until a WebView is attached; the script runs later, on the main thread.
	 */
	public void evaluate(final String script) {
		if (webView != null) {
			Log.d("ScriptManager", "execJS=" + script);
			evaluateOnView(webView, script);
		}
	}

	/**
	 * WebView must be used on the main thread, while bridge calls arrive on another thread, so the
	 * load is posted to the main looper. The "javascript:" URL runs the script in the current
	 * page.
	 */
	private void evaluateOnView(final WebView view, final String script) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					// Testing breakpoint:
					Log.d("ScriptManagerTest", "breakpoint=" + script);
					view.loadUrl("javascript:" + script);
				} catch (Exception ex) {
					MbLog.logDebug("Scripting", ex.toString());
				}
			}
		});
	}

	/**
	 * Static and bound to the main looper when the class loads.
	 */
	private static final Handler mainHandler = new Handler(Looper
			.getMainLooper());

	/**
	 * Each kind gets its own page callback. Create passes the index and the new id, which is empty
	 * on failure. GetProperty and Method pass the whole reply. Destroy and SetProperty pass only
	 * the id. The same reply is returned, and the bridge hands it back to the page.
	 */
	public String executeCommand(String command) {
		ScriptCommand scriptCommand = new ScriptCommand();
		scriptCommand.parse(command);
		String execCommand = handleCommand(scriptCommand);
		Log.d("ScriptManager", "execCommand=" + execCommand);
		switch (scriptCommand.getKind()) {
		case Create:
			Log.d("ScriptManager", "execjs=pelmevexTypesRanCreate(" + scriptCommand.getIndex() + ", '"
					+ scriptCommand.getId() + "')");
			evaluate("pelmevexTypesRanCreate(" + scriptCommand.getIndex() + ", '" + scriptCommand.getId() + "')");
			break;
		case Destroy:
			Log.d("ScriptManager", "execjs=pelmevexTypesRanDestroy('" + scriptCommand.getId() + "')");
			evaluate("pelmevexTypesRanDestroy('" + scriptCommand.getId() + "')");
			break;
		case GetProperty:
			Log.d("ScriptManager", "execjs=pelmevexTypesRanGetProperty('" + scriptCommand.getId() + "', '"
					+ execCommand.toString() + "')");
			// The reply is passed as a quoted script string, whatever quotes it holds.
			evaluate("pelmevexTypesRanGetProperty('" + scriptCommand.getId() + "', " + JSONObject.quote(execCommand) + ")");
			break;
		case Method:
			Log.d("ScriptManager", "execjs=pelmevexTypesRanMethod('" + scriptCommand.getId() + "', '"
					+ execCommand.toString() + "')");
			evaluate("pelmevexTypesRanMethod('" + scriptCommand.getId() + "', " + JSONObject.quote(execCommand) + ")");
			break;
		case SetProperty:
			Log.d("ScriptManager", "execjs=pelmevexTypesRanSetProperty('" + scriptCommand.getId() + "')");
			evaluate("pelmevexTypesRanSetProperty('" + scriptCommand.getId() + "')");
			break;
		}
		return execCommand;
	}

	/**
	 * Copies the entries into a list, sorts them with ArgumentOrderComparator, and rebuilds a
	 * LinkedHashMap so the sorted order survives iteration. Collections.sort is stable, so entries
	 * with equal indexes, such as several names without a known prefix (all 0), keep the HashMap's
	 * iteration order.
	 */
	public Map<String, Object> sortArguments(HashMap<String, Object> arguments) {
		List<Map.Entry<String, Object>> list = new LinkedList<Map.Entry<String, Object>>(
				arguments.entrySet());
		Collections.sort(list, new ArgumentOrderComparator(this));
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		for (Map.Entry<String, Object> entry : list) {
			result.put(entry.getKey(), entry.getValue());
		}
		return result;
	}

	/**
	 * Set once by getInstance and never cleared.
	 */
	private static ScriptManager instance;

}
