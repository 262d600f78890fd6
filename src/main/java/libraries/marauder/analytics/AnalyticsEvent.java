package libraries.marauder.analytics;

import libraries.marauder.analytics.util.json.JsonObject;

/**
 * One event: its name, the module that logged it (may be null), extra values, and its time in
 * milliseconds since its session started.
 */
public class AnalyticsEvent {
    private final String name;
    private final String module;
    private final JsonObject extra;
    private long time;

    public AnalyticsEvent(String name, String module, JsonObject extra) {
        this.name = name;
        this.module = module;
        this.extra = extra != null ? extra : new JsonObject();
    }

    public String getName() {
        return name;
    }

    public String getModule() {
        return module;
    }

    public JsonObject getExtra() {
        return extra;
    }

    public long getTime() {
        return time;
    }

    void setTime(long time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return name;
    }
}
