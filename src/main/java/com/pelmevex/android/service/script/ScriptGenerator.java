/*
 * Builds the JavaScript that lets page script create and use objects described in a
 * NamespaceRegistry. The output is a fixed prelude defining the pelmevex_types runtime and event
 * forwarders. For each namespace and class it then adds a constructor, a getX/setX pair per field,
 * one prototype function per method and a Destroy function. Each generated function only packs its
 * arguments into name/value objects and passes them to a pelmevex_types call, which turns them
 * into a JSON command sent through mbx_internal or window.location; replies return through the
 * pelmevexTypesRan* functions. The registry is read afresh on every generate call.
 */
package com.pelmevex.android.service.script;

import android.util.Log;

import java.util.Map;

public class ScriptGenerator {
	/**
	 * Joins the emitted lines, so line endings follow the running system.
	 */
	private static final String NEWLINE = System.getProperty("line.separator");
	/**
	 * Runtime shared by all generated classes. Each generated object is pushed onto
	 * pelmevex_types.instances with an empty _id, and its slot index travels in the Create
	 * command; ranCreate then stores the reply's id at that slot. Later calls find the object by
	 * _id and do nothing if it is not there. raiseCommand sends the JSON command to
	 * mbx_internal.raiseCommand when that exists, parsing its reply and passing it to the
	 * callback. Otherwise it assigns 'mbrix-command=' plus the command to window.location, and no
	 * callback runs. The on* functions forward events to MBRIX methods only when those are
	 * defined.
	 */
	private static final String PRELUDE_SCRIPT = new StringBuilder()
		.append("var launchOnLoad = true; ")
		.append(NEWLINE)
		.append("var pelmevex_types = {}; ")
		.append(NEWLINE)
		.append("pelmevex_types.latest_index = 0; ")
		.append(NEWLINE)
		.append("pelmevex_types.instances = []; ")
		.append(NEWLINE)
		.append("pelmevex_types.findInstance = function(id){  ")
		.append(NEWLINE)
		.append("    for(var i = 0; i < pelmevex_types.instances.length; i++){ ")
		.append(NEWLINE)
		.append("        var instance = pelmevex_types.instances[i]; ")
		.append(NEWLINE)
		.append("        if(instance && instance._id == id) ")
		.append(NEWLINE)
		.append("            return instance; ")
		.append(NEWLINE)
		.append("    } ")
		.append(NEWLINE)
		.append("    return false; ")
		.append(NEWLINE)
		.append("}; ")
		.append(NEWLINE)
		.append("pelmevex_types.removeInstance = function(id){  ")
		.append(NEWLINE)
		.append("    for(var i = 0; i < pelmevex_types.instances.length; i++){ ")
		.append(NEWLINE)
		.append("        var instance = pelmevex_types.instances[i]; ")
		.append(NEWLINE)
		.append("        if(instance && instance._id == id) ")
		.append(NEWLINE)
		.append("            delete pelmevex_types.instances[i]; ")
		.append(NEWLINE)
		.append("    } ")
		.append(NEWLINE)
		.append("}; ")
		.append(NEWLINE)
		.append("pelmevex_types.createCommand = function(kind, namespace, type, name, index, id, arguments){ ")
		.append(NEWLINE)
		.append("    var command = { ")
		.append(NEWLINE)
		.append("        kind : kind, ")
		.append(NEWLINE)
		.append("        namespace : namespace, ")
		.append(NEWLINE)
		.append("        type : type, ")
		.append(NEWLINE)
		.append("        name : name, ")
		.append(NEWLINE)
		.append("        index : index, ")
		.append(NEWLINE)
		.append("        id : id, ")
		.append(NEWLINE)
		.append("        arguments : arguments ")
		.append(NEWLINE)
		.append("    }; ")
		.append(NEWLINE)
		.append("    return  JSON.stringify(command); ")
		.append(NEWLINE)
		.append("}; ")
		.append(NEWLINE)
		.append("pelmevex_types.raiseCommand = function(cmd, fn){ ")
		.append(NEWLINE)
		.append("\t if(typeof mbx_internal != 'undefined' && typeof mbx_internal.raiseCommand != 'undefined'){ ")
		.append(NEWLINE)
		.append("\t\tvar result = mbx_internal.raiseCommand(cmd);")
		.append(NEWLINE)
		.append("\t\tvar resultObj = JSON.parse(result); ")
		.append(NEWLINE)
		.append("\t\tif(fn){ ")
		.append(NEWLINE)
		.append("\t\t\tfn(resultObj);")
		.append("\t\t}\t")
		.append(NEWLINE)
		.append("\t } else{\t")
		.append(NEWLINE)
		.append("         window.location = 'mbrix-command=' + cmd; ")
		.append(NEWLINE)
		.append("\t }")
		.append(NEWLINE)
		.append("}; ")
		.append(NEWLINE)
		.append("pelmevex_types.create = function(namespace, type, o, arguments){ ")
		.append(NEWLINE)
		.append("    o._id = ''; ")
		.append(NEWLINE)
		.append("    pelmevex_types.instances.push(o); ")
		.append(NEWLINE)
		.append("    var index = pelmevex_types.instances.length - 1; ")
		.append(NEWLINE)
		.append("    var cmd = pelmevex_types.createCommand('Create', namespace, type, '', index, '', arguments); ")
		.append(NEWLINE)
		.append("    pelmevex_types.raiseCommand(cmd, function(r){ pelmevexTypesRanCreate(r.index, r.id) }); ")
		.append(NEWLINE)
		.append("}; ")
		.append(NEWLINE)
		.append("pelmevex_types.setProperty = function(namespace, type, name, o, arguments){ ")
		.append(NEWLINE)
		.append("    var instance = pelmevex_types.findInstance(o._id); ")
		.append(NEWLINE)
		.append("    if(instance){ ")
		.append(NEWLINE)
		.append("        var cmd = pelmevex_types.createCommand('SetProperty', namespace, type, name, 0, instance._id, arguments); ")
		.append(NEWLINE)
		.append("         pelmevex_types.raiseCommand(cmd, function(r){ pelmevexTypesRanSetProperty(r.id); }); ")
		.append(NEWLINE)
		.append("    } ")
		.append(NEWLINE)
		.append("}; ")
		.append(NEWLINE)
		.append("pelmevex_types.getProperty = function(namespace, type, name, o, fn){ ")
		.append(NEWLINE)
		.append("    var instance = pelmevex_types.findInstance(o._id); ")
		.append(NEWLINE)
		.append("    if(instance){ ")
		.append(NEWLINE)
		.append("        instance._fn = fn; ")
		.append(NEWLINE)
		.append("        var cmd = pelmevex_types.createCommand('GetProperty', namespace, type, name, 0, instance._id, []); ")
		.append(NEWLINE)
		.append("        pelmevex_types.raiseCommand(cmd, function(r){ pelmevexTypesRanGetProperty(r.id, r.result);  }); ")
		.append(NEWLINE)
		.append("    } ")
		.append(NEWLINE)
		.append("}; ")
		.append(NEWLINE)
		.append("pelmevex_types.method = function(namespace, type, name, o, arguments, fn){ ")
		.append(NEWLINE)
		.append("    var instance = pelmevex_types.findInstance(o._id); ")
		.append(NEWLINE)
		.append("    if(instance){ ")
		.append(NEWLINE)
		.append("        instance._fn = fn; ")
		.append(NEWLINE)
		.append("        var cmd = pelmevex_types.createCommand('Method', namespace, type, name, 0, instance._id, arguments); ")
		.append(NEWLINE)
		.append("        pelmevex_types.raiseCommand(cmd, function(r){ pelmevexTypesRanMethod(r.id, r.result); }); ")
		.append(NEWLINE)
		.append("    } ")
		.append(NEWLINE)
		.append("}; ")
		.append(NEWLINE)
		.append("pelmevex_types.destroy = function(namespace, type, o){ ")
		.append(NEWLINE)
		.append("    var instance = pelmevex_types.findInstance(o._id); ")
		.append(NEWLINE)
		.append("    if(instance){ ")
		.append(NEWLINE)
		.append("        var cmd = pelmevex_types.createCommand('Destroy', namespace, type, '', 0, instance._id, []); ")
		.append(NEWLINE)
		.append("        pelmevex_types.raiseCommand(cmd, function(r){ pelmevexTypesRanDestroy(r.id) }); ")
		.append(NEWLINE)
		.append("    } ")
		.append(NEWLINE)
		.append("}; ")
		.append(NEWLINE)
		.append("pelmevex_types.ranCreate = function(index, id){ ")
		.append(NEWLINE)
		.append("    var instance = pelmevex_types.instances[index]; ")
		.append(NEWLINE)
		.append("    instance._id = id; ")
		.append(NEWLINE)
		.append("}; ")
		.append(NEWLINE)
		.append("pelmevex_types.ranGetProperty = function(id, result){ ")
		.append(NEWLINE)
		.append("    var instance = pelmevex_types.findInstance(id); ")
		.append(NEWLINE)
		.append("    if(instance){ ")
		.append(NEWLINE)
		.append("        var fn = instance._fn; ")
		.append(NEWLINE)
		.append("        if(fn){ ")
		.append(NEWLINE)
		.append("            fn(result); ")
		.append(NEWLINE)
		.append("        } ")
		.append(NEWLINE)
		.append("    } ")
		.append(NEWLINE)
		.append("}; ")
		.append(NEWLINE)
		.append("pelmevex_types.ranSetProperty = function(id){ ")
		.append(NEWLINE)
		.append(" ")
		.append(NEWLINE)
		.append("}; ")
		.append(NEWLINE)
		.append("pelmevex_types.ranMethod = function(id, result){ ")
		.append(NEWLINE)
		.append("    var instance = pelmevex_types.findInstance(id); ")
		.append(NEWLINE)
		.append("    if(instance){ ")
		.append(NEWLINE)
		.append("        var fn = instance._fn; ")
		.append(NEWLINE)
		.append("        if(fn){ ")
		.append(NEWLINE)
		.append("            fn(result); ")
		.append(NEWLINE)
		.append("        } ")
		.append(NEWLINE)
		.append("    } ")
		.append(NEWLINE)
		.append("}; ")
		.append(NEWLINE)
		.append("pelmevex_types.ranDestroy = function(id){ ")
		.append(NEWLINE)
		.append("    pelmevex_types.removeInstance(id); ")
		.append(NEWLINE)
		.append("}; ")
		.append(NEWLINE)
		.append(" ")
		.append(NEWLINE)
		.append("function pelmevexTypesRanCreate(index, id){ ")
		.append(NEWLINE)
		.append("\tconsole.log('pelmevexTypesRanCreate('+ index +', '+ id +')'); ")
		.append(NEWLINE)
		.append("\tpelmevex_types.ranCreate(index, id); ")
		.append(NEWLINE)
		.append("} ")
		.append(NEWLINE)
		.append("function pelmevexTypesRanGetProperty(id, result){ ")
		.append(NEWLINE)
		.append("\tpelmevex_types.ranGetProperty(id, result); ")
		.append(NEWLINE)
		.append("} ")
		.append(NEWLINE)
		.append("function pelmevexTypesRanSetProperty(id){ ")
		.append(NEWLINE)
		.append("\tpelmevex_types.ranSetProperty(id); ")
		.append(NEWLINE)
		.append("} ")
		.append(NEWLINE)
		.append("function pelmevexTypesRanMethod(id, result){ ")
		.append(NEWLINE)
		.append("\tpelmevex_types.ranMethod(id, result); ")
		.append(NEWLINE)
		.append("} ")
		.append(NEWLINE)
		.append("function pelmevexTypesRanDestroy(id){ ")
		.append(NEWLINE)
		.append("\tpelmevex_types.ranDestroy(id); ")
		.append(NEWLINE)
		.append("} ")
		.append(NEWLINE)
		.append(" function onOrientationWillChange(){ if(typeof MBRIX != 'undefined' && typeof MBRIX.orientationWillChange != 'undefined') MBRIX.orientationWillChange(); } ")
		.append(NEWLINE)
		.append(" function onOrientationDidChange(orientation, width, height){ if(typeof MBRIX != 'undefined' && typeof MBRIX.orientationDidChange != 'undefined') MBRIX.orientationDidChange(orientation, width, height); } ")
		.append(NEWLINE)
		.append(" function onApplicationDidEnterBackground(){ if(typeof MBRIX != 'undefined' && typeof MBRIX.applicationDidEnterBackground != 'undefined') MBRIX.applicationDidEnterBackground(); } ")
		.append(NEWLINE)
		.append(" function onApplicationWillEnterForeground(){ if(typeof MBRIX != 'undefined' && typeof MBRIX.applicationWillEnterForeground != 'undefined') MBRIX.applicationWillEnterForeground(); } ")
		.append(NEWLINE)
		.append(" function onPlayerPlaybackDidFinish(){ if(typeof MBRIX != 'undefined' && typeof MBRIX.playerPlaybackDidFinish != 'undefined') MBRIX.playerPlaybackDidFinish(); } ")
		.append(NEWLINE)
		.append(" function onPlayerPlaybackStateDidChange(){ if(typeof MBRIX != 'undefined' && typeof MBRIX.playerPlaybackStateDidChange != 'undefined') MBRIX.playerPlaybackStateDidChange(); } ")
		.append(NEWLINE)
		.append(" function onPlayerDurationAvailable(){ if(typeof MBRIX != 'undefined' && typeof MBRIX.playerDurationAvailable != 'undefined') MBRIX.playerDurationAvailable(); } ")
		.append(NEWLINE)
		.append(" function onOnWillClose(){ if(typeof MBRIX != 'undefined' && typeof MBRIX.onWillClose != 'undefined') MBRIX.onWillClose(); } ")
		.append(NEWLINE)
		.append(" function onShouldRotateToOrientation(image){ if(typeof MBRIX != 'undefined' && typeof MBRIX.shouldRotateToOrientation != 'undefined') MBRIX.shouldRotateToOrientation(image); } ")
		.append(NEWLINE)
		.append(" ")
		.append(NEWLINE)
		.toString();

	/**
	 * Constructor header taking namespace, class and parameter list; generate always passes an
	 * empty list, so constructors take no parameters. The local arguments array replaces the
	 * function's own arguments object and is what the footer sends.
	 */
	private static final String STATIC_METHOD_HEADER_FORMAT = 
		"%s.%s = function(%s){ " + NEWLINE +
		" var arguments = []; " + NEWLINE
	;
		
	/**
	 * The new object registers itself through pelmevex_types.create, which sends a Create command
	 * with its slot index; its _id stays empty until ranCreate stores the id from the reply.
	 */
	private static final String CONSTRUCTOR_FOOTER_FORMAT = 
		"pelmevex_types.create('%s', '%s', this, arguments); " + NEWLINE +
		" };"
	;
	
	/**
	 * Header for a method with no return type and no arguments. Example: namespace app, class
	 * Player and method Stop give app.Player.prototype.Stop = function(){.
	 */
	private static final String PROTOTYPE_METHOD_HEADER_FORMAT = 
		"%s.%s.prototype.%s = function(){ " + NEWLINE +
		" var arguments = []; " + NEWLINE
	;
	
	/**
	 * Same, with the comma-joined argument names from joinKeys as the parameter list.
	 */
	private static final String PROTOTYPE_METHOD_WITH_ARGS_FORMAT = 
		"%s.%s.prototype.%s = function(%s){ " + NEWLINE +
		" var arguments = []; " + NEWLINE
	;	
	
	/**
	 * Passes false as the callback, so the instance's _fn becomes false and ranMethod calls
	 * nothing when the reply arrives.
	 */
	private static final String METHOD_FOOTER_FORMAT = 
		"pelmevex_types.method('%s', '%s', '%s', this, arguments, false); " + NEWLINE +
		" };"
	;
	
	/**
	 * Methods with a return type take a final fn parameter that receives the result; with no
	 * arguments it is the only parameter.
	 */
	private static final String PROTOTYPE_CALLBACK_HEADER_FORMAT = 
		"%s.%s.prototype.%s = function(fn){ var arguments = []; " + NEWLINE
	;
	
	/**
	 * With arguments, fn follows them: members a and b give function(a,b, fn).
	 */
	private static final String PROTOTYPE_CALLBACK_WITH_ARGS_FORMAT = 
		"%s.%s.prototype.%s = function(%s, fn){ " + NEWLINE +
		" var arguments = []; " + NEWLINE
	;	
	
	/**
	 * Stores fn as the instance's _fn before sending, and ranMethod later calls it with the
	 * reply's result. Each instance keeps one _fn, so a getter or method call issued before an
	 * earlier reply arrives replaces that earlier callback.
	 */
	private static final String CALLBACK_METHOD_FOOTER_FORMAT = 
		"pelmevex_types.method('%s', '%s', '%s', this, arguments, fn); " + NEWLINE +
		" };"
	;	

	/**
	 * Setter named set plus the field name: field Volume gives setVolume(val). generate pushes the
	 * value as one argument named val.
	 */
	private static final String SETTER_HEADER_FORMAT = 
		"%s.%s.prototype.set%s = function(val){ " + NEWLINE +
		" var arguments = []; " + NEWLINE
	;
	
	/**
	 * setProperty sends a SetProperty command; its reply goes to ranSetProperty, which does
	 * nothing, so setters give no completion signal.
	 */
	private static final String SETTER_FOOTER_FORMAT = 
		"pelmevex_types.setProperty('%s', '%s', '%s', this, arguments); " + NEWLINE +
		" };"
	;
	
	/**
	 * Getter getX(fn) sends GetProperty with an empty argument list and hands the result to fn
	 * through the instance's _fn. Its six placeholders are namespace, class and field, twice.
	 */
	private static final String GETTER_FORMAT = 
		"%s.%s.prototype.get%s = function(fn){ " + NEWLINE +
		" pelmevex_types.getProperty('%s', '%s', '%s', this, fn); " + NEWLINE +
		" };"
	;

	/**
	 * Destroy sends a Destroy command. On reply, removeInstance deletes the matching array slot
	 * rather than splicing it, so the remaining objects keep their slot indexes. Calling Destroy
	 * on an object not in the list does nothing.
	 */
	private static final String DESTROY_FORMAT = 	
		"%s.%s.prototype.Destroy = function(){ " + NEWLINE +
		" pelmevex_types.destroy('%s', '%s', this); " + NEWLINE +
		" };"
	;
	
	/**
	 * One name/value entry: the first value is quoted as the name, and the second is emitted bare,
	 * so it must name a variable in scope. Example: ("val", "val") gives arguments.push({ name :
	 * 'val', value : val }).
	 */
	private static final String ARGUMENT_PUSH_FORMAT = 
		" " + NEWLINE +
		" arguments.push({ name : '%s', value : %s }); " + NEWLINE +
		" "
	;

	/**
	 * Source of namespaces, classes, fields and methods, read on each generate call.
	 */
	private NamespaceRegistry catalog;
	
	public ScriptGenerator(NamespaceRegistry catalog){
		this.catalog = catalog;
	}
	
	/**
	 * withScriptTag must not be null, since both checks unbox it. With true, the output is wrapped
	 * in a script element for embedding in HTML.
	 */
	public String generate(Boolean withScriptTag){
		StringBuilder output = new StringBuilder();
		
		if(withScriptTag)
			output.append("<script type='text/javascript'>").append(NEWLINE);
	
		output.append(PRELUDE_SCRIPT).append(NEWLINE);
		
		for(Map.Entry<String, Namespace> entry: this.catalog.getNamespaces().entrySet()){
			Namespace namespace = entry.getValue();
			
			// Each namespace becomes a plain object, e.g. var app = {};, and its class
			// constructors are assigned onto it.
			output.append(String.format("var %s = {};", namespace.getName())).append(NEWLINE);

			for(Map.Entry<String, ClassDescriptor> entry2: namespace.getClasses().entrySet()){
				ClassDescriptor classDescriptor = entry2.getValue();

				output.append(String.format(STATIC_METHOD_HEADER_FORMAT,
						namespace.getName(),
						classDescriptor.getName(),
						""
				)).append(NEWLINE);
				
				output.append(String.format(CONSTRUCTOR_FOOTER_FORMAT,
						namespace.getName(),
						classDescriptor.getName()
				)).append(NEWLINE);

				// Each field yields a getter and a setter; a class with no fields gets neither.
				for(Map.Entry<String, FieldDescriptor> entry3: classDescriptor.getFields().entrySet()){
					FieldDescriptor fieldDescriptor = entry3.getValue();
					
					// Example: app, Player and Volume give app.Player.prototype.getVolume, which
					// calls getProperty('app', 'Player', 'Volume', this, fn).
					output.append(String.format(GETTER_FORMAT,
							namespace.getName(),
							classDescriptor.getName(),
							fieldDescriptor.getName(),
							namespace.getName(),
							classDescriptor.getName(),
							fieldDescriptor.getName()
					)).append(NEWLINE);

					output.append(String.format(SETTER_HEADER_FORMAT,
							namespace.getName(),
							classDescriptor.getName(),
							fieldDescriptor.getName()
					)).append(NEWLINE);

					// The setter's own val parameter is the pushed value.
					output.append(String.format(ARGUMENT_PUSH_FORMAT, "val", "val"));
					
					output.append(String.format(SETTER_FOOTER_FORMAT,
							namespace.getName(),
							classDescriptor.getName(),
							fieldDescriptor.getName()
					)).append(NEWLINE);
				}
				
				// Each ClassDefinition here is one method: its members are the arguments, and a
				// non-null type picks the callback form with a trailing fn.
				for(Map.Entry<String, ClassDefinition> entry3: classDescriptor.getMethods().entrySet()){
					ClassDefinition classDefinition = entry3.getValue();
					
					// hasArgs and argsString come from the same member map, so an empty argsString
					// only ever pairs with the no-argument headers.
					Boolean hasArgs = classDefinition.getMembers().size() > 0;
					// Example: members b at index 1 and a at index 0 sort to a then b, giving
					// "a,b".
					String argsString = joinKeys(classDefinition.getSortedMembers(), ",");
										
					if(classDefinition.getType() != null){
						
						if(hasArgs){
							output.append(String.format(PROTOTYPE_CALLBACK_WITH_ARGS_FORMAT,
									namespace.getName(),
									classDescriptor.getName(),
									classDefinition.getName(),
									argsString
							)).append(NEWLINE);		
						}
						else{
							output.append(String.format(PROTOTYPE_CALLBACK_HEADER_FORMAT,
									namespace.getName(),
									classDescriptor.getName(),
									classDefinition.getName()
							)).append(NEWLINE);
						}
						
						// Each push is tagged with the argument's name and takes the value of the
						// parameter of that name declared in the header.
						for(Map.Entry<String, ClassDescriptor> entry4: classDefinition.getMembers().entrySet()){
							ClassDescriptor argumentClassDescriptor = entry4.getValue();

							output.append(String.format(ARGUMENT_PUSH_FORMAT,
								argumentClassDescriptor.getName(),
								argumentClassDescriptor.getName()
							));
						}
						
						output.append(String.format(CALLBACK_METHOD_FOOTER_FORMAT,							
								namespace.getName(),
								classDescriptor.getName(),
								classDefinition.getName()
						)).append(NEWLINE);						
					}
					else{
						if(hasArgs){
							output.append(String.format(PROTOTYPE_METHOD_WITH_ARGS_FORMAT,
									namespace.getName(),
									classDescriptor.getName(),
									classDefinition.getName(),
									argsString
							)).append(NEWLINE);
						}
						else{
							output.append(String.format(PROTOTYPE_METHOD_HEADER_FORMAT,
									namespace.getName(),
									classDescriptor.getName(),
									classDefinition.getName()
							)).append(NEWLINE);
						}
						
						for(Map.Entry<String, ClassDescriptor> entry4: classDefinition.getMembers().entrySet()){
							ClassDescriptor argumentClassDescriptor = entry4.getValue();

							output.append(String.format(ARGUMENT_PUSH_FORMAT,
								argumentClassDescriptor.getName(),
								argumentClassDescriptor.getName()
							));
						}
						
						output.append(String.format(METHOD_FOOTER_FORMAT,							
								namespace.getName(),
								classDescriptor.getName(),
								classDefinition.getName()
						)).append(NEWLINE);
						
					}					
				}
				
				// Nothing is appended after Destroy, so the next class's constructor starts right
				// after its closing brace.
				output.append(String.format(DESTROY_FORMAT,
						namespace.getName(),
						classDescriptor.getName(),
						namespace.getName(),
						classDescriptor.getName()
				));
			}
		}

		if(withScriptTag)		
			output.append("</script>").append(NEWLINE);
		
		output.toString();
		
		// Writes the whole generated script to the debug log under tag VIDEO on every call.
		Log.d("VIDEO", "mystring=" + output.toString());

		return output.toString();
	}
	
	/**
	 * Joins keys in the map's iteration order, which for the LinkedHashMap from getSortedMembers
	 * is ascending index. Example: keys a and b with "," give "a,b"; an empty map gives an empty
	 * string.
	 */
	private String joinKeys(Map<String, ClassDescriptor> rhsMap, String separator){
    	StringBuilder sb = new StringBuilder();
    	Boolean appendSeparator = false;

    	for(Map.Entry<String, ClassDescriptor> entry: rhsMap.entrySet()){  
    		
    		// sentinel: no separator before the first key
    		if(!appendSeparator)
    			appendSeparator = true;
    		else
    			sb.append(separator);
	
    		sb.append(entry.getKey());   		    		
    	}

		return sb.toString();		
	}
}
