/*
 * Stand-in for the GIF provider (gifs.example): /v1/trending lists every GIF it was given, and
 * /v1/search?q= those whose tags contain every word of the query, as
 * {"results":[{"id","url","preview","width","height"}]}; /media/ serves each GIF's files. Runs on 127.0.0.1 at a free port; the app
 * reaches it through the setting "host_gifs.example".
 */
package com.mivevia.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

public final class GifServer {
    private final HttpServer server;
    private final Map<String, String> tags = new LinkedHashMap<>();

    // gifs: pairs of id and its space-separated tags.
    public GifServer(String... gifs) throws IOException {
        for (int i = 0; i + 1 < gifs.length; i += 2) {
            tags.put(gifs[i], " " + gifs[i + 1] + " ");
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v1/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String query = exchange.getRequestURI().getRawQuery();
                String[] words = query == null ? new String[0] : URLDecoder.decode(query.substring(query.indexOf('=') + 1), "UTF-8").split(" ");
                StringBuilder json = new StringBuilder("{\"results\":[");
                for (Map.Entry<String, String> gif : tags.entrySet()) {
                    boolean match = true;
                    for (String word : words) {
                        match &= gif.getValue().contains(" " + word + " ");
                    }
                    if (match) {
                        String url = base() + "/media/" + gif.getKey();
                        // Every result reports a fixed 200 by 150 size, whatever the GIF, while a
                        // real GIF provider gives each GIF's own dimensions.
                        json.append(json.length() > 12 ? "," : "").append("{\"id\":\"").append(gif.getKey()).append("\",\"url\":\"").append(url)
                                .append(".gif\",\"preview\":\"").append(url).append(".jpg\",\"width\":200,\"height\":150}");
                    }
                }
                byte[] body = json.append("]}").toString().getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        // a GIF's media: its file name's bytes, for each GIF it was given
        server.createContext("/media/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring("/media/".length());
            boolean known = tags.containsKey(name.replaceFirst("\\.[a-z]+$", ""));
            byte[] body = name.getBytes("UTF-8");
            exchange.sendResponseHeaders(known ? 200 : 404, known ? body.length : -1);
            if (known) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }
}
