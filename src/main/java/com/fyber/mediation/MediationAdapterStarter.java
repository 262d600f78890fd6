/*
 * Reads the mediation.json asset into one string and builds each adapter named by a key through
 * reflection, using its no-argument constructor. It turns that key's object into an options map
 * and keeps only the adapters whose start returns true. One try block covers the whole loop, so
 * the first read, parse or construction failure skips the adapters after it. The adapters started
 * before that failure are still returned.
 */
package com.fyber.mediation;

import android.app.Activity;

import com.fyber.utils.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/**
 * Creates the game's network adapters and starts them with their options, as the asset
 * mediation.json gives them: {"adapter class": {"option": value, ...}, ...}. Lists become String[].
 * The SDK calls it when it starts.
 */
public final class MediationAdapterStarter {
    public static List<MediationAdapter> startAdapters(Activity activity) {
        List<MediationAdapter> started = new ArrayList<>();
        try (InputStream in = activity.getAssets().open("mediation.json")) {
            // The "\\A" delimiter matches only at the start of input, so next() returns the whole
            // stream as a single token.
            JSONObject settings = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            for (Iterator<String> names = settings.keys(); names.hasNext(); ) {
                String name = names.next();
                // Each key must be a fully qualified class name with an accessible no-argument
                // constructor; otherwise a ReflectiveOperationException leaves the loop and is
                // logged below.
                MediationAdapter adapter = (MediationAdapter) Class.forName(name).getDeclaredConstructor().newInstance();
                if (adapter.start(activity, options(settings.getJSONObject(name)))) started.add(adapter);
            }
        } catch (IOException | JSONException | ReflectiveOperationException e) {
            Logger.error("MediationAdapterStarter", "Unable to start the adapters", e);
        }
        return started;
    }

    /**
     * Copies every key of one adapter's options object into the map. Each JSON array becomes a
     * String[] through getString, so numbers arrive as their text, e.g. [1, "a"] gives {"1", "a"}.
     * Any other value is kept as the JSON library returns it.
     */
    static Map<String, Object> options(JSONObject json) throws JSONException {
        Map<String, Object> options = new HashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = json.get(key);
            if (value instanceof JSONArray) {
                JSONArray list = (JSONArray) value;
                String[] items = new String[list.length()];
                for (int i = 0; i < items.length; i++) items[i] = list.getString(i);
                value = items;
            }
            options.put(key, value);
        }
        return options;
    }
}
