/*
 * Stand-in for the places service that the location picker asks for the places near a point:
 * /search?lat=&lon=&radius=&source=[&q=] answers {"places":[{"name","vicinity","lat","lon"}]}, the
 * places of that source that a test added within radius metres, nearest first, and with a query
 * only those whose name holds every word of it. Runs on 127.0.0.1 at a free port; the picker reads
 * its address from the setting "places_server".
 */
package com.mivevia.stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class PlacesServer {
    private final HttpServer server;
    private final List<Object[]> places = new ArrayList<>();

    public PlacesServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/search", exchange -> {
            Map<String, String> params = new HashMap<>();
            for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
                int eq = pair.indexOf('=');
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
            double lat = Double.parseDouble(params.get("lat"));
            double lon = Double.parseDouble(params.get("lon"));
            List<Object[]> found = new ArrayList<>();
            for (Object[] place : places) {
                double distance = distance(lat, lon, (Double) place[3], (Double) place[4]);
                boolean match = place[0].equals(Integer.valueOf(params.get("source"))) && distance <= Double.parseDouble(params.get("radius"));
                for (String word : params.containsKey("q") ? params.get("q").toLowerCase(Locale.ROOT).split(" ") : new String[0]) {
                    match &= ((String) place[1]).toLowerCase(Locale.ROOT).contains(word);
                }
                if (match) {
                    found.add(new Object[]{distance, place});
                }
            }
            found.sort((a, b) -> Double.compare((Double) a[0], (Double) b[0]));
            StringBuilder json = new StringBuilder("{\"places\":[");
            for (Object[] hit : found) {
                Object[] place = (Object[]) hit[1];
                json.append(json.length() > 11 ? "," : "").append("{\"name\":\"").append(place[1]).append("\",\"vicinity\":\"").append(place[2])
                        .append("\",\"lat\":").append(place[3]).append(",\"lon\":").append(place[4]).append('}');
            }
            byte[] body = json.append("]}").toString().getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public void add(int source, String name, String vicinity, double lat, double lon) {
        places.add(new Object[]{source, name, vicinity, lat, lon});
    }

    private static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }
}
