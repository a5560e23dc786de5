/*
 * Stand-in for the theme catalogue host (themes.example), which serves
 * /wp-content/uploads/Themes/themes.xml: a <themes> list of <theme> entries, each with the
 * addresses of its settings file (<name>.xml) and its wallpaper (<name>.jpg), which it serves too.
 * Runs on 127.0.0.1 at a free port; the app reaches it through the setting "host_themes.example"
 * (GB.url).
 */
package com.mivevia.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ThemeCatalogueServer {
    private static final String DIR = "/wp-content/uploads/Themes/";
    private final HttpServer server;
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    // themes: name and date of each theme, in pairs.
    public ThemeCatalogueServer(String... themes) throws IOException {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><themes>");
        for (int i = 0; i + 1 < themes.length; i += 2) {
            String address = "https://themes.example" + DIR + themes[i];
            xml.append("<theme><id>").append(i / 2).append("</id><name>").append(themes[i]).append("</name><date>")
                    .append(themes[i + 1]).append("</date><datenew>").append(themes[i + 1]).append("</datenew><xml_theme_dl>")
                    .append(address).append(".xml</xml_theme_dl><wp_theme_dl>").append(address).append(".jpg</wp_theme_dl></theme>");
        }
        files.put(DIR + "themes.xml", xml.append("</themes>").toString().getBytes("UTF-8"));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(DIR, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = files.get(exchange.getRequestURI().getPath());
                if (body == null) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
    }

    /** Serves the files of the theme of that name: its settings (a preferences map) and its wallpaper. */
    public void put(String name, String settings, byte[] wallpaper) throws IOException {
        files.put(DIR + name + ".xml", settings.getBytes("UTF-8"));
        files.put(DIR + name + ".jpg", wallpaper);
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }
}
