/*
 * Keeps objects under random UUID strings: register stores an object and returns a new id, get
 * returns null for an unknown id, and unregister ignores one. Registering the same object twice
 * gives two ids.
 */
package com.pelmevex.android.service.script;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ObjectRegistry {
	private Map<String, Object> objects = new HashMap<String, Object>();
	
	public String register(Object o){
		String id = this.newId();
		
		this.objects.put(id, o);
		
		return id;
	}

	public Object get(String id){
		Object o = null;
		
		if(this.objects.containsKey(id))
			o = this.objects.get(id);
		
		return o;
	}
	
	public void unregister(String id){
		if(this.objects.containsKey(id))
			this.objects.remove(id);
	}
	
	private String newId(){
		UUID uuid = UUID.randomUUID();
		String id = uuid.toString();
		
		return id;
	}
}
