/*
 * Stand-in for the Fyber SDK (an ad mediation service that no registry serves): the members the
 * project calls, doing their work locally.
 */
package com.fyber.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * The service's URLs by name. None is known until it is set, as the app's settings do.
 */
public final class UrlProvider {
    private static final Map<String, String> urls = new HashMap<>();

    public static synchronized String getUrl(String name) {
        return urls.get(name);
    }

    public static synchronized void setUrl(String name, String url) {
        urls.put(name, url);
    }
}
