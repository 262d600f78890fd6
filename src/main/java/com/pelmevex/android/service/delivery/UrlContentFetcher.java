/*
 * Downloads a URL's body as a String, with optional request headers. It returns null on a
 * malformed URL or on any I/O failure instead of throwing.
 */
package com.pelmevex.android.service.delivery;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;

public class UrlContentFetcher {

	public static String fetchContent(String creativeUrl, Map<String, String> headers) {
		URL url = null;
		try {
			url = new URL(creativeUrl);
		} catch (MalformedURLException e) {
			MbLog.logAdSourceProviderError("unable to retrieve creative... malformed url " + creativeUrl, e);
		}

		if (url == null) return null;

		String creativeHtml = null;
		InputStreamReader reader = null;
		try {
			URLConnection conn = url.openConnection();
			// The empty User-Agent is set before the caller's headers, so a User-Agent passed by
			// the caller replaces it.
			conn.setRequestProperty("User-Agent", "");
			if (headers != null) for (Map.Entry<String,String> header : headers.entrySet()) {
				conn.setRequestProperty(header.getKey(), header.getValue());
			}
			// Decodes the bytes with the platform default charset.
			reader = new InputStreamReader(new BufferedInputStream(conn.getInputStream()));
			creativeHtml = readAll(reader);
			// Closed here and again in finally; the second close covers the error path.
			reader.close();
		} catch (IOException e) {
			MbLog.logAdSourceProvider("problem encountered retrieving creative html for " + creativeUrl);
			creativeHtml = null;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {}
			}
		}
		return creativeHtml;
	}

	private static String readAll(InputStreamReader reader) throws IOException {
		StringBuffer contentsBuffer = new StringBuffer();
		final int buffSize = 1024;
		char[] cbuf = new char[buffSize];
		String contents = null;
		int readCount = 0;
		do {
			readCount = reader.read(cbuf);
			// read returns the number of chars read, or -1 at the end of the stream. A count of 0
			// appends nothing and the loop keeps reading.
			if (readCount > 0) {
				contentsBuffer.append(cbuf, 0, readCount);
			}
		} while (readCount != -1);
		contents = contentsBuffer.toString();
		return contents;
	}

}
