/*
 * Process-wide singleton that prepares app identity data for native code. init() builds a table of
 * info strings keyed by numeric id (user id, app name and version strings), opens the game-save
 * preferences and then loads the native library. Native code reads the table through
 * getInfoStrings, which copies entries under the same lock that guards the writes. Native code
 * also gets the app handler and context from here, plus Runnables whose run() passes a stored
 * pointer to the native c.
 */
package com.welletec.android.framework;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Handler;
import android.util.SparseArray;

import com.welletec.android.trunk.AppGlobals;
import com.welletec.android.trunk.NativeUse;

import java.util.UUID;

public class FatAppProcess
{
	private static final FatAppProcess instance;
	static
	{
		// This is set before the instance exists, so HTTP keep-alive is off for the whole process
		// from class load.
		System.setProperty( "http.keepAlive", "false" );
		instance = new FatAppProcess();
	}

	private final Object lock = new Object();
	
	// Info strings by id; native code reads them through getInfoStrings()
	private final SparseArray<String> infoStrings = new SparseArray<String>(16);
	
	private SharedPreferences gameSavePrefs;
	private String gameSaveName;
	
	private int versionCode;
	
	private int perforceNumber;
	
	public static FatAppProcess getInstance()
	{
		return instance;
	}
	
	public final TouchInputHandler touchInput = new TouchInputHandler();
	
	static native void c( long ptr );
	static native void e();
	
	/**
	 * Needs AppGlobals.context and AppGlobals.activity to be set. Call it before
	 * FatAppLocalSaveContainer loads, because that class's static setup reads getSaveSettings().
	 */
	public void init()
	{
		Context ctx = AppGlobals.context;
		
		SharedPreferences sp = ctx.getSharedPreferences( "com.welletec.android.framework.FatAppProcess", 0 );
		Resources resources = ctx.getResources();
		String packageName = ctx.getPackageName();
		
		touchInput.display = AppGlobals.activity.getWindowManager().getDefaultDisplay();

		int vc;
		int pn;

		synchronized (lock)
		{
			String uuid = sp.getString("UniqueUserID", null);
			// The user id is generated only on first run and committed at once, so later launches
			// reuse the stored value.
			if ( uuid == null )
			{
				SharedPreferences.Editor editor = sp.edit();
				uuid = UUID.randomUUID().toString();
				editor.putString( "UniqueUserID", uuid);
				editor.commit();
			}
			this.infoStrings.append( 4122, uuid );		// unique user id
			
			int appName_IDHandle = resources.getIdentifier( "app_name", "string", packageName );
			String name = (appName_IDHandle == 0 ) ? "??" : resources.getString( appName_IDHandle );
			this.infoStrings.append( 16553, name );		// app name
			
			
			try {
				vc = ctx.getPackageManager().getPackageInfo( packageName, 0 ).versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				vc = 0;
			}
			
			String vn;
			try {
				vn = ctx.getPackageManager().getPackageInfo( packageName, 0 ).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				vn = "";
			}
			
			this.infoStrings.append( 20010, vn );		// version name

			int versionNumber_IDHandle = resources.getIdentifier( "Perforce_Number", "string", packageName );
			int versionSVN_IDHandle = resources.getIdentifier( "SVN_Number", "string", packageName );
			// Missing version resources fall back to placeholder text; "P-?????" fails the parse
			// below, so the Perforce number becomes 0.
			String version = (versionNumber_IDHandle == 0) ? "P-?????" : resources.getString( versionNumber_IDHandle );
			String versionSVN = (versionSVN_IDHandle == 0) ? "S-?????" : resources.getString( versionSVN_IDHandle );
			
			try
			{
				// Strips the "P-" prefix before parsing, so a resource value of "P-1234" yields
				// 1234.
				pn = Integer.parseInt( version.replaceAll( "P-", "" ) );
			}
			catch ( NumberFormatException e )
			{
				e.printStackTrace();
				pn = 0;
			}
			
			// With resources "P-1234" and "S-567" this gives "Ver P-1234 S-567".
			String fullVersionName = "Ver "+version+" "+versionSVN;
			
			
			this.infoStrings.append( 13129, fullVersionName );		// full version string
			
			
		}
		
		versionCode = vc;
		perforceNumber = pn;
		
		// A name that is already set is kept; otherwise one is derived from the activity's class
		// name, e.g. "MainActivity$gamesave".
		if (gameSaveName == null)
		{
			gameSaveName = AppGlobals.activity.getLocalClassName() + "$gamesave";
		}
		
		gameSavePrefs = ctx.getSharedPreferences( gameSaveName, 0 );
		
		// Loaded last, once the info strings and save preferences are in place.
		System.loadLibrary("FatApp");
		
		
	}

	
	/**
	 * Reads the version code and name again; it works before init() has run.
	 */
	public static void refreshVersion()
	{
		Context ctx = AppGlobals.context;
		try {
			PackageInfo info = ctx.getPackageManager().getPackageInfo( ctx.getPackageName(), 0 );
			synchronized (instance.lock)
			{
				instance.versionCode = info.versionCode;
				// put replaces an existing entry, unlike the append calls in init().
				instance.infoStrings.put( 20010, info.versionName );		// version name
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	public String getInfo( int string_enum )
	{
		synchronized(lock)
		{
			return infoStrings.get(string_enum);
		}
	}

	public String getInfoString( int string_enum )
	{
		// Wraps a single id in a one-element array, passes it to the native b and returns the
		// first element of the result.
		return b(new int[]{string_enum})[0];
	}
	
	public int getPerforceNumber()
	{
		return perforceNumber;
	}
	
	public SharedPreferences getSaveSettings()
	{
		return gameSavePrefs;
	}
	
	public native String[] b( int[] string_enums );
	
	@NativeUse
	private static String[] getInfoStrings( int[] string_enums )
	{
		final FatAppProcess me = instance;
		String[] strings = new String[string_enums.length];
		synchronized(me.lock)
		{
			// An id with no entry comes back as null in the matching slot.
			for ( int i = 0; i < string_enums.length; ++i )
			{
				strings[i] = me.infoStrings.get( string_enums[i] );
			}
		}
		return strings;
	}
	
	@NativeUse
	private static Handler getHandler()
	{
		return AppGlobals.handler;
	}
	
	@NativeUse
	private static Runnable makeRunnable( final long runnable_ptr )
	{
		return new Runnable()
			{
				@Override
				public void run()
				{
					FatAppProcess.c( runnable_ptr );
				}
			};
	}
	
	@NativeUse
	private static Object getContext()
	{
		return AppGlobals.context;
	}
	
}
