package com.pelmevex.android.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.CalendarContract;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.liverail.library.e.d;
import com.liverail.library.e.e;
import com.pelmevex.android.service.delivery.MbLog;
import com.pelmevex.android.service.script.ScriptManager;
import com.pelmevex.android.workflow.Ad;
import com.pelmevex.android.workflow.LiveRailAd;

/**
 * Shows an ad full screen: the ad's html in a web view whose page drives it through mbrix:// links
 * and the script bridge, over a video container that holds the video view, or the LiveRail view
 * of a LiveRail ad. Extras: adunit, url, socialrewards and AdType.
 */
public class AdViewActivity extends Activity {
	FrameLayout rootLayout;
	FrameLayout videoContainer;
	VideoView videoView;
	WebView webView;
	Ad currentAd;
	boolean closed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This replaces the main thread's handler for the whole process, not only while this
		// activity runs.
		Thread.currentThread().setUncaughtExceptionHandler(new CrashHandler(this, this));

		currentAd = PelmeVexService.findAd(getIntent().getStringExtra("adunit"));
		// An unknown or missing adunit ends the activity at once. Nothing below is set up, so
		// close and cleanUp must not be reached.
		if (currentAd == null) {
			MbLog.logAdView("no ad for unit " + getIntent().getStringExtra("adunit"));
			finish();
			return;
		}
		rootLayout = new FrameLayout(this);
		videoContainer = new FrameLayout(this);
		videoView = new VideoView(this);
		videoContainer.addView(videoView);
		rootLayout.addView(videoContainer);
		if ("LiveRail".equals(getIntent().getStringExtra("AdType"))) {
			LiveRailAd ad = (LiveRailAd) currentAd;
			// A view can have only one parent, and addView throws otherwise. The LiveRail view is
			// therefore detached from any earlier container first.
			if (ad.adView.getParent() != null) ((ViewGroup) ad.adView.getParent()).removeView(ad.adView);
			videoContainer.addView(ad.adView);
			// A LiveRail ad counts as played only when its video completes, and the activity then
			// closes itself.
			ad.adView.a("AdVideoComplete", new e() {
				public void a(d event) {
					currentAd.setPlayed(true);
					close();
				}
			});
		} else {
			webView = new WebView(this);
			webView.setWebViewClient(new AdWebViewClient(this));
			ScriptManager.getInstance().attachWebView(webView);
			// getType() answers the ad's html: its page, with its assets as local files.
			webView.loadDataWithBaseURL("file:///", currentAd.getType(), "text/html", "utf-8", null);
			rootLayout.addView(webView);
			// A page ad counts as played as soon as its page starts loading.
			currentAd.setPlayed(true);
		}
		setContentView(rootLayout);
	}

	/** Closes the ad as the page's close does, for an ad with no page. */
	void close() {
		closed = true;
		currentAd.notifyClose();
		cleanUp();
		finish();
	}

	/** The ad is done: the app hears of it, now or when it listens again. */
	void cleanUp() {
		if (webView != null) webView.stopLoading();
		PelmeVexService.onAdClosed(getApplicationContext(), currentAd);
	}

	/**
	 * Opens the calendar's insert screen prefilled; begin and end are epoch milliseconds. Nothing
	 * is saved unless the user saves it.
	 */
	void addCalendarEvent(long begin, long end, String title, String description, String location) {
		startActivity(new Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI)
				.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, begin)
				.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, end)
				.putExtra(CalendarContract.Events.TITLE, title)
				.putExtra(CalendarContract.Events.DESCRIPTION, description)
				.putExtra(CalendarContract.Events.EVENT_LOCATION, location));
	}

	void openCamera() {
		// Started without a result request or output uri, so no photo comes back to this activity.
		startActivity(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
	}

	/**
	 * Needs the VIBRATE permission.
	 */
	void vibrate(long millis) {
		((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(millis);
	}
}
