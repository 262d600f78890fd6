/*
 * Static key-value store for native callers, backed by the game-save SharedPreferences from
 * FatAppProcess, with every access under one lock. Getters read prefs directly and fall back to
 * false, 0 or null. Setters and remove only queue changes on a shared editor, and those changes
 * take effect at commit().
 */
package com.welletec.android.framework;

import android.content.SharedPreferences;

import com.welletec.android.trunk.NativeUse;

public class FatAppLocalSaveContainer
{
	private static final Object lock = new Object();
	private static final SharedPreferences prefs;
	private static SharedPreferences.Editor editor;
	
	/**
	 * FatAppProcess.init() must run first, because getSaveSettings() is null until then and
	 * prefs.edit() would throw.
	 */
	static
	{
		synchronized (lock)
		{
			prefs = FatAppProcess.getInstance().getSaveSettings();
			editor = prefs.edit();
		}
	}
	
	
	@NativeUse
	public static boolean contains( String key )
	{
		synchronized (lock)
		{
			return prefs.contains( key );
		}
	}
	
	@NativeUse
	public static boolean getBool( String key )
	{
		synchronized (lock)
		{
			return prefs.getBoolean( key, false );
		}
	}
	
	@NativeUse
	public static void setBool( String key, boolean value )
	{
		synchronized (lock)
		{
			editor.putBoolean( key, value );
		}
	}
	
	/**
	 * Doubles are kept as their raw 64-bit pattern in a long entry, e.g. 1.0 as
	 * 0x3FF0000000000000; a missing key gives bits 0, which decodes to 0.0.
	 */
	@NativeUse
	public static double getDouble( String key )
	{
		long value;
		synchronized (lock)
		{
			value = prefs.getLong( key, 0 );
		}
		return Double.longBitsToDouble( value );
	}
	
	@NativeUse
	public static void setDouble( String key, double value )
	{
		long bits = Double.doubleToRawLongBits( value );
		synchronized (lock)
		{
			editor.putLong( key, bits );
		}
	}
	
	@NativeUse
	public static int getInteger( String key )
	{
		synchronized (lock)
		{
			return prefs.getInt( key, 0 );
		}
	}
	
	@NativeUse
	public static void setInteger( String key, int value )
	{
		synchronized (lock)
		{
			editor.putInt( key, value );
		}
	}
	
	@NativeUse
	public static String getString( String key )
	{
		synchronized (lock)
		{
			return prefs.getString( key, null );
		}
	}
	
	@NativeUse
	public static void setString( String key, String value )
	{
		synchronized (lock)
		{
			editor.putString( key, value );
		}
	}
	
	@NativeUse
	public static void remove( String key )
	{
		synchronized (lock)
		{
			editor.remove( key );
		}
	}
	
	@NativeUse
	public static void commit()
	{
		synchronized (lock)
		{
			editor.commit();
			// When the change is committed, must recreate editor. 
			editor = prefs.edit();
		}
	}
	
}
