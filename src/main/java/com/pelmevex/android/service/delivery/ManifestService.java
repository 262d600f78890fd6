/*
 * Keeps the ad manifest current on a daemon thread with its own Looper. start() first installs the
 * manifest stored in the private 'pelmevex' directory, then posts a refresh task. Each refresh
 * POSTs the request parameters to serverUri with the stored ETag, parses the JSON reply and
 * schedules the next refresh after the manifest's TTL. A changed manifest is serialised to a
 * '.new' file and renamed to '.current', then installed; its trackers are loaded and unlisted
 * asset files are deleted. Failures back off by an extra 20 seconds per attempt. The refresh path
 * reads serverUri, adSource and baseDir, so they need to be set before start().
 */
package com.pelmevex.android.service.delivery;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.pelmevex.android.service.PelmeVexService;
import com.pelmevex.android.service.api.AdProvider;
import com.pelmevex.android.service.api.AdSession;
import com.pelmevex.android.service.config.Asset;
import com.pelmevex.android.service.config.Creative;
import com.pelmevex.android.service.config.Manifest;
import com.pelmevex.android.service.config.ManifestRequest;
import com.pelmevex.android.tracking.TrackerRegistry;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StringWriter;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class ManifestService implements AdSession {


	/**
	 * Built lazily by getInstance; stop() clears it, so the next getInstance call creates a fresh
	 * service.
	 */
	private static ManifestService instance;
	private static String sessionHeader = "MBX-Session";
	
	private final Context context;
	/**
	 * Carries the stored ETag, so the server can answer 304 when the manifest has not changed.
	 */
	private static String ifNoneMatchHeader = "If-None-Match";
	/**
	 * Read from each full response and stored on the new manifest as its client id.
	 */
	private static String etagHeader = "ETag";
	AdProvider adSource;
	
	/**
	 * Starts as an empty Manifest, so fetchManifest can read a client id before anything is
	 * loaded; it is replaced by the stored or the fetched manifest.
	 */
	Manifest manifest = new Manifest();
	/** The trackers of the manifest just fetched, stored once it is the service's manifest. */
	JSONObject trackers;
	
	/**
	 * Set by start() and cleared by stop(); keeps a second loader thread from starting.
	 */
	final AtomicBoolean manifestLoading = new AtomicBoolean(false);
	/**
	 * Becomes true the first time a manifest is installed, from disk or from the network, so
	 * 'device-initialized' fires once per start/stop cycle. It also decides whether an exhausted
	 * retry reports an error.
	 */
	final AtomicBoolean deviceInitialized = new AtomicBoolean(false);
	
	private File baseDir;
	private Thread thread;
	/**
	 * Created on the loader thread after Looper.prepare(); every refresh task is posted here, so
	 * refreshes run one at a time on that thread.
	 */
	Handler handler;
	/**
	 * Counts consecutive failures. Each delay is retryCount * 20000 ms, so the third failure waits
	 * 60000 ms; the count resets to 0 after a successful pass.
	 */
	int retryCount = 0;
	String serverUri;
	private final ManifestRequest requestParams;

	
	
	public ManifestService(Context context) {
		this.requestParams = new ManifestRequest(context);
		this.context = context;
	}
	
	@Override
	public void setServerUri(String src) {
		serverUri = src;
		MbLog.logManifest("server uri set to: " + serverUri);
	}
	
	public static synchronized AdSession getInstance(Context context) {
		if (instance == null) {
			instance = new ManifestService(context);
		}
		return instance;
	}
	
	public static synchronized AdSession peekInstance() {
		return instance;
	}
	
	/**
	 * Writes only the '.new' file; commitManifest then renames it over '.current', so a write that
	 * fails leaves the current file intact.
	 */
	private void saveManifest(Manifest manifest) throws IOException {
		File baseDir = context.getDir("pelmevex", Context.MODE_PRIVATE);
		File file = new File(baseDir, "pelmevex.manifest.new");
		ObjectOutputStream stream = new ObjectOutputStream(new FileOutputStream(file));
		stream.writeObject(manifest);
		stream.close();
	}
	
	final boolean hasStoredManifest() {
		File baseDir = context.getDir("pelmevex", Context.MODE_PRIVATE);
		File file = new File(baseDir, "pelmevex.manifest.current");
		return file.exists();
	}
	
	/**
	 * Returns null when no '.current' file exists. Any failure to read or cast deletes the file
	 * and rethrows, so the next start does not try it again.
	 */
	final Manifest loadManifest() throws IOException, ClassNotFoundException {
		Manifest remanifest = null;
		ObjectInputStream stream = null;
		File baseDir = context.getDir("pelmevex", Context.MODE_PRIVATE);
		File file = new File(baseDir, "pelmevex.manifest.current");
		try {
			if (!file.exists()) return null;
			stream = new ObjectInputStream(new FileInputStream(file));
			remanifest = (Manifest) stream.readObject();				
		} catch (Throwable t) {
			// an unreadable stored manifest is discarded
			file.delete();
			throw t;
		} finally {
			try {
				stream.close();
			} catch (Throwable t) { }
		}
		return remanifest;
	}
	
	/**
	 * Deletes every file in baseDir that the current manifest does not list, except the two
	 * manifest files; baseDir must be set first via setBaseDir.
	 */
	final void reconcileAssets() {
		MbLog.logManifest("reconciling assets in base path: " + baseDir);
		for (File file : baseDir.listFiles()) {
			String name = getFileName(file);
			if (name != null &&
					!"pelmevex.manifest.current".equals(name) &&
					!"pelmevex.manifest.new".equals(name) &&
					!manifest.hasAsset(name)) {
				file.delete();
			}
		}
	}
	
	private String getFileName(File file){
		return file.getName();
	}
	
	/**
	 * A failed rename is only logged; the old '.current' file stays, while the caller still
	 * installs the new manifest in memory.
	 */
	final void commitManifest() {
		File baseDir = context.getDir("pelmevex", Context.MODE_PRIVATE);
		File newFile = new File(baseDir, "pelmevex.manifest.new");
		File currentFile = new File(baseDir, "pelmevex.manifest.current");
		if (!newFile.renameTo(currentFile)) {
			MbLog.logManifest("problem encountered attempting to rename new manifest to current");
		}
	}
	
	/**
	 * Each run makes one fetch attempt and posts a new task for the next one. That happens after
	 * the TTL on success and after retryCount * 20 s when there is no network or an unexpected
	 * error. Nothing is posted after a configuration error: a server URI equal to the text 'null',
	 * a manifest without an ad source, an IllegalStateException or a bad URI.
	 */
	final Runnable createRefreshTask() {
		Runnable task = new Runnable() {

			@Override
			public void run() {
				if (!isNetworkAvailable()) {
					// No network counts as a failure with the same backoff. From the 1000th
					// attempt on nothing is rescheduled, and onError fires only if no manifest was
					// ever installed.
					retryCount++;
					MbLog.logManifest("internet unavailable. will retry in " + retryCount * 20.0F + " seconds");
					if (retryCount < 1000)
						handler.postDelayed(createRefreshTask(), retryCount * 20000);
					else if(!deviceInitialized.get()){
						PelmeVexService.listener.onError(100, "Manifest Not Found. Please ensure BASE_URL & APP ID are correct.");
					}
				}
				else{
					long start = System.currentTimeMillis();
				long diff;
				Manifest mnfst = null;
				
				try {
					// This path reports the error, sends 'engine-started' and returns without
					// scheduling another refresh.
					if(serverUri.compareTo("null")==0){
						PelmeVexService.listener.onError(100, "Manifest Not Found. Please ensure BASE_URL & APP ID are correct.");
						Bundle bundle = new Bundle();
						PelmeVexService.listener.onEvent("engine-started", bundle);
						return;
					}
					mnfst = fetchManifest();
					diff = System.currentTimeMillis() - start;
					MbLog.logManifest("retrieved new manifest in " + (float)diff/1000 + "  seconds");
					if (mnfst == null) {
						MbLog.logManifest("fetch new manifest returned null... keeping current version...");
					} else {
						// A manifest without an ad source is rejected, and polling stops rather
						// than retrying; the last good manifest stays.
						if(mnfst.getAdSource()==null){
							MbLog.logManifest("invalid manifest received... ad_source null");
							mnfst = null;
							PelmeVexService.listener.onError(100, "Manifest Not Found. Please ensure BASE_URL & APP ID are correct.");
							Bundle bundle = new Bundle();
							PelmeVexService.listener.onEvent("engine-started", bundle);
							return;	
						}
						// The ad provider is reconfigured on every good pass, including 304
						// replies.
						adSource.setConfig(mnfst.getAdSource());
						// On a 304, fetchManifest returns this very object, so identity tells a
						// changed manifest from an unchanged one. Only a changed one is saved,
						// committed, has its trackers stored and triggers asset cleanup.
						if (mnfst != manifest) {
							//there is a new manifest.
							saveManifest(mnfst);
							commitManifest();
							MbLog.logManifest("successfully committed creative manifest file");
							manifest = mnfst;
							storeTrackers(trackers);
							
							MetricsTracker.dispatch(MetricsTracker.buildUrl("ManifestLoaded", "ext"));
							TrackerRegistry.getInstance().dispatch("OnInit");
							TrackerRegistry.getInstance().dispatch("OnManifestLoaded");
							TrackerRegistry.getInstance().dispatch("OnTargeting");
							// Runs after manifest is reassigned, so hasAsset checks the new asset
							// list.
							reconcileAssets();
							
						} else {
							MetricsTracker.dispatch(MetricsTracker.buildUrl("ManifestLoaded", "304"));
							TrackerRegistry.getInstance().dispatch("OnInit");
							TrackerRegistry.getInstance().dispatch("OnManifestLoaded");
							TrackerRegistry.getInstance().dispatch("OnTargeting");
							
						}
						if (!deviceInitialized.getAndSet(true)) {
							Bundle bundle = new Bundle();
							PelmeVexService.listener.onEvent("device-initialized", bundle);
						}
					}
					// postDelayed takes milliseconds, so the manifest's TTL is used as a delay in
					// ms; when the fetch gave null, the old manifest's TTL applies.
					retryCount = 0;
					handler.postDelayed(createRefreshTask(), manifest.getTtl());
				} catch (IllegalStateException e){
					MbLog.logManifestError("Malformed url", e);
					PelmeVexService.listener.onError(100, "Manifest Not Found. Please ensure BASE_URL & APP ID are correct.");
					Bundle bundle = new Bundle();
					PelmeVexService.listener.onEvent("engine-started", bundle);
				} catch (URISyntaxException e) {
					MbLog.logManifestError("URI Syntax", e);
					PelmeVexService.listener.onError(100, "Manifest Not Found. Please ensure BASE_URL & APP ID are correct.");
					Bundle bundle = new Bundle();
					PelmeVexService.listener.onEvent("engine-started", bundle);
				}catch(Throwable t) {
					retryCount++;
					MbLog.logManifestError("problem encountered attempting fetch.  we will retry in " + retryCount * 20.0F + " seconds", t);
					if (retryCount < 1000)
						handler.postDelayed(createRefreshTask(), retryCount * 20000);
					else if(!deviceInitialized.get()){
						PelmeVexService.listener.onError(100, "Manifest Not Found. Please ensure BASE_URL & APP ID are correct.");
					}
				} finally {
					// Runs on every exit, including the early returns. It keeps the previous
					// manifest whenever this pass produced none, as in the rejected case where
					// mnfst was cleared.
					manifest = mnfst == null ? manifest : mnfst;
				}
			}
			}
		};
		return task;
	}
	
	private boolean isGzipEncoded(HttpResponse response) {
		Header header = response.getFirstHeader("Content-Encoding");
		return header != null && header.getValue().equalsIgnoreCase("gzip");
	}
	
	private boolean isDeflateEncoded(HttpResponse response) {
		Header header = response.getFirstHeader("Content-Encoding");
		return header != null && header.getValue().equalsIgnoreCase("deflate");
	}
	
	/**
	 * Loads the 'trackers' array into a copy of the registry and swaps the copy in only if loading
	 * succeeds, so bad input leaves the active registry in place. A missing key or a null payload
	 * is only logged.
	 */
	public void storeTrackers(JSONObject payload) {
		try {
			JSONArray results = payload.getJSONArray("trackers");
			TrackerRegistry update = TrackerRegistry.getInstanceCopy();
			update.loadTrackers(results);
			TrackerRegistry.setInstance(update);
		} catch (Exception e) {
			MbLog.logDebugWithCause("TRACKERS", "problem encountered configuring tracker manager", e);
		}
	}
	
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public Manifest fetchManifest() throws Exception {
		Manifest newManifest = null;
		BasicHttpParams basicHttpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(basicHttpParams, 120000);
		HttpConnectionParams.setSoTimeout(basicHttpParams, 60000);
		HttpClient client = new DefaultHttpClient(basicHttpParams);
		HttpPost request = new HttpPost();
		request.setHeader("Accept", "application/json; charset=UTF-8");
		request.setHeader("Accept-Encoding", "gzip, deflate");
		request.setHeader("Accept-Language", "en-US,en;q=0.8");
		// The client id holds the ETag of the response the manifest came from.
		String currentEtag = manifest.getClientId();
		if (currentEtag != null) {
			request.setHeader(ManifestService.ifNoneMatchHeader, currentEtag);
		}
		request.setURI(new URI(serverUri));
		request.setEntity(new StringEntity(buildRequestBody()));
		HttpResponse response = client.execute(request);
		// These headers are read before the status is checked, so a 304 reply also updates the
		// client IP and the location.
		Header eTag = response.getLastHeader(etagHeader);
		Header attrLatitude = response.getLastHeader("MBX-Lat");
		Header attrLongitude = response.getLastHeader("MBX-Long");
		Header attrIp = response.getLastHeader("MBX-ClientIp");
		if(attrIp!=null)
			PelmeVexService.setClientIp(attrIp.getValue());
		// Server-supplied coordinates are used only when the device value is within 0.00001 of 0,
		// treated as unset; a real negative coordinate is kept.
		if ((Math.abs(PelmeVexService.getLatitude())< 0.00001) && attrLatitude != null) {
			MbLog.logManifest("setting latitude from manifest " + attrLatitude.getValue());
				PelmeVexService.latitude= Double.valueOf(attrLatitude.getValue());
		}
		if (Math.abs(PelmeVexService.getLongitude())< 0.00001 && attrLongitude != null) {
			MbLog.logManifest("setting longitude from manifest " + attrLongitude.getValue());
			PelmeVexService.longitude = Double.valueOf(attrLongitude.getValue());
		}
		if (response.getStatusLine().getStatusCode() == 304) {
			newManifest = manifest;
			MbLog.logManifest("manifest not modified - returning current...");
		} else {
			HttpEntity entity = response.getEntity();
			InputStream content = null;
			// Content-Encoding is compared case-insensitively; any encoding other than gzip or
			// deflate is read as is.
			if(isGzipEncoded(response))
			{
				content = new GZIPInputStream(entity.getContent());;
			}else if(isDeflateEncoded(response)){
				content = new InflaterInputStream(entity.getContent());;
			}else{
				content = entity.getContent();
			}
			
			// Decodes the bytes with the platform default charset.
			BufferedReader reader = new BufferedReader(new InputStreamReader(content));
			StringWriter writer = new StringWriter(4096);
			char[] buffer = new char[4096];
			int charCount = reader.read(buffer);
			while (charCount >= 0) {
				writer.write(buffer, 0, charCount);
				charCount = reader.read(buffer);
			}
			reader.close();
			String json = writer.toString();
			MbLog.logManifest("retrieved manifest - " + json);
			newManifest = new Manifest();
			JSONObject payload = new JSONObject(json);
			newManifest.fromJson(payload);
			// With no ETag header the new manifest has no client id, so the next request sends no
			// If-None-Match.
			if (eTag != null) {
				newManifest.setClientId(eTag.getValue());
			}
			// Keeps the full payload so storeTrackers can read its 'trackers' array once the
			// manifest is committed.
			trackers = payload;
		}
		return newManifest;
	}
	
	private String buildRequestBody() {
		if (manifest != null) {
			requestParams.setSession(PelmeVexService.getSession());
		}
		return requestParams.toString();
	}
	
	@Override
	public void stop() {
		this.manifestLoading.set(false);
		this.deviceInitialized.set(false);
		handler.removeCallbacksAndMessages(null);
		instance = null;
		retryCount = 0;
	}

	@Override
	public void start() {
		// compareAndSet ensures only one loader thread starts until stop() clears the flag.
		if (manifestLoading.compareAndSet(false, true)) {
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					// The Handler binds to the Looper of the thread that creates it, so prepare
					// comes first. Looper.loop() then blocks and runs the posted refresh tasks.
					Looper.prepare();
					handler = new Handler();
					Manifest oldManifest = null;
					// A stored manifest is installed before any network call. If loadManifest
					// succeeds but setConfig throws, the loaded manifest is still installed.
					if (hasStoredManifest()) {
						try {
							oldManifest = loadManifest();
							adSource.setConfig(oldManifest.getAdSource());
							MetricsTracker.dispatch(MetricsTracker.buildUrl("ManifestLoaded", "int"));
						} catch (Throwable t) {
							MbLog.logManifestError("problem encountered loading stored manifest file", t);
						}
					}
					if (oldManifest == null) {
						MbLog.logManifest("no former manifest to load or could not be read");
					} else {
						manifest = oldManifest;
						if (!deviceInitialized.getAndSet(true)) {
							Bundle bundle = new Bundle();
							PelmeVexService.listener.onEvent("device-initialized", bundle);
						}
						
						MbLog.logManifest("persisted current manifest file read...");
					}		
					// The first refresh is posted at once, whether or not a stored manifest was
					// found.
					handler.post(createRefreshTask());
					Looper.loop();
				}
			};
			thread = new Thread(runnable);
			// A daemon thread does not keep the process's JVM alive; it also runs at minimum
			// priority.
			thread.setDaemon(true);
			thread.setPriority(Thread.MIN_PRIORITY);
			thread.start();
		}		
	}

	@Override
	public void setApplicationId(String app) {
		requestParams.setApplicationId(app);
		MbLog.logManifest("app id set to: " + app);
	}

	@Override
	public void setBaseDir(File baseDirectory) {
		baseDir = baseDirectory;
	}

	@Override
	public void setProvider(AdProvider adProvider) {
		adSource = adProvider;
	}

	@Override
	public Map<String, Asset> getDescriptors(String uuid) {
		Map<String, Asset> descriptors = null;
		try {
			Long id = Long.decode(uuid);
			Creative creative = manifest.getCreative(id);
			if (creative == null) {
				MbLog.logManifest("could not find creative with id " + id + " in manifest");
			} else {
				descriptors = creative.resolveAssets(manifest);
			}
		} catch (NumberFormatException e) {
			MbLog.logManifestError("invalid id format", e);
		}
		return descriptors;
	}

	// Get the current Internet status
	public boolean isNetworkAvailable() {
		// Returns true only when an active network exists and is connected; a network that is
		// still connecting counts as unavailable.
		ConnectivityManager connectivityManager 
			  = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}

	@Override
	public Manifest getManifest() {
		return manifest;
	}
}
