/*
 * Describes one method as ScriptGenerator uses it: a name, an optional return type whose presence
 * selects the callback form, and its arguments as ClassDescriptors keyed by name, each with a
 * position index. getSortedMembers copies the unordered concurrent map into a LinkedHashMap in
 * ascending index order, so argument lists follow the indexes.
 */
package com.pelmevex.android.service.script;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ClassDefinition extends NamedItem{
	private Type type;
	private ConcurrentHashMap<String, ClassDescriptor> members;

	public ClassDefinition(){
		// Name starts empty, not null.
		this.name = "";
		this.members = new ConcurrentHashMap<String, ClassDescriptor>();	
	}
	
	public Type getType(){
		return this.type;
	}
	
	public void setType(Type rhsType){
		this.type = rhsType;
	}
	
	public ConcurrentHashMap<String, ClassDescriptor> getMembers(){
		return this.members;
	}
	
	public Map<String, ClassDescriptor> getSortedMembers(){
		List<Map.Entry<String, ClassDescriptor>> entries = new LinkedList<Map.Entry<String, ClassDescriptor>>(this.members.entrySet());
	    Collections.sort(entries, new MemberComparator(this));

	    Map<String, ClassDescriptor> sortedMap = new LinkedHashMap<String, ClassDescriptor>();
	    for (Map.Entry<String, ClassDescriptor> entry : entries) {
	        sortedMap.put(entry.getKey(), entry.getValue());
	    }		
		
		return sortedMap;
	}
	
	public void addMember(String memberName, Type type, int index){
		ClassDescriptor cd = this.members.get(memberName);
		
		// A repeated name is ignored, so the first type and index are kept.
		if(cd == null){
			cd = new ClassDescriptor();			
			cd.setName(memberName);
			cd.setType(type);
			cd.setIndex(index);
			
			this.members.put(memberName, cd);
		}			
	}	
}
