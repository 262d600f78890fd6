package com.pelmevex.android;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Service connection that hands the bound IBinder from onServiceConnected over to the caller,
 * which retrieves it once using awaitBinder().
 */

final class ServiceBinder implements ServiceConnection {
    boolean connected = false;
    /**
     * Capacity one: a single binder is handed over per connection, and put blocks if a second
     * arrives before take.
     */
    private final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<IBinder>(1);

    @Override
    public void onServiceConnected(ComponentName className, IBinder binder) {
        try {
            binderQueue.put(binder);
        } catch (InterruptedException e) {
            /* Interrupted while queueing the binder; ignored. */
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {}

    /**
     * May be called only once per instance; a second call throws IllegalStateException. Blocks
     * until onServiceConnected delivers the binder.
     */
    public IBinder awaitBinder() throws InterruptedException {
        if(connected)
            throw new IllegalStateException();
        connected = true;
        return binderQueue.take();
    }
}
