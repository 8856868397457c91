/*
 * Stand-in for the exit-page server that ExitpageSearchAppActivity.loadGames asks for its game
 * list (http://exitpage.example/android_apps/exitpage/exitpage_resp/game_response.php). It listens
 * on 127.0.0.1 and answers that path with the JSON of the game-list file it is given, in the
 * format of assets/exit_json/exitpage1.json, and 404 elsewhere. The app's URL stays as written:
 * useAsProxy points the JVM's HTTP proxy at this server, which then sees the request as a proxy
 * would.
 */
package exitpage;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class ExitPageServer {
    public static final String PATH = "/android_apps/exitpage/exitpage_resp/game_response.php";

    private final HttpServer server;

    public ExitPageServer(final File gameList) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                boolean found = PATH.equals(exchange.getRequestURI().getPath());
                byte[] body = found ? Files.readAllBytes(gameList.toPath()) : "Not found".getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", found ? "application/json; charset=utf-8" : "text/plain");
                exchange.sendResponseHeaders(found ? 200 : 404, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
    }

    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    public void stop() {
        server.stop(0);
    }
}
