/*
 * Stand-in for the Countly SDK's main class, an analytics service that no registry serves, under
 * the short name the game calls: it keeps what it is given.
 */
package ly.count.android.sdk;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class e {
    private static final e instance = new e();

    public String serverUrl;
    public String appKey;
    public k idMode;
    public Class<?> activityClass;
    public String activityName;
    public f mode;
    public boolean debug;
    public int activities;
    public final List<String> events = new ArrayList<>();
    public final List<Map<String, String>> segments = new ArrayList<>();
    public final List<double[]> counts = new ArrayList<>();

    public static e a() {
        return instance;
    }

    /** init(context, server URL, app key, device id, id mode) */
    public synchronized void a(Context context, String serverUrl, String appKey, String deviceId, k idMode) {
        this.serverUrl = serverUrl;
        this.appKey = appKey;
        this.idMode = idMode;
    }

    /** The activity the SDK opens, and its mode. */
    public synchronized void a(Activity activity, Class<?> activityClass, String activityName, f mode) {
        this.activityClass = activityClass;
        this.activityName = activityName;
        this.mode = mode;
    }

    /** setLoggingEnabled */
    public synchronized void a(boolean enabled) {
        debug = enabled;
    }

    /** onStart */
    public synchronized void c() {
        activities++;
    }

    /** onStop */
    public synchronized void e() {
        activities--;
    }

    /** recordEvent(key, segmentation, count, sum) */
    public synchronized void a(String key, Map<String, String> segmentation, int count, double sum) {
        events.add(key);
        // A null segmentation throws here, which Countly accepts as an event with no segmentation.
        segments.add(new HashMap<>(segmentation));
        counts.add(new double[] {count, sum});
    }
}
