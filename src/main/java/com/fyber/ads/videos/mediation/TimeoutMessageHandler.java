/*
 * Turns Handler messages into timeout calls on the held TimeoutListener, picking the onTimeout
 * overload by message code.
 */
package com.fyber.ads.videos.mediation;

import android.os.Handler;
import android.os.Message;

/**
 * A Message Handler that delegates
 * each timeout message to the timeout listener
 *
 */
final class TimeoutMessageHandler implements Handler.Callback {

    final TimeoutListener listener;

    TimeoutMessageHandler(TimeoutListener timeoutListener) {
        listener = timeoutListener;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        switch (msg.what) {
            // Code 1 reports TimeoutType.Timeout and code 2 reports TimeoutKind.Timeout; other
            // codes are ignored.
            case 1:
                listener.onTimeout(TimeoutType.Timeout);
                break;
            case 2:
                listener.onTimeout(TimeoutKind.Timeout);
                break;
            default:
                break;
        }
        // Returning true for every code marks each message as handled, so the Handler's own
        // handleMessage is skipped.
        return true;

    }
}
