/*
 * Turns an analytics event into a JSON object holding its name and its time as a string in
 * seconds, adding module only when it is non-null and extra only when it has entries.
 */
package libraries.marauder.analytics;

import libraries.marauder.analytics.util.json.JsonObject;
import libraries.marauder.analytics.util.json.JsonString;

class EventJsonMapper {
    public static JsonObject convert(AnalyticsEvent analyticsEvent) {
        JsonObject json = new JsonObject();
        json.put(new JsonString("name"), new JsonString(analyticsEvent.getName()));
        // Example: an event time of 1500 ms is stored as the string 1.500.
        json.put(new JsonString("time"), new JsonString(AnalyticsUtils.formatTime(analyticsEvent.getTime())));
        if (analyticsEvent.getModule() != null) {
            json.put(new JsonString("module"), new JsonString(analyticsEvent.getModule()));
        }
        JsonObject extra = analyticsEvent.getExtra();
        if (!extra.isEmpty()) {
            json.put(new JsonString("extra"), extra);
        }
        return json;
    }
}
