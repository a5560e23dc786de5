/*
 * Stand-in for the sticker store (stickers.example): /v1/packs lists the packs it was given as
 * [{"id","name","publisher","description","tray","stickers":[file names]}], and
 * /v1/packs/<id>/<file> gives a sticker file's bytes (404 for an unknown one). Runs on 127.0.0.1
 * at a free port; the app reaches it through the setting "host_stickers.example".
 */
package com.mivevia.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.LinkedHashMap;
import java.util.Map;

public final class StickerStoreServer {
    private final HttpServer server;
    private final StringBuilder list = new StringBuilder("[");
    private final Map<String, byte[]> files = new LinkedHashMap<>();

    public StickerStoreServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v1/packs", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath().substring("/v1/packs".length());
                byte[] body = path.isEmpty() ? (list + "]").getBytes("UTF-8") : files.get(path);
                exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
                if (body != null) {
                    OutputStream out = exchange.getResponseBody();
                    out.write(body);
                    out.close();
                }
                exchange.close();
            }
        });
        server.start();
    }

    /** Offers a pack whose stickers are the given files, each holding its own name's bytes. */
    public void addPack(String id, String name, String... stickers) throws IOException {
        // Every pack gets the fixed publisher "p", description "d" and tray "t", while a real
        // store gives each pack its own values.
        list.append(list.length() > 1 ? "," : "").append("{\"id\":\"").append(id).append("\",\"name\":\"").append(name)
                .append("\",\"publisher\":\"p\",\"description\":\"d\",\"tray\":\"t\",\"stickers\":[");
        for (int i = 0; i < stickers.length; i++) {
            list.append(i > 0 ? "," : "").append('"').append(stickers[i]).append('"');
            files.put("/" + id + "/" + stickers[i], stickers[i].getBytes("UTF-8"));
        }
        list.append("]}");
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }
}
