/*
 * Gives workflow steps the session, provider and assets of one AdComponents, a regex helper for ad
 * templates, and HTTP GET downloads. All downloads share one Apache HttpClient, which createClient
 * builds on first use with a pooled, thread-safe connection manager and a custom cookie policy.
 * download returns the response body as a stream, unzipped when the server marks it gzip. Any
 * failure, including a status other than 200, reaches the caller as the original throwable, with
 * no checked declaration.
 */
package com.pelmevex.android.workflow;

import java.io.InputStream;
import java.net.URI;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import com.pelmevex.android.service.api.AdAsset;
import com.pelmevex.android.service.api.AdComponents;
import com.pelmevex.android.service.api.AdProvider;
import com.pelmevex.android.service.api.AdSession;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpDownloader
{
    /**
     * Built once by createClient and reused by every download on this instance.
     */
    HttpClient client;
    AdComponents components;

    public HttpDownloader(AdComponents components)
    {
        this.components = components;
    }

    public AdSession getSession()
    {
        return components.getSession();
    }

    public AdProvider getProvider()
    {
        return components.getProvider();
    }

    public AdAsset getAssets()
    {
        return components.getAssets();
    }

    /**
     * Compiles the regex case-insensitively on each call and returns the given group of the first
     * match, or null if html is null or nothing matches. For example, `"crid" : "42"` with `crid"
     * : "(.*?)"` and group 1 gives "42". A group number beyond the pattern's groups throws
     * IndexOutOfBoundsException.
     */
    public String extractGroup(String html, String regex, int group) {
        String resource = null;
        if (html != null) {
            Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(html);
            if (matcher.find()) {
                resource = matcher.group(group);
            }
        }
        return resource;
    }

    /**
     * Only the first Content-Encoding header is checked, ignoring case, so "GZIP" counts but
     * "gzip, deflate" does not.
     */
    private boolean isGzip(HttpResponse res)
    {
        Header encoding = res.getFirstHeader("Content-Encoding");
        if (encoding != null) {
            if (encoding.getValue().equalsIgnoreCase("gzip"))
                return true;
        }
        return false;
    }

    /**
     * Synchronized, so that concurrent first downloads build a single client; later calls return
     * the cached one.
     */
    private synchronized HttpClient createClient()
    {
        if (this.client != null)
            return client;

        // Connecting may take up to 120000 ms (two minutes), and a read may wait up to 60000 ms
        // for data. The pool allows 1000 connections in all and 100 per route.
        int timeoutConnection = 120000;
        int timeoutSocket = 60000;
        final int MAX_TOTAL_CONNECTIONS = 1000;
        final int MAX_ROUTE_CONNECTIONS = 100;

        HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
        ConnManagerParams.setMaxTotalConnections(httpParameters, MAX_TOTAL_CONNECTIONS);
        ConnManagerParams.setMaxConnectionsPerRoute(httpParameters, new ConnPerRouteBean(MAX_ROUTE_CONNECTIONS));

        SchemeRegistry schemeRegistry = new SchemeRegistry();
        // Only http on port 80 and https with the default SSL socket factory on port 443 are
        // registered.
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

        ClientConnectionManager manager = new ThreadSafeClientConnManager(httpParameters, schemeRegistry);

        DefaultHttpClient client = new DefaultHttpClient(manager, httpParameters);

        // Use "ignore cookies" setup
        client.getCookieSpecs().register("sleasy", new org.apache.http.cookie.CookieSpecFactory() {
            public org.apache.http.cookie.CookieSpec newInstance(HttpParams params) {
                return new IgnoreCookies();
            }
        });
        client.setCookieStore(new BasicCookieStore());
        // Makes the registered "sleasy" spec the client's cookie policy, so cookie handling goes
        // through IgnoreCookies.
        client.getParams().setParameter(ClientPNames.COOKIE_POLICY, "sleasy");

        this.client = client;

        return this.client;
    }

    /**
     * The caller must read and close the returned stream, since the pooled connection is released
     * only then. A null headers map sends none.
     */
    public InputStream download(URI uri, Map<String, String> headers)
    {
        try
        {
            HttpClient client = createClient();

            HttpGet get = new HttpGet(uri);
            if (headers != null)
            {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    // setHeader replaces an earlier header of the same name instead of adding a
                    // second one.
                    get.setHeader(header.getKey(), header.getValue());
                }
            }

            HttpResponse res = client.execute(get);

            int code = res.getStatusLine().getStatusCode();
            // Any status other than 200, even 204 or 206, is a failure.
            if (code != 200) {
                // The body is read off first, so the connection goes back to the pool.
                if (res.getEntity() != null) res.getEntity().consumeContent();
                throw new Exception ( uri + " failed to download. HttpResponse: " + code);
            }

            HttpEntity entity = res.getEntity();
            InputStream content = entity.getContent();
            if (isGzip(res))
                return new GZIPInputStream(content);

            return content;
        }
        catch (Throwable e)
        {
            // sneakyThrow throws by itself; the throw keyword only lets the compiler see that the
            // method ends here, so the original exception reaches the caller unwrapped.
            throw HttpDownloader.<RuntimeException>sneakyThrow(e);
        }
    }

    // Rethrows the given throwable unchanged, without declaring checked exceptions
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T
    {
        throw (T) t;
    }
}
