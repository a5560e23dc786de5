/*
 * Stand-in for the translation hosts: www.updates.example, whose
 * /wp-content/uploads/Translation*.txt give the service keys as {"api":..,"api2":..}, and
 * translate.yandex.net, whose /api/v1.5/tr.json/translate?key=&lang=&text= answers
 * {"code":200,"lang":..,"text":[..]} for a known key and 403 otherwise. It translates word by word
 * through the dictionary it is given; other words stay. Runs on 127.0.0.1 at a free port; the app
 * reaches it through the settings "host_www.updates.example" and "host_translate.yandex.net".
 */
package com.mivevia.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Translation here goes word by word through the dictionary given to the constructor, splitting
 * the text only on single spaces and leaving unknown words as they are, and the lang parameter is
 * only echoed back, unlike the real translation service, which translates the whole text into the
 * requested language.
 */
public final class TranslationServer {
    private final HttpServer server;
    private final Map<String, String> dictionary = new HashMap<>();

    // keys: the two keys handed out, and the one the service accepts; words: pairs of word and translation.
    public TranslationServer(final String api, final String api2, final String validKey, String... words) throws IOException {
        for (int i = 0; i + 1 < words.length; i += 2) {
            dictionary.put(words[i], words[i + 1]);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/wp-content/uploads/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                send(exchange, 200, "{\"api\":\"" + api + "\",\"api2\":\"" + api2 + "\"}");
            }
        });
        server.createContext("/api/v1.5/tr.json/translate", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> query = new HashMap<>();
                for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
                    int eq = pair.indexOf('=');
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
                if (!validKey.equals(query.get("key"))) {
                    send(exchange, 403, "{\"code\":401,\"message\":\"API key is invalid\"}");
                    return;
                }
                StringBuilder text = new StringBuilder();
                for (String word : query.get("text").split(" ")) {
                    String t = dictionary.get(word);
                    text.append(text.length() == 0 ? "" : " ").append(t == null ? word : t);
                }
                send(exchange, 200, "{\"code\":200,\"lang\":\"" + query.get("lang") + "\",\"text\":[\"" + text + "\"]}");
            }
        });
        server.start();
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] body = json.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }
}
