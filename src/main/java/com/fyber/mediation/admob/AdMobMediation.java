package com.fyber.mediation.admob;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.fyber.ads.videos.mediation.TimeoutListener;
import com.fyber.mediation.MediationAdapter;
import com.fyber.mediation.admob.AdMobAdapter;
import com.fyber.utils.Logger;
import com.fyber.utils.StringUtils;

import java.util.Map;
import java.util.Set;

/**
 * This is the main entry point used by mediation when starting the adapter.<br>
 * 
 * This adapter has 2 main components:<br>
 * - {@link #start(Activity, Map)} - create the AdMob Interstitial adapter<br>
 * - {@link #getInterstitial()} - retrieve Interstitial implementation based on
 * Admob engine<br>
 * 
 */
public class AdMobMediation extends MediationAdapter {

	public final static String TAG = AdMobMediation.class.getSimpleName();
	
	/**
	 * Built on the main thread after start returns, so it is null until then.
	 */
	AdMobAdapter adMobAdapter;
	private Map<String, Object> options;
	
	private final Handler handler = new Handler(Looper.getMainLooper());
	
	@Override
	public TimeoutListener<? extends MediationAdapter> getRewardedVideoAdapter() {
		return null;
	}

	
	/**
	 * Start the AdMob plugin.
	 * 
	 * @param activity
	 *            main activity of an application
	 * @param options 
	 * This parameter is a {@link Map} object containing the adapter's
     * configuration. <br>
     *  <br>
     * <b>This adapter expects the following options:</b><br>
     * <b>ad.unit.id</b> - AdMob Ad Unit ID
	 * @return <code>true<code> if adapter started successfully,
	 *         <code>false</code> otherwise.
	 */
	@Override
	public boolean start(final Activity activity, Map<String, Object> options) {
          
		this.options = options;
		
		Logger.debug(TAG, "Starting AdMob mediation adapter...");

		boolean started = true;
		
		String cocktailId = getConfiguration(options, "ad.unit.id", String.class);
		
		// Only the ad unit id is checked here; the whole options map is handed to the adapter.
		if (StringUtils.isNotEmpty(cocktailId)) {
			// Start AdMob from the UI thread
			handler.post(new Runnable() {
				@Override
				public void run() {
					adMobAdapter = new AdMobAdapter(AdMobMediation.this, activity.getApplicationContext(), options);
				}
			});
		} else {
			Logger.info(TAG, "Ad Unit ID is missing. Adapter won't start.");
			// True was returned for a queued start, not for a finished one; false only when the ad
			// unit id is missing or empty.
			started = false;
		}

		return started;
	}

	@Override
	public String getName() {
		return "AdMob";
	}

	@Override
	public String getVersion() {
		return "7.8.0-r1";
	}
 
    @Override
    protected Set<?> getPages() {
        return null;
    }

	/**
	 * Returns the Interstitial adapter for this integration, or null until it
	 * has been created on the UI thread.
	 * 
	 * @return the {@link AdMobAdapter} instance
	 */
	@Override
	public AdMobAdapter getInterstitialAdapter() {
		return adMobAdapter;
	}

}
