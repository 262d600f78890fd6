/*
 * Stand-in for the PelmeVex ad server (an ad service): on 127.0.0.1 it serves the files of a
 * classpath folder. A POST to /manifest answers the manifest with its ETag, or 304 Not Modified
 * when the client already holds that ETag, and tells the client its address (MBX-ClientIp); any
 * other path answers its file, or 404, as does a path a test has taken away. "{base}" in a served
 * file becomes this server's address.
 */
package serverstandin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PelmeVexAdServer {
    /** "METHOD /path status" of each request, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    /** Paths answered 404 whatever the folder holds. */
    public final Set<String> gone = Collections.synchronizedSet(new HashSet<String>());
    private final HttpServer server;
    private final String folder;

    public PelmeVexAdServer(String folder, int port) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        exchange.getRequestBody().readAllBytes();
        byte[] body;
        try (InputStream in = gone.contains(path) ? null : PelmeVexAdServer.class.getResourceAsStream(folder + path)) {
            body = in == null ? null : new String(in.readAllBytes(), StandardCharsets.ISO_8859_1)
                    .replace("{base}", base()).getBytes(StandardCharsets.ISO_8859_1);
        }
        if (body == null) {
            reply(exchange, 404, null);
            return;
        }
        if (path.equals("/manifest")) {
            String etag = "\"" + Integer.toHexString(java.util.Arrays.hashCode(body)) + "\"";
            exchange.getResponseHeaders().set("ETag", etag);
            exchange.getResponseHeaders().set("MBX-ClientIp", exchange.getRemoteAddress().getAddress().getHostAddress());
            if (etag.equals(exchange.getRequestHeaders().getFirst("If-None-Match"))) {
                reply(exchange, 304, null);
                return;
            }
        }
        reply(exchange, 200, body);
    }

    private void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " " + status);
        exchange.sendResponseHeaders(status, body == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (body != null) out.write(body);
        }
    }
}
