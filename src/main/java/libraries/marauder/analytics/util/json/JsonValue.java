package libraries.marauder.analytics.util.json;

/**
 * A JSON value; toString() is its JSON text.
 */
public interface JsonValue {
}
