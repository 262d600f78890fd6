/*
 * Stand-in for Fyber's ad server (an ad service): on 127.0.0.1 it answers a request for
 * interstitials with the ads it has been given, as {"ads": [...]}, and keeps each request's query.
 */
package serverstandin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FyberAdServer {
    /** The ads to answer, each a JSON object with its provider_type and ad_id. */
    public final List<String> ads = Collections.synchronizedList(new ArrayList<String>());
    /** The query of each request, in order. */
    public final List<String> queries = Collections.synchronizedList(new ArrayList<String>());
    private final HttpServer server;

    public FyberAdServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/interstitial", exchange -> {
            queries.add(exchange.getRequestURI().getRawQuery());
            byte[] body;
            synchronized (ads) {
                body = ("{\"ads\":[" + String.join(",", ads) + "]}").getBytes(StandardCharsets.UTF_8);
            }
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }
}
