/*
 * Process-wide singleton that owns the hidden asset cache folder and a small thread pool for asset
 * downloads. setListener walks a FetchBatch and queues one AssetFetcher per entry, stopping once
 * the batch reports it was aborted. Each fetcher calls back into createHttpClient, isGzipped and
 * getFile. release stops the pool and clears the singleton so the next getInstance builds a fresh
 * one.
 */
package com.pelmevex.android.service.delivery;

import android.content.Context;

import java.io.File;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.params.ConnRouteParams;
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

import com.pelmevex.android.service.api.AdAsset;
import com.pelmevex.android.service.util.BundleUtils;
import com.pelmevex.android.workflow.AssetEntry;
import com.pelmevex.android.workflow.FetchBatch;

public class StorageManager implements AdAsset {

	/**
	 * Shared by all AssetFetcher threads; it stays null until the first fetch creates it, and
	 * release leaves it in place.
	 */
	static DefaultHttpClient httpClient;

	private static final TimeUnit timeUnit = TimeUnit.MILLISECONDS;
	
	private static StorageManager instance;
	
	/**
	 * Synchronized so concurrent first callers get a single instance; later calls ignore their
	 * context argument.
	 */
	public static synchronized StorageManager getInstance(Context context) {
		if (instance == null)
			instance =  new StorageManager(context);
		return instance;
	}
	
	private final Context context;
	private final ThreadPoolExecutor executor;
	
	private StorageManager(Context context) {
		this.context = context;
		// With zero core threads, tasks go into the 200-slot queue first and one worker drains
		// them. Extra workers, up to four, start only once the queue is full; beyond that, execute
		// throws RejectedExecutionException under the default abort policy. Idle workers end after
		// one second.
		this.executor = new ThreadPoolExecutor(0, 4, 1000L, timeUnit, new ArrayBlockingQueue<Runnable>(200));
	}
	
	final DefaultHttpClient createHttpClient() {
		final HttpParams params = new BasicHttpParams();
		// Values are in milliseconds: two minutes to connect and one minute of socket inactivity
		// per read.
		HttpConnectionParams.setConnectionTimeout(params, 120 * 1000);
		HttpConnectionParams.setSoTimeout(params, 60 * 1000);
		ConnManagerParams.setMaxTotalConnections(params, 1000);
		ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(100));

		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory
				.getSocketFactory(), 443));
		
		// The thread-safe connection manager lets the pool's worker threads share this one client.
		ThreadSafeClientConnManager connectionManager = new ThreadSafeClientConnManager(
				params, schemeRegistry);

		DefaultHttpClient httpClient = new DefaultHttpClient(connectionManager, params);

		CookieStore cookieStore = new BasicCookieStore();
		httpClient.setCookieStore(cookieStore);
		// no default proxy
		HttpHost nohost = new HttpHost(ConnRouteParams.NO_HOST);
		httpClient.getParams().setParameter(
				ConnRouteParams.DEFAULT_PROXY, nohost);
		return httpClient;
	}
	
	boolean isGzipped(HttpResponse response) {
		Header ce = response.getFirstHeader("Content-Encoding");
		// Only a whole-value, case-insensitive match counts, so a header such as "gzip, br" is
		// treated as plain content.
		return (null != ce && ce.getValue().equalsIgnoreCase("gzip"));
	}
	
	private synchronized boolean fetch(final FetchBatch listener, AssetEntry asset) {
		// Returns at once; the result arrives later through the listener's onResult on a pool
		// thread.
		executor.execute(new AssetFetcher(this, asset, listener));
		MbLog.logStorage("StorageManager.fetch(" + asset.url + ", " + asset.path + ")");
		return false;
	}

	@Override
	public synchronized String getUrl() {
		// The empty string is returned when storage is unmounted or has no external cache dir, and
		// getFile then yields a File with an empty path.
		String assetCacheFolder = "";
		if (BundleUtils.isExternalStorageMounted()) {
			if (null != context.getExternalCacheDir()) {
				String dirBase = context.getExternalCacheDir().toString();
				assetCacheFolder = dirBase + "/.hide";
				// Runs on every call; an existing folder is left as it is and the result is
				// ignored.
				new File(assetCacheFolder).mkdirs();
				
				MbLog.logStorage("StorageManager.baseDir(): " + assetCacheFolder);
			}
		}
		return assetCacheFolder;
	}
	
	@Override
	public File getFile() {
		return new File(getUrl());
	}
	
	@Override
	public void release() {
		MbLog.logStorage("shutting down...");

		if (executor != null)
			executor.shutdownNow();
		
		// shutdownNow interrupts running fetchers and drops queued ones; clearing the singleton
		// lets getInstance build a new pool.
		instance = null;
	}

	@Override
	public void setListener(FetchBatch batch) {
		// Entries are queued in iteration order, and abort is checked only after each one is
		// queued, so entries already handed to the pool still run.
		for (AssetEntry entry: batch) {
			fetch(batch, entry);
			if (batch.isAborted())
				break;
		}
	}
}
