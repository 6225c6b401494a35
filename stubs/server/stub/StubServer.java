// Stand-in for the app's two servers (the portal, m.portal.example, and the update server,
// app.example): one HTTP server on 127.0.0.1:80 that serves the files under stubs/www by path,
// ignoring the query string. The names reach it through the hosts file stubs/hosts.
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class StubServer {
  /** Each request's path and query, in the order they came. */
  public static final List<String> requests = new CopyOnWriteArrayList<>();
  private static HttpServer server;

  public static synchronized void start() throws IOException {
    if (server != null) {
      return;
    }
    Path root = Paths.get("stubs/www").toAbsolutePath().normalize();
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
    server.createContext("/", exchange -> serve(root, exchange));
    server.start();
  }

  public static synchronized void stop() {
    if (server != null) {
      server.stop(0);
      server = null;
    }
  }

  private static void serve(Path root, HttpExchange exchange) throws IOException {
    requests.add(exchange.getRequestURI().toString());
    Path file = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
    boolean found = file.startsWith(root) && Files.isRegularFile(file);
    byte[] body = found ? Files.readAllBytes(file) : "not found".getBytes();
    // One generic type for every file: the JVM, unlike Android, turns image types into AWT
    // image producers in URL.getContent(), where the app expects the stream.
    exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
    exchange.sendResponseHeaders(found ? 200 : 404, body.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(body);
    }
  }
}
