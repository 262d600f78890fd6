package com.pelmevex.android.service;

import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelmevex.android.service.delivery.MbLog;
import com.pelmevex.android.service.delivery.UserProfile;
import com.pelmevex.android.service.script.ScriptManager;

class AdWebViewClient extends WebViewClient {
    final AdViewActivity adViewActivity;

    AdWebViewClient(final AdViewActivity paramAdViewActivity) {
        this.adViewActivity = paramAdViewActivity;
    }

    public boolean shouldOverrideUrlLoading(WebView paramWebView, String paramString)
    {
        boolean bool = true;

        if (paramString.startsWith("mbrix://calendar_"))
            this.adViewActivity.addCalendarEvent(Long.valueOf(paramString.split("_")[1]).longValue(), Long.valueOf(paramString.split("_")[2]).longValue(), paramString.split("_")[3], paramString.split("_")[4], paramString.split("_")[5]);
        else if (paramString.equals("mbrix://camera"))
        {
            this.adViewActivity.openCamera();
        }else if (paramString.startsWith("mbrix://vibrate_"))
        {
            this.adViewActivity.vibrate(Long.valueOf(paramString.split("_")[1]).longValue());
        }
        else if (paramString.startsWith("mbrix://videotop"))
        {
            Log.d("AdViewActivity", "VideoStop");
            if (this.adViewActivity.videoContainer != null)
            {
                this.adViewActivity.videoContainer.bringToFront();
                if (this.adViewActivity.videoContainer != null)
                    this.adViewActivity.videoContainer.setBackgroundColor(0);
                if (android.os.Build.VERSION.SDK_INT < 19)
                {
                    this.adViewActivity.rootLayout.requestLayout();
                    this.adViewActivity.rootLayout.invalidate();
                }
            }
        }else if (paramString.startsWith("mbrix://webviewtop"))
        {
            if (paramWebView != null)
            {
                paramWebView.bringToFront();
                if (this.adViewActivity.videoContainer != null)
                    this.adViewActivity.videoContainer.setBackgroundColor(-16777216);
                if (android.os.Build.VERSION.SDK_INT < 19)
                {
                    this.adViewActivity.rootLayout.requestLayout();
                    this.adViewActivity.rootLayout.invalidate();
                }
            }
        }
        else if (paramString.equals("mbrix://landscape"))
        {
            MbLog.logDebug("mbrix-url-calls","setLandscape orientation");

            this.adViewActivity.setRequestedOrientation(6);
        }
        else if (paramString.equals("mbrix://portrait"))
        {
            this.adViewActivity.setRequestedOrientation(7);
        }
        else if (paramString.equals("mbrix://sensor"))
        {
            this.adViewActivity.setRequestedOrientation(10);
        }
        else if (paramString.startsWith("mbrix://command"))
        {
            String str = paramString.replace("mbrix://command?cmd=", "");
            ScriptManager.getInstance().executeCommand(str);
        }
        else if (paramString.equals("mbrix://close"))
        {
            Log.d("AdViewActivity", "AdViewCloseEvent");
            this.adViewActivity.closed = true;
            this.adViewActivity.currentAd.notifyClose();
            if (this.adViewActivity.videoView != null)
                this.adViewActivity.videoView.stopPlayback();
            this.adViewActivity.cleanUp();
            UserProfile localUserProfile = new UserProfile(this.adViewActivity);
            localUserProfile.addAdRecord(this.adViewActivity.currentAd.getAdUnit(), this.adViewActivity.currentAd.getOrderId(), this.adViewActivity.currentAd.getSecondaryLineItemId(), this.adViewActivity.currentAd.getCreativeIdOverride());
            localUserProfile.postIfNeeded();
            MbLog.logAdView("finish: closed properly");
            this.adViewActivity.finish();
            bool = false;
        }

        return bool;
    }

}
