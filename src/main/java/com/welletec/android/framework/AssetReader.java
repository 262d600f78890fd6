/*
 * Reads an asset at arbitrary byte offsets on top of a forward-only stream from an AssetManager.
 * The constructor opens the primary path, or the fallback if that fails, and position counts bytes
 * consumed since the stream was opened. readAt reaches later offsets by skipping and earlier ones
 * by reopening at 0 and skipping forward. computeLength skips to the end and leaves position
 * there, so the next readAt below the end reopens the stream.
 */
package com.welletec.android.framework;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

public class AssetReader {
	
	//
	// CONSTRUCTOR
	//
	
	public AssetReader(final ResourceAccess accessor, final AssetManager assManager, String asset, String compat) throws IOException
	{
		owner = accessor;
		// -1 means unknown until computeLength runs.
		length = -1;
		path = asset;
		fallbackPath = compat;
		open(assManager);
	}
	
	private void open(final AssetManager assManager)
	{
		try {
			if (stream != null)
				stream.close();

			stream = null;
			
			IOException e=null;
			try
			{
				stream = assManager.open(path);
			}
			catch (IOException e2)
			{
				e=e2;
				stream=null;
			}
			// If the fallback opens, it becomes path and is cleared, so later reopens use it
			// directly; the primary path's exception is the one rethrown.
			if (stream==null && fallbackPath != null)
			{
				try
				{
					stream = assManager.open(fallbackPath);
				}
				catch (IOException e2)
				{
					stream=null;				
				}
				if (stream!= null)
				{
					path = fallbackPath;
					fallbackPath=null;
				}
			}
			if (stream==null)
			{
				throw e;
			}
			position=0;
		}
		catch (IOException e) {
			throw AssetReader.<RuntimeException>sneakyThrow(e);
		}
	}
	
	
	//
	// METHODS
	//
	public void computeLength(final AssetManager assManager)
	{
		long skipped;
		
		do {
			try
			{
				skipped = stream.skip((long) (1024 * 1024));
			}
			catch (IOException e)
			{
				e.printStackTrace();
				skipped = 0;
			}
			if (skipped >0)
			{
				position += skipped;
			}
		} while ( skipped > 0);
		length = position;
	}
	
	public void close()
	{
		try {
			this.stream.close();
			this.stream = null;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public int readAt(final AssetManager assManager, long trial, byte[] result)
	{
		int got;
		try {
			// A stream cannot rewind, so an earlier offset reopens at 0 first.
			if (trial < position) {
				open(assManager);
			}
			if (trial > position) {
				long skipped;
				
				do {
					try
					{
						skipped = stream.skip(trial-position);
					}
					catch (IOException e)
					{
						e.printStackTrace();
						skipped = 0;
					}
					if (skipped >0)
					{
						position += skipped;
					}
				} while ( skipped > 0);
			}
			// If skipping ended early, as when trial lies past the end, position stays below trial
			// and nothing is read.
			if (trial==position) {			
					got = stream.read(result, 0, result.length);
					if (got > 0) {
						position += got;
					}
					else {
						got = 0;
					}
					
			}
			else {
				got = 0;
			}
		}
		catch (IOException e) {
			e.printStackTrace();
			got = 0;
		}
		return got;
	}

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// The cast is unchecked, so the original exception propagates unchanged; the return type
		// only lets callers write throw.
		throw (T) thrown;
	}
	//
	// MEMBERS
	//
	public InputStream 			stream;
	public long 				position;
	public long 				length;

	final ResourceAccess 		owner;
	public String 				path;
	public String 				fallbackPath;
}
