/*
 * Stand-in for the Android support library's LocalBroadcastManager, which Maven Central does not
 * serve: broadcasts within the process, delivered on the main thread to the receivers whose
 * filters match.
 */
package android.support.v4.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class LocalBroadcastManager {
    private static LocalBroadcastManager instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Object[]> registrations = new ArrayList<>();

    private LocalBroadcastManager(Context context) {
        this.context = context;
    }

    public static synchronized LocalBroadcastManager getInstance(Context context) {
        if (instance == null) instance = new LocalBroadcastManager(context.getApplicationContext());
        return instance;
    }

    public synchronized void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        registrations.add(new Object[] {receiver, filter});
    }

    public synchronized void unregisterReceiver(BroadcastReceiver receiver) {
        registrations.removeIf(registration -> registration[0] == receiver);
    }

    /** Queues the intent for the receivers that match it now; true when there is one. */
    public synchronized boolean sendBroadcast(final Intent intent) {
        final List<BroadcastReceiver> receivers = new ArrayList<>();
        for (Object[] registration : registrations) {
            IntentFilter filter = (IntentFilter) registration[1];
            if (filter.match(intent.getAction(), intent.resolveTypeIfNeeded(context.getContentResolver()),
                    intent.getScheme(), intent.getData(), intent.getCategories(), "LocalBroadcastManager") >= 0) {
                receivers.add((BroadcastReceiver) registration[0]);
            }
        }
        if (receivers.isEmpty()) return false;
        // Receivers unregistered after the send still get this intent, unlike the support library,
        // which skips them at delivery.
        handler.post(() -> {
            for (BroadcastReceiver receiver : receivers) receiver.onReceive(context, intent);
        });
        return true;
    }
}
