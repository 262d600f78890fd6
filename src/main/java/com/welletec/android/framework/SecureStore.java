/*
 * Stores string key/value pairs in SharedPreferences and mirrors each into a file under external
 * storage, so a value survives a preference wipe. getStorageDir finds or creates that directory by
 * putting a scrambled package name into the app's external files path and adding .1, .2 suffixes
 * when a candidate lacks its marker file, then caches the result in storageDirOverride. Keys
 * become file names via cipherFileName, and values are written through cipherValue behind an
 * 11-character hash check. getValue falls back to the file and copies what it finds back into
 * preferences.
 */
package com.welletec.android.framework;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.welletec.android.trunk.AppGlobals;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Locale;
import java.util.Scanner;

public class SecureStore
{
	static String storageDirOverride=null;
	static String markerFileName=null;
	
	private static SharedPreferences getPrefs()
	{
		return AppGlobals.context.getSharedPreferences("com.welletec.android.framework.KeychainSimulation", 0);
	}

	/**
	 * Joins the dot-separated components, shifts each digit mod 10 and each ASCII letter mod 26 by
	 * a cycling offset, then reinserts dots, cutting pieces from the front of the shifted string
	 * using the original component lengths in reverse order. Example: "ab.c" joins to "abc"; a+10
	 * gives k, b+22 gives x, c+9 gives l, so "kxl"; c's length 1 takes "k", then ab's length 2
	 * takes "xl", giving "k.xl".
	 */
	private static String scramblePackageName(String originalPackageComplete)
	{
		/* Scramble the alphanumerals */
		String[] originalPackage = originalPackageComplete.split("[.]");
		
		char[] orig;
		String originalPackageTrimmed = "";
		for (String o : originalPackage)
			originalPackageTrimmed += o;
		orig = originalPackageTrimmed.toCharArray();
		// Number and letter-scrambling offsets
		int[] offset = { 10,22,9,18 };
		int i=0;
		int offpos=0;
		
		for (i=0; i<orig.length; i++) {
			char ch = orig[i];
			if (ch >= 48 && ch <= 57) { // Numbers
				ch -= 48;
				ch += offset[offpos];
				ch = (char) ((ch % 10) + 48);
			}
			else if (ch >= 65 && ch <= 90) { // Capital Letters
				ch -= 65;
				ch += offset[offpos];
				ch = (char) ((ch % 26) + 65);
			}
			else if (ch >= 97 && ch <= 122) { // Small Letters
				ch -= 97;
				ch += offset[offpos];
				ch = (char) ((ch % 26) + 97);
			}
			orig[i] = ch;
			
			// The offset advances on every character
			offpos++;
			if (offpos == offset.length) {
				offpos=0;
			}
		}

		String rebuiltPackageTrimmed = new String(orig);
		String rebuiltPackage = "";
		
		// Split again using the component lengths in reverse order
		String componentRemainder = rebuiltPackageTrimmed;
		for (i=originalPackage.length-1; i>=0; i--) {
			originalPackage[i] = componentRemainder.substring(0,originalPackage[i].length());
			componentRemainder=componentRemainder.substring(originalPackage[i].length());
			if (rebuiltPackage.length() > 0) {
				rebuiltPackage = rebuiltPackage + "." + originalPackage[i];
			}
			else {
				rebuiltPackage = rebuiltPackage + originalPackage[i];
			}
		}
		return rebuiltPackage;
	}
	
	/**
	 * Returns null unless external storage is mounted; once a directory is confirmed,
	 * storageDirOverride answers later calls without searching.
	 */
	private static File getStorageDir(boolean createIfNotThere) {
	    String state = Environment.getExternalStorageState();
	    if( state != null ) {
	        if (Environment.MEDIA_MOUNTED.equals(state)) {
	        	if (storageDirOverride != null) {
	        		return new File(storageDirOverride);
	        	}
	        	Context context = AppGlobals.context;
	        	File f = context.getExternalFilesDir(null);
	        	String externalFilesPath = null;
	        	if (f==null) {
	        		return null;
	        	}
	        	else {
	        		externalFilesPath = f.getPath();
	        	}
	        	String pkgComplete = context.getPackageName();
	        	if (externalFilesPath==null || pkgComplete==null) {
	        		return null;
	        	}
		        // Example: a 21-character package name gives the marker name "21ff".
		        markerFileName = Integer.toString(pkgComplete.length())+"ff";
	        	// Package names of 12 characters or fewer, or ones absent from the path, lead to
	        	// null.
	        	if (pkgComplete.length() > 12) {
			    	int packageStart = externalFilesPath.lastIndexOf(pkgComplete);
			    	if (packageStart>=0) {
			    		int packageEnd = packageStart + pkgComplete.length();
			    	
			    		String scrambledPathFront = externalFilesPath.substring(0, packageStart) + 
			    				scramblePackageName(pkgComplete);
			    		String scrambledPath = scrambledPathFront + externalFilesPath.substring(packageEnd);

		    			String trialDir = scrambledPath;
			    		// Tries the scrambled path, then suffixes .1 to .98; an existing directory
			    		// is accepted only if it holds the marker, otherwise the next suffix is
			    		// tried.
			    		for (int trialIdx=0; trialIdx<99; trialIdx++) {			    	
			    			if (trialIdx>0) {
			    				trialDir = scrambledPath + "." + Integer.toString(trialIdx);
			    			}
				    		f = new File(trialDir);
				    		if (f.exists() == false) {
				    			// Readers pass false, so the first missing candidate returns null
				    			// and nothing is created.
				    			if (createIfNotThere == false) {
				    				return null;
				    			}
				        		if (f.mkdirs()) {
				        			// Create marker file
				        			File marker = new File(trialDir + "/" + markerFileName);
				        			try {
										if (marker.createNewFile()) {
											// We made it this far, use this directory!
											storageDirOverride = trialDir;
										}
									}
									catch (IOException e) {
									}
				        		}
				    			// f is returned whether or not mkdirs and the marker succeeded;
				    			// only a created marker sets storageDirOverride, otherwise the
				    			// next call searches again.
				    			return f;
				    		}
				    		else {
				    			// Check marker exists
				        		File marker = new File(trialDir + "/" + markerFileName);
				        		if (marker.exists()) {
				        			// We found the directory.
				        			storageDirOverride = trialDir;
				        			return f;
				        		}
				    		}
			    		}
			    	}
	        	}
	        }
	    }
	    return null;
	}
	
	/**
	 * Characters '@' to 'z' whose low four bits are 1 to 10 have bits 0x30 flipped; all others
	 * pass through. Example: 'a' (0x61) becomes 0x51, 'Q', while 'p' (0x70) is unchanged.
	 */
	private static String cipherFileName(String fileName) {
        char[] fnArray = fileName.toCharArray();

        for (int i=0; i<fnArray.length; i++) {
        	int l=fnArray[i];

        	// Only characters from '@' to 'z'
        	if (l>=64 && l<=122)
        	{
        		int la = l & 0xf;
        		if ((la >= 1) && (la <= 10)) {
        			// Flip bits 0x30 when the low nibble is 1 to 10
        			l = l ^ 0x30;
        		}
        	}
        	
        	fnArray[i] = (char)l;
        }        	
        return new String(fnArray);
	}

	/**
	 * Bit 6 survives both XORs and results stay in 32..127, so a second call restores the input.
	 * Example: 'A' (0x41) becomes 0x51, then 0x71, 'q'.
	 */
	private static String cipherValue(String value) {	
		// Something dumb to obfuscate the string
        char[] vArray = value.toCharArray();
        for (int i=0; i<vArray.length; i++) {
        	int l=vArray[i];

        	// Printable ASCII only
        	if (l>=32 && l<=127)
        	{
        		l ^= 0x10;
            	if (l>=64)
            		l ^= 0x20;
        	}
        	
        	vArray[i] = (char)l;
        }        	
        return new String(vArray);
	}

	
	/**
	 * Preferences win; the backup file is read only when the key is missing there. A file value
	 * counts only if its first 11 characters, trimmed, parse to the hashCode of the rest; a short
	 * file, bad number or mismatch leaves null.
	 */
	public static String getValue(String key)
	{
		String value=null;
		SharedPreferences prefs = getPrefs();
		value = prefs.getString(key,null);
		
		if (value==null) {
			// Progress marker reported if a NullPointerException escapes
			int location = 1;
			try {
				File d = getStorageDir(false);
				location = 2;
				if (d != null) {
					location = 3;
					String fileName = cipherFileName(key);
					location = 4;
					File f = new File(d.getPath() + "/" + fileName);
					try {
						Scanner scanner = new Scanner(f);
						try {
							// The \\Z delimiter makes next() return the whole file; an empty file
							// throws NoSuchElementException, caught below.
							String fileContents = scanner.useDelimiter("\\Z").next();
							if (fileContents.length() >= 11) {
								String checkString = fileContents.substring(0,11).trim();
								fileContents = fileContents.substring(11);
								int check1 = fileContents.hashCode();
								try {
									int check2 = Integer.valueOf(checkString);
									if ( check1 == check2 ) 
									{
										location = 5;
										value = cipherValue(fileContents); // 'uncipher' it.
										location = 6;
									}
									
								}
								catch (NumberFormatException e) {									
								}
							}				
						}
						finally {
							scanner.close();
						}
					}
					catch (IOException | java.util.NoSuchElementException e) {
						// An unreadable or empty backup file holds no value.
					}
				}
			
				// If we got a value, but it wasn't in the preferences (i.e. we got a value from the 
				// file backup when it wasn't in SharedPreferences), also add the value to SharedPreferences.
				// (This is for cases where SharedPreferences were cleared but the filesystem is still there.)
				if (value != null) {
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString(key, value);
					editor.commit();
				}
			}
			catch (NullPointerException e) {
				// The message names the last step reached, e.g. LOC2 means getStorageDir returned,
				// and keeps the original as cause.
				NullPointerException e2 = new NullPointerException("(LOC" + location + ")");
				e2.initCause(e);
				throw e2;
			}
		}

		return value;
	}
	
	/**
	 * File errors are ignored, so preferences are updated even when the backup file cannot be
	 * written.
	 */
	public static void putValue(String key, String value)
	{
		File d = getStorageDir(true);
		if (d != null) {
			String fileName = cipherFileName(key);
			String cipheredValue = cipherValue(value);
			File f;
			try {
				f = new File(d.getPath() + "/" + fileName);
				FileWriter writer = new FileWriter(f);
				try {
						// The value is prefixed with its hash code as a check
						int check = cipheredValue.hashCode();
    					// %11d pads to 11 characters, which fits any int including -2147483648, so
    					// getValue can split at 11; a null Locale applies no localization.
    					writer.write(String.format((Locale)null, "%11d", check) + cipheredValue);
				}
				catch (IOException e) {
					
				}
				finally {
					try {
						writer.close();
					} catch (IOException e) {
					}
				}
			}
			catch (IOException e) {
			}
		}
		
		SharedPreferences prefs = getPrefs();
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key,value);
		editor.commit();
	}

	public static void removeValue(String key)
	{
		// Passing false means a missing directory is never created just to delete from it.
		File d = getStorageDir(false);
		if (d != null) {
			String fileName = cipherFileName(key);
			File f = new File(d.getPath() + "/" + fileName);
			if (f.exists()) {
				f.delete();
			}
		}
		SharedPreferences prefs = getPrefs();
		SharedPreferences.Editor editor = prefs.edit();
		editor.remove(key);
		editor.commit();
	}
}
