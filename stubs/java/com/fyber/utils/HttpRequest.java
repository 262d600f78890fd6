/*
 * Stand-in for the Fyber SDK (an ad mediation service that no registry serves): the members the
 * project calls, doing their work locally.
 */
package com.fyber.utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * A GET of one URL; an answer other than 2xx fails the fetch.
 */
public final class HttpRequest {
    private final String url;
    private String content;

    private HttpRequest(String url) {
        this.url = url;
    }

    public static HttpRequest forUrl(String url) {
        return new HttpRequest(url);
    }

    public HttpRequest fetch() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            int status = connection.getResponseCode();
            if (status < 200 || status >= 300) throw new IOException("HTTP " + status + " from " + url);
            try (InputStream in = connection.getInputStream()) {
                content = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            return this;
        } finally {
            connection.disconnect();
        }
    }

    /** The body, as text. */
    public Object getContent() {
        return content;
    }
}
