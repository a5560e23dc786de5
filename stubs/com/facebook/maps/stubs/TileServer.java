/*
 * Stand-in for the map tile server that the map engine (com.facebook.maps) reads its base map
 * from. It draws each requested tile: GET /{mapType}/{z}/{x}/{y}.png?size={pixels} answers a PNG
 * of that size whose colour tells the map type and the tile's place in a checkerboard, with a
 * darker border; a tile outside the world at that zoom answers 404. Runs on 127.0.0.1 at a free
 * port; the app reaches it through the setting "map_tile_server" (TileSource).
 */
package com.facebook.maps.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

public final class TileServer {
    private static final int[] TYPE_COLOURS = {0xe8e0d0, 0xdcead0, 0x506070, 0xd0dce8};
    private final HttpServer server;
    /** The paths served, in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    public TileServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                String query = exchange.getRequestURI().getQuery();
                requests.add(path);
                byte[] body = null;
                String[] parts = path.replace(".png", "").split("/");
                try {
                    int type = Integer.parseInt(parts[1]);
                    int z = Integer.parseInt(parts[2]);
                    int x = Integer.parseInt(parts[3]);
                    int y = Integer.parseInt(parts[4]);
                    int size = query != null && query.startsWith("size=") ? Integer.parseInt(query.substring(5)) : 256;
                    if (z >= 0 && z < 31 && x >= 0 && y >= 0 && x < (1 << z) && y < (1 << z)) {
                        body = draw(type, x, y, size);
                    }
                } catch (RuntimeException e) {
                    body = null;
                }
                if (body == null) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                exchange.getResponseHeaders().set("Content-Type", "image/png");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
    }

    private static byte[] draw(int type, int x, int y, int size) throws IOException {
        Color base = new Color(TYPE_COLOURS[Math.floorMod(type, TYPE_COLOURS.length)]);
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(((x + y) & 1) == 0 ? base : base.darker());
        graphics.fillRect(0, 0, size, size);
        graphics.setColor(base.darker().darker());
        graphics.drawRect(0, 0, size - 1, size - 1);
        graphics.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "png", bytes);
        return bytes.toByteArray();
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }
}
