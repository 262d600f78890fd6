/*
 * Orders Map entries holding ClassDescriptor values by ascending getIndex, for
 * ClassDefinition.getSortedMembers. As a raw Comparator it casts both arguments to entries, so any
 * other object throws ClassCastException. Equal indexes compare as 0, and Collections.sort is
 * stable, so such entries keep their input order.
 */
package com.pelmevex.android.service.script;

import java.util.Comparator;
import java.util.Map;

public class MemberComparator implements Comparator{
    final ClassDefinition owner;     

    public MemberComparator(ClassDefinition owner) { 
    	this.owner = owner;    	
    } 

    @Override
    public int compare(Object o1, Object o2) {
    	Map.Entry<String, ClassDescriptor> e1 = (Map.Entry<String, ClassDescriptor>)o1;
    	Map.Entry<String, ClassDescriptor> e2 = (Map.Entry<String, ClassDescriptor>)o2;
    	
        return this.compareEntries(e1, e2);
    }
    
    public int compareEntries(Map.Entry<String, ClassDescriptor> source, Map.Entry<String, ClassDescriptor> target){
    	int result = 0;
    	
    	if(source.getValue().getIndex() < target.getValue().getIndex())
    		result = -1;
    	else if(source.getValue().getIndex() > target.getValue().getIndex())
    		result = 1;
    	else if(source.getValue().getIndex() == target.getValue().getIndex())
    		result = 0;
    	
    	return result;
    }
}
