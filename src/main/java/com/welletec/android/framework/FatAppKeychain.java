/*
 * Exposes SecureStore's get, put and remove to native code as static methods, passing each key and
 * value straight through.
 */
package com.welletec.android.framework;

import com.welletec.android.trunk.NativeUse;

public class FatAppKeychain
{
	@NativeUse
	public static String GetKCS( String s )
	{
		return SecureStore.getValue( s );
	}

	
	@NativeUse
	public static void SetKCS( String s, String x )
	{
		SecureStore.putValue( s, x );
	}

	
	@NativeUse
	public static void RemoveKCS( String s )
	{
		SecureStore.removeValue( s );
	}

}
