package com.fyber.mediation.pelmevex.rv;

import android.app.Activity;
import android.os.Bundle;

import com.fyber.mediation.pelmevex.helpers.PelmeVexServiceHolder;
import com.pelmevex.android.ads.AdApiImpl;

/**
 * Hosts the PelmeVex video: plays it on the first resume and finishes once it has been shown.
 */
public class PelmeVexVideoHelperActivity extends Activity {

	private PelmeVexVideoAdapter videoAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Requires setPelmeVex to have been called with an adapter that has a video adapter
		// before this activity starts.
		videoAdapter = PelmeVexServiceHolder.getInstance().getPelmeVex().getVideoAdapter();
	}

	@Override
	protected void onResume() {
		AdApiImpl.getInstance().start(getApplicationContext());
		super.onResume();
		// Once a video was started, the next resume means the user has come back from it, so the
		// activity closes.
		if (videoAdapter.isPlaying()) {
			finish();
		} else {
			// The first resume starts the ad, and playVideo sets the playing flag checked above.
			videoAdapter.playVideo(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
}
