/* Stands in for the diary's e-mail recovery service (the host RecoveryMailInfo calls): a small HTTP server on
 * loopback. GET /public/mail/{mail}/{password}/{lang}/{key}/notebook puts the mail it would send into its
 * outbox and answers {"response":[{"status":true}]}; a request of another shape gets status false.
 * RecoveryMailInfo finds it through the preference "recovery_mail_server" (see url()). */
package aegean.secretnotepad;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RecoveryMailServer {
    /** Each mail "sent": {address, password, language}. */
    public final List<String[]> outbox = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public RecoveryMailServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/public/mail/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // "", public, mail, {mail}, {password}, {lang}, {key}, notebook
                String[] part = exchange.getRequestURI().getPath().split("/");
                boolean status = part.length == 8 && part[7].equals("notebook");
                if (status) {
                    outbox.add(new String[]{part[3], part[4], part[5]});
                }
                byte[] body = ("{\"response\":[{\"status\":" + status + "}]}").getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        server.start();
    }

    /** The base address to store under "recovery_mail_server". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }
}
