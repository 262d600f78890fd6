/*
 * Intercepts URLs loaded in the ad's WebView and treats mbrix URLs as commands to the ad activity:
 * calendar events, camera, vibration, stacking the video and web layers, screen orientation,
 * script commands and closing. Arguments come from the URL itself, split on underscores. Every URL
 * except close returns true, so the WebView loads none of them itself, including URLs that match
 * no command; close returns false after the activity has been told to finish.
 */
package com.pelmevex.android.service;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelmevex.android.service.delivery.MbLog;
import com.pelmevex.android.service.delivery.UserProfile;
import com.pelmevex.android.service.script.ScriptManager;

class AdWebViewClient extends WebViewClient {
    final AdViewActivity adViewActivity;

    AdWebViewClient(final AdViewActivity adViewActivity) {
        this.adViewActivity = adViewActivity;
    }

    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        boolean handled = true;

        if (url.startsWith("mbrix://calendar_"))
            this.adViewActivity.addCalendarEvent(Long.parseLong(url.split("_")[1]), Long.parseLong(url.split("_")[2]), url.split("_")[3], url.split("_")[4], url.split("_")[5]);
        else if (url.equals("mbrix://camera"))
        {
            this.adViewActivity.openCamera();
        }else if (url.startsWith("mbrix://vibrate_"))
        {
            this.adViewActivity.vibrate(Long.parseLong(url.split("_")[1]));
        }
        else if (url.startsWith("mbrix://videotop"))
        {
            Log.d("AdViewActivity", "VideoStop");
            // Puts the video container above the web view and clears its background so it shows
            // through.
            if (this.adViewActivity.videoContainer != null)
            {
                this.adViewActivity.videoContainer.bringToFront();
                if (this.adViewActivity.videoContainer != null)
                    this.adViewActivity.videoContainer.setBackgroundColor(Color.TRANSPARENT);
                // Before KitKat, bringToFront does not refresh the parent by itself, so the root
                // layout is asked to lay out and redraw.
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT)
                {
                    this.adViewActivity.rootLayout.requestLayout();
                    this.adViewActivity.rootLayout.invalidate();
                }
            }
        }else if (url.startsWith("mbrix://webviewtop"))
        {
            // Reverse of the video case: the web view goes on top and the container turns black
            // behind it.
            if (view != null)
            {
                view.bringToFront();
                if (this.adViewActivity.videoContainer != null)
                    this.adViewActivity.videoContainer.setBackgroundColor(Color.BLACK);
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT)
                {
                    this.adViewActivity.rootLayout.requestLayout();
                    this.adViewActivity.rootLayout.invalidate();
                }
            }
        }
        else if (url.equals("mbrix://landscape"))
        {
            // Sensor landscape lets the screen turn between both landscape directions while
            // keeping landscape.
            MbLog.logDebug("mbrix-url-calls","setLandscape orientation");

            this.adViewActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        else if (url.equals("mbrix://portrait"))
        {
            this.adViewActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        else if (url.equals("mbrix://sensor"))
        {
            this.adViewActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        }
        else if (url.startsWith("mbrix://command"))
        {
            String str = url.replace("mbrix://command?cmd=", "");
            ScriptManager.getInstance().executeCommand(str);
        }
        else if (url.equals("mbrix://close"))
        {
            Log.d("AdViewActivity", "AdViewCloseEvent");
            // Close order: mark closed, notify the ad, stop any video, clean up, record the ad in
            // the user profile and post if needed, then finish.
            this.adViewActivity.closed = true;
            this.adViewActivity.currentAd.notifyClose();
            if (this.adViewActivity.videoView != null)
                this.adViewActivity.videoView.stopPlayback();
            this.adViewActivity.cleanUp();
            UserProfile userProfile = new UserProfile(this.adViewActivity);
            // The record is keyed by the current ad's unit, order id, secondary line item id and
            // creative id override.
            userProfile.addAdRecord(this.adViewActivity.currentAd.getAdUnit(), this.adViewActivity.currentAd.getOrderId(), this.adViewActivity.currentAd.getSecondaryLineItemId(), this.adViewActivity.currentAd.getCreativeIdOverride());
            userProfile.postIfNeeded();
            MbLog.logAdView("finish: closed properly");
            this.adViewActivity.finish();
            // Returning false is the one case where the WebView goes on to handle the URL itself.
            handled = false;
        }

        return handled;
    }

}
