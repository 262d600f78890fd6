/*
 * Stand-in for the PelmeVex ad server (an ad service) and the hosts the SDK names: on 127.0.0.1 it
 * serves the files of a classpath folder. A POST to /manifest answers the manifest with its ETag,
 * or 304 Not Modified when the client already holds that ETag, and tells the client its address
 * (MBX-ClientIp) and where it seems to be (MBX-Lat, MBX-Long); any other path answers its file, or
 * 404, as does a path a test has taken away. A client that accepts gzip gets the body gzipped.
 * "{base}" in a served file becomes this server's address. It reads requests as sent, so a query
 * with characters a strict server refuses (the SDK's "|") is taken too, and a path's ";" parameters
 * are not part of the file's name.
 */
package serverstandin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.SSLContext;

public class PelmeVexAdServer {
    /** "METHOD /path status" of each request, in order, and "METHOD /path?query body" of each. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    public final List<String> received = Collections.synchronizedList(new ArrayList<String>());
    /** Paths answered 404 whatever the folder holds. */
    public final Set<String> gone = Collections.synchronizedSet(new HashSet<String>());
    private final ServerSocket server;
    private final String folder;
    private final String scheme;

    public PelmeVexAdServer(String folder, int port) throws IOException {
        this(folder, port, null);
    }

    /** An HTTPS server, with the key and certificate of the given context. */
    public PelmeVexAdServer(String folder, int port, SSLContext tls) throws IOException {
        this.folder = folder;
        scheme = tls == null ? "http" : "https";
        InetAddress local = InetAddress.getByName("127.0.0.1");
        server = tls == null ? new ServerSocket(port, 50, local) : tls.getServerSocketFactory().createServerSocket(port, 50, local);
        Thread accepting = new Thread(() -> {
            try {
                while (true) {
                    Socket client = server.accept();
                    new Thread(() -> answer(client)).start();
                }
            } catch (IOException closed) {
                // stopped
            }
        });
        accepting.setDaemon(true);
        accepting.start();
    }

    /** The requests received that start so, in order. */
    public List<String> received(String start) {
        List<String> found = new ArrayList<>();
        for (String request : received.toArray(new String[0])) if (request.startsWith(start)) found.add(request);
        return found;
    }

    public String base() {
        return scheme + "://127.0.0.1:" + server.getLocalPort();
    }

    public void stop() {
        try {
            server.close();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void answer(Socket client) {
        try (Socket socket = client; InputStream in = socket.getInputStream(); OutputStream out = socket.getOutputStream()) {
            String[] request = line(in).split(" ");
            Map<String, String> headers = new HashMap<>();
            for (String header = line(in); !header.isEmpty(); header = line(in)) {
                int colon = header.indexOf(':');
                headers.put(header.substring(0, colon).trim().toLowerCase(), header.substring(colon + 1).trim());
            }
            byte[] body = in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
            String method = request[0];
            String target = request[1];
            String path = target.split("[?;]")[0];
            received.add(method + " " + target + " " + new String(body, StandardCharsets.UTF_8));

            byte[] file = null;
            try (InputStream stream = gone.contains(path) ? null : PelmeVexAdServer.class.getResourceAsStream(folder + path)) {
                if (stream != null) {
                    file = new String(stream.readAllBytes(), StandardCharsets.ISO_8859_1)
                            .replace("{base}", base()).getBytes(StandardCharsets.ISO_8859_1);
                }
            }
            int status = file == null ? 404 : 200;
            String extra = "";
            if (file != null && path.equals("/manifest")) {
                String etag = "\"" + Integer.toHexString(Arrays.hashCode(file)) + "\"";
                extra = "ETag: " + etag + "\r\nMBX-ClientIp: " + socket.getInetAddress().getHostAddress()
                        + "\r\nMBX-Lat: 52.52\r\nMBX-Long: 13.40\r\n";
                if (etag.equals(headers.get("if-none-match"))) status = 304;
            }
            requests.add(method + " " + path + " " + status);
            byte[] content = status == 200 ? file : new byte[0];
            if (status == 200 && headers.getOrDefault("accept-encoding", "").contains("gzip")) {
                ByteArrayOutputStream packed = new ByteArrayOutputStream();
                try (GZIPOutputStream gzip = new GZIPOutputStream(packed)) {
                    gzip.write(content);
                }
                content = packed.toByteArray();
                extra += "Content-Encoding: gzip\r\n";
            }
            out.write(("HTTP/1.1 " + status + " " + (status == 200 ? "OK" : status == 304 ? "Not Modified" : "Not Found")
                    + "\r\n" + extra + "Content-Length: " + content.length + "\r\nConnection: close\r\n\r\n")
                    .getBytes(StandardCharsets.ISO_8859_1));
            out.write(content);
        } catch (IOException e) {
            // the client went away
        }
    }

    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
            if (c != '\r') line.write(c);
        }
        return line.toString(StandardCharsets.ISO_8859_1);
    }
}
