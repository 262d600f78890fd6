/*
 * Hosts the game surface as a screen and keeps rendering, music, the audio-failure dialog and the
 * Gateway main-thread flag consistent with three inputs: whether the screen is shown, whether the
 * window has focus, and the shared FatApp state flags. Each lifecycle callback updates its own
 * input field and then calls refreshState. refreshState compares those inputs with the
 * musicStarted, audioDialogShown, rendering and mainThreadPaused flags and performs only the
 * transitions that differ. The audio-focus listener added in onCreate reruns refreshState when
 * audio state changes, so music can start after the screen is already shown. createView must run
 * before onShow, because it creates the sensor manager, battery warning and surface that the later
 * callbacks use.
 */
package com.welletec.android.library.gameview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welletec.android.framework.ClassNames;
import com.welletec.android.framework.FatAppProcess;
import com.welletec.android.library.AudioResourceDialog;
import com.welletec.android.library.FatApp;
import com.welletec.android.library.Gateway;
import com.welletec.android.library.LowBatteryWarning;
import com.welletec.android.library.MainActivity;
import com.welletec.android.library.Updatable;
import com.welletec.android.library.view.GameSurfaceView;
import com.welletec.android.library.view.Screen;

/**
 * Screen that owns the game surface and keeps rendering, music, dialog sound and the main-thread
 * pause flag in step with visibility, window focus and audio readiness.
 */
public class GameViewController extends Screen implements Updatable {

	/**
	 * Static, so the value set from FatApp.isDebug in createView is shared by every instance;
	 * until createView runs, logging stays off.
	 */
	private static boolean debugLogging = false;
	private SensorManager sensorManager;

	private GameSurfaceView surfaceView;

	private Runnable renderTask;
	private LowBatteryWarning lowBatteryWarning;

	private boolean musicStarted;
	private boolean audioDialogShown;
	private boolean rendering;
	private boolean resumed;
	private boolean hasWindowFocus;

	/**
	 * True after refreshState last called Gateway.mainThreadPauseResume(true), and false after it
	 * last called it with false; refresh and refreshState read it to decide which call is due.
	 */
	private boolean mainThreadPaused;

	public GameViewController(MainActivity activity) {
		super(activity);
	}
	
	protected String getLogTag() {
		return ClassNames.stripHashCode(this);
	}
	
	@SuppressLint("NewApi")
	@Override
	public View createView(LayoutInflater inflater, ViewGroup container) {
		debugLogging = FatApp.isDebug;
		if(debugLogging) Log.i("GameViewController", getLogTag() + " onCreateView");
		
		Context context = container.getContext();
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		// The warning receives this controller as its Updatable target, whose refresh method is
		// defined below.
		lowBatteryWarning = new LowBatteryWarning(context, this);
		
		surfaceView = new GameSurfaceView(context);

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			surfaceView.setPreserveEGLContextOnPause(true);
		}
		
		// The surface starts paused, matching the rendering flag's initial false; refreshState
		// resumes it only once the screen is shown and the window has focus.
		surfaceView.onPause();
		
		return surfaceView;
	}

	@Override
	public void refresh() {
		if(debugLogging) Log.i("GameViewController", getLogTag() + " onLowBatteryWarning");
		// The false-then-true pair is sent only while the flag is set, so the last call made is
		// still true and the flag stays accurate.
		if(mainThreadPaused) {
			Gateway.mainThreadPauseResume(false);
			Gateway.mainThreadPauseResume(true);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		if(debugLogging) Log.i("GameViewController", getLogTag() + " onCreate");
		// Kept in a field so that onDestroy removes the same instance that was registered.
		renderTask = new Runnable() {
			@Override
			public void run() {
				refreshState();
			}
		};
		FatApp.audioFocus.addStateListener(renderTask);
	}
	
	
	@Override
	public void onDestroy() {
		if(debugLogging) Log.i("GameViewController", getLogTag() + " onDestroy");
		
		FatApp.audioFocus.removeStateListener(renderTask);

		if(rendering) {
			surfaceView.onPause();
			rendering = false;
		}
	}
	
	@Override
	public void onResume() {
		if(debugLogging) Log.i("GameViewController", getLogTag() + " onRestart");
	}
	
	@Override
	public void onStart() {
		if(debugLogging) Log.i("GameViewController", getLogTag() + " onStart");
	}

	@Override
	public void onStop() {
		if(debugLogging) Log.i("GameViewController", getLogTag() + " onStop");
	}
	

	@Override
	public void onShow() {
		if(debugLogging) Log.i("GameViewController", getLogTag() + " onResume");
		FatApp.soundSystem.show();
		
		// Accelerometer events go to the shared touch input at game rate while shown; onHide
		// unregisters that same listener.
		Sensor defaultSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		sensorManager.registerListener(FatAppProcess.getInstance().touchInput, defaultSensor, SensorManager.SENSOR_DELAY_GAME);
		
		lowBatteryWarning.register();
		
		// resumed must be set before refreshState runs, because refreshState reads it to choose
		// between the shown and hidden branches.
		resumed = true;
		refreshState();
	}
	
	@Override
	public void onHide() {
		if(debugLogging) Log.i("GameViewController", getLogTag() + " onPause");
		FatApp.soundSystem.hide();
		
		lowBatteryWarning.unregister();
		
		sensorManager.unregisterListener(FatAppProcess.getInstance().touchInput);

		resumed = false;
		refreshState();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if(debugLogging) Log.i("GameViewController", getLogTag() + " onWindowFocusChanged:" + hasFocus);
		this.hasWindowFocus = hasFocus;
		refreshState();
	}

	void refreshState() {
		if(resumed) {
			// Music waits until the first frame is drawn and the sound system reports ready, and
			// fires once per shown period; the audio dialog waits for an audio failure.
			if(!musicStarted && FatApp.stateFlags.firstFrameDrawn && FatApp.stateFlags.audioReady) {
				activity.dispatchPendingNotification();
				FatApp.soundSystem.onForeground();
				musicStarted = true;
			}
			if(!audioDialogShown && FatApp.stateFlags.audioFailed) {
				AudioResourceDialog.show();
				audioDialogShown = true;
			}
			// Rendering resumes only with window focus; if the screen is shown without focus, a
			// later onWindowFocusChanged(true) completes the resume.
			if(!rendering && hasWindowFocus) {
				if(debugLogging) Log.i("GameViewController", getLogTag() + " render resume");
				surfaceView.onResume();
				rendering = true;
			}
		} 
		else { // paused
			// pause rendering first,then music
			if(rendering) {
				if(debugLogging) Log.i("GameViewController", getLogTag() + " pause render");
				surfaceView.onPause();
				// Clearing firstFrameDrawn and audioDialogShown means the next show waits for a drawn
				// frame again and shows the audio dialog again.
				FatApp.stateFlags.firstFrameDrawn = false;
				rendering = false;
				audioDialogShown = false;
			}

			// Stopping music also clears the pending notification that was dispatched when the
			// music started, and resets musicStarted so the next show can start it again.
			if(musicStarted) {
				activity.clearPendingNotification();
				FatApp.soundSystem.onBackground();
				musicStarted = false;
			}
		}

		// Example: shown and rendering, then focus is lost. The shown branch leaves rendering
		// true, isActive becomes false, and the false call is sent, clearing the flag. Regaining
		// focus makes isActive true, and the true call is sent again.
		boolean isActive = rendering && hasWindowFocus;
		if(mainThreadPaused) {
			if(!isActive) {
				Gateway.mainThreadPauseResume(false);
				mainThreadPaused = false;
			}
		} else {
			if(!mainThreadPaused && isActive) {
				Gateway.mainThreadPauseResume(true);
				mainThreadPaused = true;
			}
		}
	}

}
