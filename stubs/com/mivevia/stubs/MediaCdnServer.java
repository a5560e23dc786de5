/*
 * Stand-in for the media CDN: it stores uploaded files and serves them back with HTTP Range
 * support. POST <path>[?offset=N&total=T] writes the body at offset N (0 by default) and answers
 * {"url":"<address><path>"}; the upload is complete once T bytes are held (T defaults to the end of
 * this body). GET <path>?resume=1 answers "complete" or the byte count held, from which an upload
 * resumes. GET <path> answers the file (206 and Content-Range for a "Range: bytes=a-b" request,
 * 416 past its end, 404 for an unknown path); GET / answers 200, for the fronting probe.
 * Runs on 127.0.0.1 at a free port, over TLS when given an SSLContext; the app reaches it
 * through the setting that names the media host. Each request is logged with its Host header.
 */
package com.mivevia.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;

public final class MediaCdnServer {
    private final HttpServer server;
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, Long> totals = new HashMap<>();
    /** "METHOD path?query host" of each request, in order. */
    public final List<String> requests = new ArrayList<>();
    /** Status that GET answers for a path instead of serving it (e.g. 503 to test retries). */
    public final Map<String, Integer> failures = new HashMap<>();

    public MediaCdnServer(SSLContext tls) throws IOException {
        InetSocketAddress address = new InetSocketAddress("127.0.0.1", 0);
        if (tls != null) {
            HttpsServer https = HttpsServer.create(address, 0);
            https.setHttpsConfigurator(new HttpsConfigurator(tls));
            server = https;
        } else {
            server = HttpServer.create(address, 0);
        }
        server.createContext("/", this::handle);
        server.start();
    }

    /** The scheme, host and port the server answers on, e.g. "https://127.0.0.1:4711". */
    public String address() {
        return (server instanceof HttpsServer ? "https" : "http") + "://127.0.0.1:" + server.getAddress().getPort();
    }

    public synchronized byte[] file(String path) {
        return files.get(path);
    }

    public synchronized void put(String path, byte[] data) {
        files.put(path, data);
        totals.put(path, (long) data.length);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        Map<String, String> params = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                params.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
            }
        }
        synchronized (this) {
            requests.add(exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query) + " " + exchange.getRequestHeaders().getFirst("Host"));
        }
        byte[] body = readAll(exchange.getRequestBody());
        if ("POST".equals(exchange.getRequestMethod())) {
            long offset = params.containsKey("offset") ? Long.parseLong(params.get("offset")) : 0L;
            synchronized (this) {
                byte[] old = files.containsKey(path) ? files.get(path) : new byte[0];
                byte[] data = Arrays.copyOf(old, (int) Math.max(old.length, offset + body.length));
                System.arraycopy(body, 0, data, (int) offset, body.length);
                files.put(path, data);
                totals.put(path, params.containsKey("total") ? Long.parseLong(params.get("total")) : offset + body.length);
            }
            send(exchange, 200, "{\"url\":\"" + address() + path + "\"}", null);
            return;
        }
        byte[] data;
        Long total;
        Integer failure;
        synchronized (this) {
            data = files.get(path);
            total = totals.get(path);
            failure = failures.get(path);
        }
        if (failure != null) {
            send(exchange, failure, "error", null);
        } else if (params.containsKey("resume")) {
            send(exchange, 200, data == null ? "0" : data.length >= total ? "complete" : String.valueOf(data.length), null);
        } else if (data == null) {
            send(exchange, "/".equals(path) ? 200 : 404, "/".equals(path) ? "ok" : "not found", null);
        } else {
            String range = exchange.getRequestHeaders().getFirst("Range");
            if (range == null || !range.startsWith("bytes=")) {
                send(exchange, 200, data, null);
                return;
            }
            // Only a single "bytes=a-b" or open-ended "bytes=a-" range is read here, while HTTP
            // also defines the suffix form "bytes=-n" for the last n bytes and comma-separated
            // lists of ranges.
            String[] ends = range.substring(6).split("-", -1);
            int start = Integer.parseInt(ends[0]);
            int end = ends[1].isEmpty() ? data.length - 1 : Math.min(Integer.parseInt(ends[1]), data.length - 1);
            if (start >= data.length) {
                send(exchange, 416, "range not satisfiable", null);
                return;
            }
            send(exchange, 206, Arrays.copyOfRange(data, start, end + 1), "bytes " + start + "-" + end + "/" + data.length);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String text, String contentRange) throws IOException {
        send(exchange, status, text.getBytes(StandardCharsets.UTF_8), contentRange);
    }

    private static void send(HttpExchange exchange, int status, byte[] bytes, String contentRange) throws IOException {
        if (contentRange != null) {
            exchange.getResponseHeaders().set("Content-Range", contentRange);
        }
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
