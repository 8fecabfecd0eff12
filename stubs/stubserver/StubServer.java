// Stand-in for the app's remote servers (config file, IP check, IP location API, speed-test download and upload), on 127.0.0.1.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * A small HTTP server in this JVM. start() brings it up once and points the app's address settings
 * (system properties read where each address is used) at it. Its files are read from stubs/stubserver/.
 */
public class StubServer {
    private static final File DIR = new File("stubs/stubserver");
    private static String baseUrl;

    public static synchronized String start() {
        if (baseUrl != null) return baseUrl;
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/app_config_v22_0.txt", ex -> send(ex, 200, Files.readAllBytes(new File(DIR, "app_config_v22_0.txt").toPath())));
            server.createContext("/checkip", ex -> send(ex, 200, (ex.getRemoteAddress().getAddress().getHostAddress() + "\n").getBytes(StandardCharsets.UTF_8)));
            server.createContext("/json/", ex -> send(ex, 200, location(ex.getRequestURI().getPath().substring("/json/".length())).getBytes(StandardCharsets.UTF_8)));
            server.createContext("/download", StubServer::body);
            server.createContext("/files/", StubServer::body);
            server.createContext("/upload", ex -> {
                try (InputStream in = ex.getRequestBody()) {
                    in.transferTo(OutputStream.nullOutputStream());
                }
                send(ex, 200, new byte[0]);
            });
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }));
            // The dispatcher thread takes its daemon flag from the thread that starts it, so the
            // server never keeps the JVM alive.
            Thread starter = new Thread(server::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("stub server did not start", e);
        }
        System.setProperty("smartvpn.configUrl", baseUrl + "/app_config_v22_0.txt");
        System.setProperty("smartvpn.ipCheckUrl", baseUrl + "/checkip");
        System.setProperty("smartvpn.locationApiUrl", baseUrl + "/");
        System.setProperty("smartvpn.downloadUrl", baseUrl + "/download?size=1048576");
        System.setProperty("smartvpn.uploadUrl", baseUrl + "/upload");
        System.setProperty("smartvpn.pingHost", "127.0.0.1");
        return baseUrl;
    }

    /** The row of locations.txt (ip;lat;lon;country;regionName;city) for ip, as JSON; else a failure answer. */
    private static String location(String ip) throws IOException {
        List<String> rows = Files.readAllLines(new File(DIR, "locations.txt").toPath(), StandardCharsets.UTF_8);
        for (String row : rows) {
            String[] f = row.split(";");
            if (f.length == 6 && f[0].trim().equals(ip)) {
                return "{\"status\":\"success\",\"query\":\"" + ip + "\",\"lat\":" + f[1].trim() + ",\"lon\":" + f[2].trim()
                        + ",\"country\":\"" + f[3].trim() + "\",\"regionName\":\"" + f[4].trim() + "\",\"city\":\"" + f[5].trim() + "\"}";
            }
        }
        return "{\"status\":\"fail\",\"message\":\"unknown address\",\"query\":\"" + ip + "\"}";
    }

    /** A body of ?size=N bytes (1 MiB without one). */
    private static void body(HttpExchange ex) throws IOException {
        long size = 1048576;
        String query = ex.getRequestURI().getQuery();
        if (query != null) {
            for (String part : query.split("&")) {
                if (part.startsWith("size=")) size = Long.parseLong(part.substring(5));
            }
        }
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.sendResponseHeaders(200, size == 0 ? -1 : size);
        try (OutputStream out = ex.getResponseBody()) {
            byte[] chunk = new byte[8192];
            for (long left = size; left > 0; left -= chunk.length) {
                out.write(chunk, 0, (int) Math.min(chunk.length, left));
            }
        }
    }

    private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
