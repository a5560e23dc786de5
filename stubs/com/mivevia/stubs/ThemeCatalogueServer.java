/*
 * Stand-in for the theme catalogue host (themes.example), which serves
 * /wp-content/uploads/Themes/themes.xml: a <themes> list of <theme> entries. Runs on 127.0.0.1 at
 * a free port; the app reaches it through the setting "host_themes.example" (GB.url).
 */
package com.mivevia.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

public final class ThemeCatalogueServer {
    private final HttpServer server;

    // themes: name and date of each theme, in pairs.
    public ThemeCatalogueServer(String... themes) throws IOException {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><themes>");
        for (int i = 0; i + 1 < themes.length; i += 2) {
            xml.append("<theme><id>").append(i / 2).append("</id><name>").append(themes[i]).append("</name><date>")
                    .append(themes[i + 1]).append("</date><datenew>").append(themes[i + 1]).append("</datenew></theme>");
        }
        final byte[] body = xml.append("</themes>").toString().getBytes("UTF-8");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/wp-content/uploads/Themes/themes.xml", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                exchange.getResponseHeaders().set("Content-Type", "text/xml");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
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
