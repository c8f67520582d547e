// Stand-in for the app's backend server (www.appserver.example), for runs and tests on this machine.
// The JVM's -Djdk.net.hosts.file=stubs/hosts points that host at 127.0.0.1, where this listens.
//
// Start: java stubs/server/backend/BackendServer.java DATA_DIR [PORT]   (PORT defaults to 80)
// DATA_DIR holds:
//   NAME.json               the records of a list endpoint NAME.php?app_id=11 (musics, temple-location,
//                           storys, video, images, poonam-dates), a JSON array of objects; the answer
//                           puts the status element {"error":"0"} before them
//   playstore-apps-ID.json  the plain array of {image, url} for playstore-apps.php?id=ID
//   appversion.txt          the current version name, answered to ws_appversion.php as [{"error":"0"},"NAME"]
//   any other file          served as it is under its own name (mp3, images, bahuchar_maa.html)
// feedback.php appends each post's form body (name, email, message) to DATA_DIR/feedback.txt.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.concurrent.Executors;

public class BackendServer {

    private static final String OK = "{\"error\":\"0\"}";

    public static HttpServer start(final File dataDir, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                answer(dataDir, exchange);
            } finally {
                exchange.close();
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server;
    }

    private static void answer(File dataDir, HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery();
        String name = path.substring(path.lastIndexOf('/') + 1);
        byte[] body = exchange.getRequestBody().readAllBytes();
        if (name.equals("feedback.php")) {
            Files.write(new File(dataDir, "feedback.txt").toPath(), (new String(body, StandardCharsets.UTF_8) + "\n").getBytes(StandardCharsets.UTF_8),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            send(exchange, 200, "[" + OK + "]", "application/json");
        } else if (name.equals("ws_appversion.php")) {
            String version = read(new File(dataDir, "appversion.txt"));
            if (version == null)
                send(exchange, 404, "no appversion.txt", "text/plain");
            else
                send(exchange, 200, "[" + OK + ",\"" + version.trim().replace("\\", "\\\\").replace("\"", "\\\"") + "\"]", "application/json");
        } else if (name.endsWith(".php")) {
            String base = name.substring(0, name.length() - 4);
            String id = parameter(query, "id");
            String records = read(new File(dataDir, id == null ? base + ".json" : base + "-" + id + ".json"));
            if (records == null)
                send(exchange, 404, "no data for " + name, "text/plain");
            else if (id != null)
                send(exchange, 200, records, "application/json");
            else {
                String inner = records.trim().substring(1, records.trim().length() - 1).trim();
                send(exchange, 200, "[" + OK + (inner.isEmpty() ? "" : "," + inner) + "]", "application/json");
            }
        } else {
            File file = new File(dataDir, name);
            if (name.isEmpty() || !file.isFile()) {
                send(exchange, 404, "not found: " + path, "text/plain");
                return;
            }
            byte[] data = Files.readAllBytes(file.toPath());
            exchange.getResponseHeaders().set("Content-Type", type(name));
            exchange.sendResponseHeaders(200, data.length);
            exchange.getResponseBody().write(data);
        }
    }

    private static String parameter(String query, String key) {
        if (query != null)
            for (String pair : query.split("&"))
                if (pair.startsWith(key + "="))
                    return pair.substring(key.length() + 1);
        return null;
    }

    private static String read(File file) throws IOException {
        return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
    }

    private static String type(String name) {
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        switch (extension) {
            case "html": return "text/html; charset=utf-8";
            case "mp3": return "audio/mpeg";
            case "png": return "image/png";
            case "jpg": case "jpeg": return "image/jpeg";
            default: return "application/octet-stream";
        }
    }

    private static void send(HttpExchange exchange, int status, String text, String type) throws IOException {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 80;
        start(new File(args[0]), port);
        System.out.println("Backend stand-in serving " + args[0] + " on 127.0.0.1:" + port);
    }
}
