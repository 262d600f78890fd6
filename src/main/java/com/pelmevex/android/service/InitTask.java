/*
 * Resolves the device advertising id off the main thread and stores it, with the limit-tracking
 * flag and a source code, in static fields of PelmeVexService; then, on the main thread, it sends
 * an init metric, runs activation and starts the manifest manager. The source is 1 when
 * PlatformInfo reports support, 2 when the advertising id provider returns a usable id, and 3 when
 * falling back to the Android id. Manifest init is retried once after three seconds if it throws.
 */
package com.pelmevex.android.service;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.pelmevex.android.AdUnitInfo;
import com.pelmevex.android.AdvertisingIdProvider;
import com.pelmevex.android.PlatformInfo;
import com.pelmevex.android.service.delivery.ActivationTracker;
import com.pelmevex.android.service.delivery.MbLog;
import com.pelmevex.android.service.delivery.MetricsTracker;

class InitTask extends AsyncTask<Void, Void, Void> {
	final PelmeVexService service;
	
	InitTask(final PelmeVexService service) {
		this.service = service;
	}

	protected void onPreExecute() {
		super.onPreExecute();
	};

	
	@Override
	protected Void doInBackground(Void... parameters) {
		try {
			PlatformInfo platformInfo = new PlatformInfo();
			if (!platformInfo.isSupported(service.getApplicationContext())) {
				// up to three tries with the advertising id provider, then the android id
				for (int i = 0; i < 3; i++) {
					AdUnitInfo info = AdvertisingIdProvider
							.getAdUnitInfo(service.getApplicationContext());
					// Every unusable try still overwrites both static fields, which the Android id
					// fallback below then replaces.
					PelmeVexService.advertisingId = info.getAdvertisingId();
					PelmeVexService.limitAdTracking = info.getLimitAdTracking();
					if (PelmeVexService.advertisingId != null
							&& !PelmeVexService.advertisingId.equals("null")) {
						PelmeVexService.advertisingIdSource = 2;
						return null;
					}
				}
				// After three unusable tries the Android id is used, with tracking reported as not
				// limited.
				PelmeVexService.advertisingId = Settings.Secure.getString(
						service.getContentResolver(), Settings.Secure.ANDROID_ID);
				PelmeVexService.limitAdTracking = false;
				PelmeVexService.advertisingIdSource = 3;
			} else {
				PelmeVexService.advertisingId = platformInfo.getAdvertisingId();
				PelmeVexService.limitAdTracking = platformInfo.getLimitAdTracking();
				PelmeVexService.advertisingIdSource = 1;
			}
		} catch (Exception ex) {
			// use android id
			PelmeVexService.advertisingId = Settings.Secure.getString(
					service.getContentResolver(),
					Settings.Secure.ANDROID_ID);
			// Any exception, from PlatformInfo or the provider, also lands on the Android id with
			// source 3.
			PelmeVexService.limitAdTracking = false;
			PelmeVexService.advertisingIdSource = 3;
		}

		return null;
	}

	
	@Override
	protected void onPostExecute(Void result) {
		initManifest(result);
	}

	/**
	 * Runs on the main thread from onPostExecute, after the advertising id fields are set; the
	 * Void argument is always null.
	 */
	protected void initManifest(Void v) {
		MetricsTracker.dispatch(MetricsTracker.track("OnInit"));
		new ActivationTracker().activate();
		try {
			service.initManifestManager(PelmeVexService.appId,
					PelmeVexService.baseUrl);
		} catch (final Exception ex) {
			// failed: retry one more time in three seconds, without holding up the main thread
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					// The retry runs on the main looper 3000 ms later; if it throws too, the error
					// is only logged and no further attempt is made.
					try {
						service.initManifestManager(PelmeVexService.appId,
								PelmeVexService.baseUrl);
					} catch (Exception ex1) {
						MbLog.logServiceError("initManifestManager failed", ex);
					}
				}
			}, 3000);
		}
	}
}
