/*
 * Fetches geolocation as JSON from a fixed HTTP endpoint using Apache HttpClient, either for a
 * given IP address or with no IP given. If the server reports gzip or deflate, the body is
 * decompressed. It is then read whole into a string and parsed into a new GeoResponse. Any
 * failure, checked or not, reaches the caller unwrapped through rethrow.
 */
package com.pelmevex.android.service.geo;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.net.URI;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

public class GeoLookup {
	private static final String geoUrl = "http://rt.adplatform.example";
	public static GeoResponse fetch()
	{
		// The empty literal makes the URL carry no IpAddress query.
		return fetch("");
	}
	public static GeoResponse fetch(final String ipAddress)
	{
		final String url = geoUrl + "/geoencode" + (ipAddress == "" ? "" : "?IpAddress=" + ipAddress);
		
		try
		{
			final GeoResponse geoResponse = new GeoResponse();
			
			final HttpParams httpParams = new BasicHttpParams();
			// Two minutes to connect, and one minute between reads on the socket.
			HttpConnectionParams.setConnectionTimeout(httpParams,120000);
			HttpConnectionParams.setSoTimeout(httpParams,60000);
		    
		    final HttpClient httpClient = new DefaultHttpClient(httpParams);
		    
		    final HttpGet httpGet = new HttpGet();
		    httpGet.setHeader("Accept","application/json; charset=UTF-8");
		    httpGet.setHeader("Accept-Encoding","gzip, deflate");
		    httpGet.setHeader("Accept-Language", "en-US,en;q=0.8");
		    httpGet.setURI(new URI(url));
		    
			final HttpResponse httpResponse = httpClient.execute(httpGet);
			InputStream inputStream = httpResponse.getEntity().getContent();
			// The body is unpacked as Content-Encoding says, for the gzip and deflate offered above.
			final Header encoding = httpResponse.getFirstHeader("Content-Encoding");
			if (encoding != null && encoding.getValue().equalsIgnoreCase("gzip"))
				inputStream = new GZIPInputStream(inputStream);
			else if (encoding != null && encoding.getValue().equalsIgnoreCase("deflate"))
				inputStream = new InflaterInputStream(inputStream);
		    // Characters are decoded with the platform default charset.
		    final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
			final StringWriter stringWriter = new StringWriter();
		    char[] readBuffer = new char[0x1000];
		    // read returns -1 at end of stream. Each pass copies up to 4096 chars (0x1000).
		    for (int idx = bufferedReader.read(readBuffer); idx >= 0; idx = bufferedReader.read(readBuffer))
		    {
		    	stringWriter.write(readBuffer,0,idx);
		    }
		    bufferedReader.close();
		    
		    final String LN = stringWriter.toString();
		    final JSONObject geoJSON = new JSONObject(LN);
		    
		    geoResponse.parse(geoJSON);
		    return geoResponse;
		}
		catch (Throwable thrown)
		{
			// rethrow always throws, so the throw here only tells the compiler this path ends.
			throw rethrow(thrown);
		}
	}

	// Passes any failure on to the caller without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		// T is inferred as RuntimeException at the call site, and the cast is erased. The original
		// Throwable, including checked exceptions and Errors, therefore propagates unchanged.
		throw (T) thrown;
	}
}
