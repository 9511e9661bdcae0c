// Stand-in for the ringtone feed's server, which can't be reached here: serves a feed file at
// /www/get_allringtones.php, or 404 while the file is missing. The app's URL stays; point the
// JVM's http.proxyHost/http.proxyPort at this server.
package feedserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public class FeedServer {

    /** Starts on a free port of 127.0.0.1. */
    public static HttpServer start(Path feed) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/www/get_allringtones.php")
                    && Files.exists(feed);
            byte[] body = found ? Files.readAllBytes(feed) : new byte[0];
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(found ? 200 : 404, body.length > 0 ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }
}
