/*
 * Gives native code file access: read handles for app assets, plus two directories on external
 * storage, a writable "docstore" and a separate ".exassets" tree. The constructor works out both
 * paths once, and the have* checks test for mounted storage on every call. Handles from
 * openForRead go back to native code as plain Objects and are passed in again to close, length and
 * read, which ignore anything that is not an AssetReader.
 */
package com.welletec.android.framework;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.util.Log;

import com.welletec.android.trunk.AppGlobals;
import com.welletec.android.trunk.NativeUse;

import java.io.File;
import java.io.IOException;

public class ResourceAccess
{
	public final AssetManager assets;
	public final File docStoreDir;
	public final File exAssetsDir;
	
	public ResourceAccess( Context ctx )
	{
		assets = ctx.getAssets();

		File base = ctx.getExternalFilesDir(null);
		File doc_store = null;
		try
		{
			doc_store = new File( base, "docstore" );
		}
		catch ( NullPointerException e )
		{
		}
		docStoreDir = doc_store;
		
		// For a files directory D/pkg/files this gives D/pkg.exassets/files. When
		// getExternalFilesDir returns null, these calls throw and exAssetsDir stays null.
		File ex_assets = null;
		try
		{
			File base2 = base.getParentFile().getParentFile();			// /Android/data/packagename
			File base3 = new File( base2, base.getParentFile().getName() + ".exassets" );	// /Android/data/packagename.exassets
			File base4 = new File( base3, base.getName() );					// /Android/data/packagename.exassets/files
			ex_assets = base4;
		}
		catch ( NullPointerException e )
		{
		}
		exAssetsDir = ex_assets;
	}
	

	@NativeUse
	void requireDocStore()
	{
		if ( ! haveDocStore() )
		{
			AppGlobals.handler.post( new Runnable()
				{
					@Override
					public void run()
					{
						DialogHelper.showNoExternalStorageDialog();
					}
				} );
		}
	}
	
	@NativeUse
	String getDocStorePath()
	{
		return (docStoreDir != null) ? docStoreDir.getAbsolutePath() : null;
	}
	
	@NativeUse
	boolean haveDocStore()
	{
		boolean have = false;
		if ( docStoreDir != null )
		{
			String state = Environment.getExternalStorageState();
			if ( (state != null) && Environment.MEDIA_MOUNTED.equals( state ) )
			{
				// Creates the directory on demand; mkdirs() returns false when the directory
				// already exists, hence the isDirectory() check.
				have = docStoreDir.mkdirs() || docStoreDir.isDirectory();
			}
		}
		return have;
	}
	
	@NativeUse
	String getExAssetPath()
	{
		return (exAssetsDir != null) ? exAssetsDir.getAbsolutePath() : null;
	}
	
	@NativeUse
	boolean haveExAssets()
	{
		boolean have = false;
		if ( exAssetsDir != null )
		{
			String state = Environment.getExternalStorageState();
			if ( (state != null) && Environment.MEDIA_MOUNTED.equals( state ) )
			{
				// Unlike the doc store, this directory is never created here, only checked for.
				have = exAssetsDir.exists();
			}
		}
		return have;
	}
	
	@NativeUse
	long getFreeSpace()
	{
		// Returns 0 when the doc store is unavailable.
		return haveDocStore() ? docStoreDir.getFreeSpace() : 0;
	}
	
	@NativeUse
	Object openForRead( String filename, boolean fail_quietly )
	{
		String alternate = null;
		// A ".zip" name also passes an alternate name with ".ogg" appended, e.g. "data.zip" gives
		// "data.zip.ogg".
		if ( filename.endsWith( ".zip" ))
		{
			alternate = filename + ".ogg";
		}
		
		AssetReader ar;
		try
		{
			ar = new AssetReader( this, assets, filename, alternate );
		}
		catch (IOException e)
		{
			// A failed open returns null to the caller; fail_quietly only suppresses the log line.
			ar = null;
			if (!fail_quietly)
			{
				Log.w( "FatApps",
					"Failed to open file " + filename + ((alternate == null) ? "" : (" | " + alternate)) + " for read" );
			}
		}
		return ar;
	}
	
	@NativeUse
	void close( Object handle_obj )
	{
		if (handle_obj instanceof AssetReader)
		{
			((AssetReader) handle_obj).close();
		}
	}
	
	@NativeUse
	long length( Object handle_obj )
	{
		long len;
		if (handle_obj instanceof AssetReader)
		{
			AssetReader ar = (AssetReader)handle_obj;
			// The length is computed on first request, with a negative value meaning it is not yet
			// known; any other handle type gives -1.
			if ( ar.length < 0 ) ar.computeLength( assets );
			len = ar.length;
		}
		else
		{
			len = -1;
		}
		return len;
	}
	
	@NativeUse
	int read( Object handle_obj, long offset, byte[] destination )
	{
		int read = 0;
		if (handle_obj instanceof AssetReader)
		{
			// Any other handle type reads nothing and returns 0.
			read = ((AssetReader) handle_obj).readAt( assets, offset, destination );
		}
		return read;
	}
	
	@NativeUse
	void release()
	{
		
	}
	
}
