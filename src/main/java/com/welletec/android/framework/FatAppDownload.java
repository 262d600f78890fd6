/*
 * Starts URL downloads as DownloadTask threads and tracks each one in a shared id map, so a later
 * cancelDownload(id) can find it. A single static instance serves the native callers. A malformed
 * URL returns id 0 and starts nothing.
 */
package com.welletec.android.framework;

import com.welletec.android.framework.util.ObjectIdMap;
import com.welletec.android.trunk.NativeUse;

import java.net.MalformedURLException;
import java.net.URL;

public class FatAppDownload
{
	private final static FatAppDownload instance = new FatAppDownload();
	
	// Info string 16553 is the app name
	final static String appName = FatAppProcess.getInstance().getInfo( 16553 );
	
	protected final ObjectIdMap<DownloadTask> downloads = new ObjectIdMap<DownloadTask>();
	
	public FatAppDownload()
	{
	}
	
	static native void downloadFailed( int call_id );
	static native void downloadCompleted( int call_id, int[] chunk_sizes, byte[][] chunks );
	
	@NativeUse
	public static FatAppDownload getInstance()
	{
		return instance;
	}
	
	@NativeUse
	public int startDownload( String url_str, String cookie, String method, String opt_headers, String body )
	{
		URL url;
		try
		{
			url = new URL( url_str );
		}
		catch ( MalformedURLException e )
		{
			e.printStackTrace();
			return 0;
		}
		DownloadTask t = new DownloadTask( this, url, cookie, method, opt_headers, body );

		// The id is stored on the task before start(), so the task already has its id when it
		// runs; the map is locked because cancelDownload reads it under the same lock.
		synchronized (downloads)
		{
			t.id = downloads.add( t );
		}
		t.start();
		return t.id;
	}
	
	@NativeUse
	public void cancelDownload( int id )
	{
		DownloadTask t;
		synchronized (downloads)
		{
			t = downloads.get( id );
		}
		// Ids that are not in the map are ignored.
		if (t != null)
		{
			t.cancel();
		}
	}

}
