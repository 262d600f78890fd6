package com.welletec.android.framework;

public class ClassNames
{
    // The default toString gives "ClassName@hashcode", also for
    // anonymous sub-classes (e.g. SomeClass$1@13f710f8).
    // So we strip the hash code, leaving us with
    // "SomeClass$1@".
    public static String 	stripHashCode(Object ob) 
    {
    	String hashed = ob.toString();
    	int at_sign = hashed.indexOf('@');
    	return (at_sign != -1) ? hashed.substring(0, at_sign + 1) : hashed;
    }
}
