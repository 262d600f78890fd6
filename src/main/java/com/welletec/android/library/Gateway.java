/*
 * Keeps the current MainActivity in an ActivityHandler and declares the native entry points that
 * Java code calls for input, main-thread and render-thread events, and for the native activity
 * lifecycle.
 */
package com.welletec.android.library;

public class Gateway
{
	public static Marker inputHandler = null;
	
	public static MainActivity getMainActivity()
	{
		return activityHolder.getActivity();
	}

	/**
	 * Created when the class loads, so setMainActivity, getMainActivity, runOnNativeThread and
	 * release all share one holder.
	 */
	private static ActivityHandler activityHolder = new ActivityHandler();
	
	public static void setMainActivity(MainActivity mainActivity)
	{
		activityHolder.setActivity(mainActivity);
	}

	/**
	 * Hands the runnable to the holder's postIfActive instead of running it here.
	 */
	public static void runOnNativeThread(Runnable runnable)
	{
		activityHolder.postIfActive(runnable);
	}

	public static void release()
	{
		activityHolder.clearActivity();
	}

	// Input
	public native static void inputTouchEvent(double timeStamp, int deviceId, int type, float x, float y, float realPressure, float generalPressure);
	public native static void inputBackButtonPress(double timeStamp);
	public native static void inputOptionsButtonPress(double timeStamp);
	/**
	 * The review dialog's answer, forwarded by the input listener in FatApp.
	 */
	public native static void inputResponseToAskForReview(int responseToAskForReview);
	public native static void inputLocalNotificationAction(String id, String text, boolean foreground);
	public native static void inputOnlineStatus(boolean onlineStatus, boolean onlineStatusChanged);
	public native static void inputMusicAllowed(boolean musicAllowed);
	
	// Main thread
	public native static void mainThreadOnInitialisation(final boolean resuming);
	public native static void mainThreadPauseResume(final boolean isPaused);
	static native void mainThreadUpdate();
	
	// Render thread
	public native static void onRenderSurfaceCreated();
	public native static void onRenderSurfaceChanged(int w, int h, int rotation);
	public native static boolean onRenderDrawFrame();
	
	// native activities
	public native static void nativeActivityCreate(final Class<?> javaClass, final Object javaObject);
	/**
	 * Called by the teardown runnable in FatApp.startup after initState has been reset to 0.
	 */
	public native static void nativeActivityDestroy();
}
