package libraries.marauder.analytics.util.json;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A JSON object whose members keep the order they were put in.
 */
public final class JsonObject implements JsonValue {
    private final Map<JsonString, JsonValue> members = new LinkedHashMap<>();

    public void put(JsonString key, JsonValue value) {
        members.put(key, value);
    }

    public boolean isEmpty() {
        return members.isEmpty();
    }

    @Override
    public String toString() {
        StringBuilder json = new StringBuilder("{");
        for (Map.Entry<JsonString, JsonValue> member : members.entrySet()) {
            if (json.length() > 1) json.append(',');
            json.append(member.getKey()).append(':').append(member.getValue());
        }
        return json.append('}').toString();
    }
}
