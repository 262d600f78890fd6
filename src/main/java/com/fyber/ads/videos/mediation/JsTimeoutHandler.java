/*
 * Logs and reports the string "false" to the held MediationJsInterface when a Handler delivers a
 * message with code 5689; other codes do nothing.
 */
package com.fyber.ads.videos.mediation;

import android.os.Handler;
import android.os.Message;

import com.fyber.utils.Logger;

/**
 * A basic JS Timeout handler
 *
 */
final class JsTimeoutHandler implements Handler.Callback {
    final MediationJsInterface jsInterface;
    JsTimeoutHandler(final MediationJsInterface mjsi) {
        jsInterface = mjsi;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 5689:
                Logger.debug("RewardedVideoMediationJSInterface",
                        "Timeout reached, returning \"false\" as default");
                jsInterface.onResult("false");
                break;
            default:
                break;
        }
        // Returning false lets the owning Handler also run its own handleMessage for the same
        // message.
        return false;
    }
}
