/*
 * Coalesces repeated schedule calls into one post to AppGlobals.handler; run clears the flag
 * before onRun, so scheduling again during onRun posts again.
 */
package com.welletec.android.library;

import com.welletec.android.trunk.AppGlobals;

import java.util.concurrent.atomic.AtomicBoolean;

abstract class DeferredTask implements Runnable {
    private AtomicBoolean scheduled = new AtomicBoolean();

    @Override
    public void run() {
        scheduled.set(false);
        onRun();
    }
    abstract public void onRun();

    public void schedule() {
        if (scheduled.compareAndSet(false, true)) AppGlobals.handler.post(this);
    }
}
