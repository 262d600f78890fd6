package libraries.marauder.analytics;

import libraries.marauder.analytics.util.json.JsonArray;
import libraries.marauder.analytics.util.json.JsonObject;
import libraries.marauder.analytics.util.json.JsonString;

/**
 * A batch as JSON: {"session", "sequence", "start", "timestamp", "events": [...]}, times in
 * seconds.
 */
class JsonSerializer {
    static JsonObject serialize(Session session) {
        JsonObject json = new JsonObject();
        json.put(new JsonString("session"), new JsonString(session.getId().toString()));
        json.put(new JsonString("sequence"), new JsonString(Integer.toString(session.getSequence())));
        json.put(new JsonString("start"), new JsonString(AnalyticsUtils.formatTime(session.getStartTime())));
        json.put(new JsonString("timestamp"), new JsonString(AnalyticsUtils.formatTime(session.getTimestamp())));
        JsonArray events = new JsonArray();
        for (AnalyticsEvent event : session.getEvents()) {
            events.add(EventJsonMapper.convert(event));
        }
        json.put(new JsonString("events"), events);
        return json;
    }
}
