package libraries.marauder.analytics.util.json;

import java.util.ArrayList;
import java.util.List;

public final class JsonArray implements JsonValue {
    private final List<JsonValue> items = new ArrayList<>();

    public void add(JsonValue item) {
        items.add(item);
    }

    @Override
    public String toString() {
        StringBuilder json = new StringBuilder("[");
        for (JsonValue item : items) {
            if (json.length() > 1) json.append(',');
            json.append(item);
        }
        return json.append(']').toString();
    }
}
