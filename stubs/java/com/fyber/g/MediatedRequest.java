/*
 * Stand-in for the Fyber SDK (an ad mediation service that no registry serves): the members the
 * project calls, doing their work locally.
 */
package com.fyber.g;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fyber.SdkCore;
import com.fyber.mediation.Mediation;
import com.fyber.mediation.MediationAdapter;

import java.util.List;

/**
 * A request that the started adapters answer in turn: the first that has an ad gives the Intent
 * that shows it; when none has, the answer is no ad of the format.
 */
abstract class MediatedRequest {
    final e listener;
    private final com.fyber.ads.a format;

    MediatedRequest(e listener, com.fyber.ads.a format) {
        this.listener = listener;
        this.format = format;
    }

    /** Has the adapter look for an ad: it answers the listener with an Intent, or runs next. */
    abstract void ask(Context context, MediationAdapter adapter, Runnable next);

    /** What the request needs before the adapters are asked: nothing unless the format says. */
    void prepare(Runnable askAdapters) {
        askAdapters.run();
    }

    public void a(final Context context) {
        if (!SdkCore.getInstance().isStarted()) {
            new Handler(Looper.getMainLooper()).post(() -> listener.a(new f("The SDK has not been started")));
            return;
        }
        prepare(() -> ask(context, Mediation.getStartedAdapters(), 0));
    }

    private void ask(final Context context, final List<MediationAdapter> adapters, final int index) {
        if (index == adapters.size()) listener.a(format);
        else ask(context, adapters.get(index), () -> ask(context, adapters, index + 1));
    }
}
