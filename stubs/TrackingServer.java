// Stand-in for the tracking server at tracking.example, which can't be had here.
// Answers each /app/conversion.php request with 200 and prints the query that it got.
// Start: java stubs/TrackingServer.java (port 80; stubs/hosts points tracking.example at 127.0.0.1)
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

public class TrackingServer {

    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/app/conversion.php", exchange -> {
            System.out.println(exchange.getRequestURI().getRawQuery());
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        System.out.println("TrackingServer listening on http://127.0.0.1:80/app/conversion.php");
    }
}
