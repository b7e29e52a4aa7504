// Stand-in Paper server: a plain working server behind the stand-in API, for the runner and for tests.
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * A stand-in for the release site on a loopback port: {@code GET .../latestrelease} answers the
 * version it was given, as plain text; anything else is 404.
 */
public final class ReleaseServer implements AutoCloseable {

    private final HttpServer http;

    private ReleaseServer(HttpServer http) {
        this.http = http;
    }

    public static ReleaseServer start(String version) throws IOException {
        var http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", exchange -> {
            boolean found = exchange.getRequestMethod().equals("GET")
                    && exchange.getRequestURI().getPath().endsWith("/latestrelease");
            var body = (found ? version : "Not found").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            exchange.sendResponseHeaders(found ? 200 : 404, body.length);
            try (var out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        http.start();
        return new ReleaseServer(http);
    }

    /** @return the base URL, e.g. {@code http://127.0.0.1:41234} */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    @Override
    public void close() {
        http.stop(0);
    }
}
