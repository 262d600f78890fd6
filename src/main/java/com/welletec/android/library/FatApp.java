/*
 * Bootstraps the Java side of a native engine, then acts as a set of static callbacks that native
 * code invokes. startup does its work only once per process: it fills AppGlobals, creates the
 * audio-focus and resource helpers, then feeds queues for the main, native and render threads.
 * bindActivity is posted to the native-thread queue, where it reads app settings, starts sound and
 * calls bindNativeCode. waitForNativeReady and a RunLevelManager callback meet through initLock
 * and initState before the app counts as ready. The @NativeUse methods give native code cache
 * files, proxy and language data, audio focus, touch control and screenshot saving.
 */
package com.welletec.android.library;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Proxy;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import com.welletec.android.framework.FatAppProcess;
import com.welletec.android.framework.GoogleServicesManager;
import com.welletec.android.framework.InputListener;
import com.welletec.android.framework.ResourceAccess;
import com.welletec.android.library.audiostub.SoundSystem;
import com.welletec.android.startup.AppRegistration;
import com.welletec.android.trunk.AppGlobals;
import com.welletec.android.trunk.NativeUse;
import com.welletec.android.trunk.RunnerSet;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentLinkedQueue;

public class FatApp
{
	/**
	 * Sole instance; the private constructor keeps other code from making more.
	 */
	public static FatApp instance = new FatApp();
	public static AudioFocus audioFocus;
	public static AudioFocusHelper audioFocusHelper = new AudioFocusHelper();
	public static boolean isDebug;
	static boolean audioFocused;
	static boolean bulldogFound;
	public static BillingManager billingManager;
	public static File cacheDir;
	public static StateFlags stateFlags;
	public static SoundSystem soundSystem;
	/**
	 * Passed to bindNativeCode as its first argument.
	 */
	static int launchFlags = 0;
	/**
	 * Set in bindActivity and used by saveScreenshot as the subfolder under the public Pictures
	 * directory.
	 */
	static String galleryFolder;
	
	/**
	 * Created in startup before bindActivity is queued, because bindActivity hands it to native
	 * code.
	 */
	public static ResourceAccess resourceAccess;

	private FatApp() {}

	// Hands the startup values and bridge objects to native code
	private static native boolean bindNativeCode(
			int lFlags, int sdkInt, String model,
			String galleryFolder, String appVersion, String packName,
			String lang,
			int perforce,
			Object resourceAccess,
			Object facebookManager,
			Object billingBridge);

	/**
	 * Runs from the native-thread queue that startup fills. cacheDir is set here, so the
	 * cache-file methods resolve names under the activity's cache directory only after this call.
	 * A false result from bindNativeCode ends startup with a RuntimeException instead of
	 * continuing with native code unbound.
	 */
	protected static void bindActivity(Activity activity)
	{
		if (isDebug)
			com.welletec.android.framework.StateFlags.enabled = true;
		cacheDir = activity.getCacheDir();
		stateFlags = new StateFlags();
		soundSystem = new SoundSystem();
		FacebookManager facebookManager = FacebookManager.getInstance();
		FatAppProcess fatProcess = FatAppProcess.getInstance();
		galleryFolder = fatProcess.getInfo(16553);
		final String appName = fatProcess.getInfo(20010);
		final String appVersion = fatProcess.getInfo(13129);
		final String billingKey = fatProcess.getInfo(4122);
		billingManager = new BillingManager(billingKey);
		final Connectivity initialConnectivity = new Connectivity(activity);
		initialConnectivity.update();
		// The sound system is started before native binding; keep this order if the native side
		// opens its own audio.
		soundSystem.start();
		if (!bindNativeCode(
		        launchFlags,
				android.os.Build.VERSION.SDK_INT,
				android.os.Build.MODEL,
				galleryFolder,
				appVersion,
				appName,
				getCurrentLanguage(),
				fatProcess.getPerforceNumber(),
				resourceAccess,
				facebookManager,
				billingManager.getBridge()))
		{
			throw new RuntimeException("Failed to bind native code");
		}
	}

	/**
	 * Scans the running processes and returns true as soon as one process name starts with the
	 * given prefix, or false when none does.
	 */
	public static boolean hasBulldogProcess(Context context)
	{
		ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
		for (int i=0;i<processes.size();i++) {
			if (processes.get(i).processName.startsWith("idv.aqua.bulldog"))
				return true;
		}
		return false;
	}

	public static ConcurrentLinkedQueue<Runnable> pendingTasks = new ConcurrentLinkedQueue<Runnable>();
	/**
	 * Drained by runPendingTasks; because the queue is concurrent, other threads can add runnables
	 * while it is being drained.
	 */
	public static ConcurrentLinkedQueue<Runnable> updateQueue = new ConcurrentLinkedQueue<Runnable>();
	
	/**
	 * Iterated on every runPendingTasks call while its lock is held, so code that changes this
	 * list should hold the same lock to avoid a ConcurrentModificationException.
	 */
	static ArrayList<Runnable> renderCallbacks = new ArrayList<Runnable>();
	static ArrayList<Runnable> pendingCallbacks = new ArrayList<Runnable>();
	static ArrayList<Runnable> resumeCallbacks = new ArrayList<Runnable>();

	/**
	 * Runs queued updates, then every render callback.
	 */
	public static void runPendingTasks()
	{
		
		// Polls until the queue is empty, so a task that enqueues another during this loop also
		// gets it run in the same call.
		while (true)
		{
			Runnable toRun = updateQueue.poll();
			if (toRun == null)
				break;
			toRun.run();
		}

		synchronized (renderCallbacks)
		{
			for (Runnable runnable : renderCallbacks)
				runnable.run();
		}
	}

	/**
	 * Returns true only for an existing regular file, so a directory with the same name counts as
	 * absent.
	 */
	@NativeUse
	public static boolean HaveCacheFile(String fileName)
	{
		final File file = new File(cacheDir, fileName);
		return file.exists() && file.isFile();
	}

	/**
	 * Creates or truncates the file and writes all of data. An existing entry that is a directory
	 * or is not writable is skipped silently, and write errors are only printed, so callers get no
	 * failure signal.
	 */
	@NativeUse
	public static void WriteCacheFile(String fileName, byte[] data)
	{
		final File file = new File(cacheDir, fileName);
		if (file.exists())
			if (!file.isFile() || !file.canWrite())
				return;
		try
		{
			final FileOutputStream out = new FileOutputStream(file);
			try
			{
				out.write(data);
			}
			finally
			{
				out.close();
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Returns the whole file content, or null when the file is missing, is not a regular file, is
	 * unreadable or a read throws. The buffer is sized from the file length at the moment of the
	 * read.
	 */
	@NativeUse
	public static byte[] ReadCacheFile(String fileName)
	{
		final File file = new File(cacheDir, fileName);
		if (!file.exists())
			return null;
		if (!file.isFile() || !file.canRead())
			return null;
		try
		{
			final FileInputStream in = new FileInputStream(file);
			try
			{
				byte[] data = new byte[(int)file.length()];
				in.read(data);
				return data;
			}
			finally
			{
				in.close();
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Deletes the file if it is present; the result of delete is ignored.
	 */
	@NativeUse
	public static void RemoveCacheFile(String fileName)
	{
		final File file = new File(cacheDir, fileName);
		if (file.exists())
			file.delete();
	}

	@NativeUse
	public static void SetMultiTouchEnabled(boolean enabled)
	{
		FatAppProcess.getInstance().touchInput.setTouchEnabled(enabled);
	}

	/**
	 * Needs startup to have created audioFocus first. Inside the posted runnable the flag is
	 * stored before requestFocusIfEnabled runs, so the helper sees the new audioFocused value.
	 */
	@NativeUse
	private static void requestAudioFocus(final boolean required)
	{
		audioFocus.post(new Runnable() {
			@Override
			public void run()
			{
				FatApp.audioFocused = required;
				FatApp.audioFocusHelper.requestFocusIfEnabled();				
			}	
		});
	}

	/**
	 * Returns a two-element array of host and port. From Honeycomb on, both come from the
	 * http.proxyHost and http.proxyPort system properties, and a missing or non-numeric port
	 * leaves element 1 null. Older releases read android.net.Proxy with the app context.
	 */
	@NativeUse
	private static Object[] getHTTPProxy()
	{
		final Object[] proxy = new Object[] {null, null};
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
		{
			proxy[0] = System.getProperty("http.proxyHost");
			final String p = System.getProperty("http.proxyPort");
			try {
				proxy[1] = Integer.valueOf(p);
			} catch (NumberFormatException e) {}
		}
		else
		{
			Context context = AppGlobals.context;
			proxy[0] = Proxy.getHost(context);
			proxy[1] = Proxy.getPort(context);
		}
		return proxy;
	}

	/**
	 * Maps the current locale to a language tag and folds Chinese and Portuguese variants. For
	 * example, zh_CN gives zh-Hans, zh_TW gives zh-Hant, pt_PT gives pt-PT, pt_BR gives pt, and
	 * en_US is returned unchanged.
	 */
	@NativeUse
	public static String getCurrentLanguage()
	{
		Resources resources = AppGlobals.context.getResources();
		Configuration configuration = resources.getConfiguration();
		Locale currentLocale = configuration.locale;
		String code = currentLocale.toString();

		// special cases that we've tweaked
		if (code.startsWith("zh"))
		{
			// This is the text after the two-letter prefix. A script tag is checked before the
			// region, and any Chinese locale without Hans, CN or SG falls back to zh-Hant.
			String bits = code.substring(2);
			if (bits.contains("Hans"))
				return "zh-Hans";
			if (bits.contains("Hant"))
				return "zh-Hant";
			if (bits.contains("CN") || bits.contains("SG"))
				return "zh-Hans";
			return "zh-Hant";
		}
		if (code.startsWith("pt"))
		{
			String bits = code.substring(2);
			if (bits.contains("PT"))
				return "pt-PT";
			return "pt";
		}
		return code;					
	}

	// Initialisation ...

	static Object initLock = new Object(); // lock to protect state
	static int initState = 0;	// 0=reset, 1=waiting for native, 2=ready
	
	/**
	 * Later calls return at once because AppGlobals.context is already set, and
	 * AppGlobals.activity must be set before the first call. The render queue gets the touch
	 * listener, the main queue runs at once and the native queue gets bindActivity.
	 * RunLevelManager then receives the native queue, the ready handshake and the teardown
	 * runnable.
	 */
	public static void startup(Runnable onStart, Runnable onQuit)
	{
		if (AppGlobals.context != null)
			return;
			
		final Activity activity = AppGlobals.activity;
		AppGlobals.context = activity.getApplicationContext();
		AppGlobals.handler = new Handler(Looper.getMainLooper());

		AppRegistration.register();

		FatApp.audioFocus = new AudioFocus();
		
		resourceAccess = new ResourceAccess(AppGlobals.context);

		final RunnableQueue onStartGUI = new RunnableQueue();
		final RunnableQueue onStartNativeThread = new RunnableQueue();
		final RunnableQueue onStartRenderThread = new RunnableQueue();
		
		onStartRenderThread.post(new Runnable()
		{	
			@Override
			public void run()
			{
				// Forwards pointer events and review answers to native code through Gateway; begin
				// and acceleration events are dropped.
				FatAppProcess.getInstance().touchInput.listener = new InputListener() {
					
					@Override
					public void onPointerEvent(double time, int deviceId, int eventType, float x, float y, float pressure,
							float size)
					{
						Gateway.inputTouchEvent(time, deviceId, eventType, x, y, pressure, size);
					}
					
					@Override
					public void onInputBegin()
					{
					}
					
					@Override
					public void onReviewAnswer(int answer)
					{
						Gateway.inputResponseToAskForReview(answer);
					}
					
					@Override
					public void onAcceleration(float x, float y, float z)
					{
					}
				};
			}
		});
		
		// create the callbacks that will be posted...
		GoogleServicesManager.instance.initialize(new RunnerSet(
				onStartGUI,		// main
				onStartNativeThread,	// worker
				onStartRenderThread	// render
			));

		// always start the main thread
		onStartGUI.run();
		// Binding is posted to the native-thread queue, so it does not run inline in startup.
		onStartNativeThread.post(new Runnable()
		{
			@Override
			public void run()
			{
				bindActivity(activity);
			}
		});

		RunLevelManager.start(
			onStartNativeThread,
			new Runnable()
			{
				@Override
				public void run()
				{
					// wait for waitForNativeReady() to signal, then mark ready
					synchronized (initLock)
					{
						// The loop guards against spurious wakeups and against waking before
						// waitForNativeReady has set state 1.
						while (initState != 1)
						{
							try
							{
								initLock.wait();
							}
							catch (InterruptedException e)
							{
								e.printStackTrace();
							}
						}
						// Moving to state 2 and notifying releases the thread blocked in
						// waitForNativeReady.
						initState = 2;
						initLock.notify();
					}
				}
			},
			new Runnable()
			{
				@Override
				public void run()
				{
					synchronized (initLock)
					{
						// Resetting to 0 makes the next cycle repeat the handshake; this happens
						// before native code is torn down.
						initState = 0;
					}
					Gateway.nativeActivityDestroy();
				}
			});
		RunLevelManager.postWhenLevelOne(onStartRenderThread);
	}

	/**
	 * Sets state 1, wakes the RunLevelManager callback, then blocks until that callback sets state
	 * 2. Interrupts are printed and the wait resumes. notify wakes only a single waiter, so one
	 * thread is expected on each side.
	 */
	public static void waitForNativeReady()
	{
		synchronized (initLock)
		{
			initState = 1;
			initLock.notify();
			while (initState != 2)
			{
				try
				{
					initLock.wait();
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Maps the storage permission check to 1 when granted, 0 when denied and -1 for any other
	 * result.
	 */
	@NativeUse
	public static int checkGalleryPermission()
	{
		final int result = ContextCompat.checkSelfPermission(
				AppGlobals.context,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (result == PackageManager.PERMISSION_GRANTED)
			return 1;
		if (result == PackageManager.PERMISSION_DENIED)
			return 0;
		return -1;
	}

	/**
	 * The bitmap is made on the calling thread, and the file work is posted to the main-thread
	 * handler. Names tried are fileName.png, then fileName02.png through fileName99.png, so with
	 * shot.png and shot02.png present, shot03.png is written. Once n reaches 100, nothing is
	 * saved.
	 */
	@NativeUse
	public static void saveScreenshot(final int[] pixels, final int width, final int height, final String fileName)
	{
		final Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
		AppGlobals.handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					File dir = new File(
							Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
							galleryFolder);
					// A failed mkdirs is caught by the isDirectory check below.
					dir.mkdirs();
					if (dir.isDirectory())
					{
						File file = new File(dir, fileName + ".png");
						int n = 1;
						while (file.exists())
						{
							n++;
							if (n == 100)
								break;
							file = new File(dir, fileName + String.format("%02d", n) + ".png");
						}
						if (n < 100)
						{
							OutputStream out = new FileOutputStream(file);
							boolean compressed;
							try
							{
								compressed = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
							}
							finally
							{
								out.close();
							}
							// A saved PNG is passed to the media scanner so it appears in the
							// gallery; if compress fails, the partial file is deleted.
							if (compressed)
								MediaScannerConnection.scanFile(AppGlobals.context, new String[]{file.toString()}, null, null);
							else
								file.delete();
						}
					}
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}				
			}
		});
	}
}
