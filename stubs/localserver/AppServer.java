// Stand-in for the app's own server (remote config "site_url" and "auto_erase_url"), on 127.0.0.1.
package localserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the app's own server (remote config "site_url" and "auto_erase_url"): a small HTTP
 * server on 127.0.0.1:8931, in the same JVM as the app, that keeps its data in memory
 * ({@link ServerData}) and answers the endpoints of app.network.ApiService2. Each area is a handler
 * class that registers its paths in {@link #register}. Requests are handled one at a time, on the
 * server's own thread. Any Authorization header is accepted.
 */
public final class AppServer {

    public static final int PORT = 8931;
    public static final String SOCIAL = "/Suit_App/SocialSuit/";
    public static final String API = SOCIAL + "apiTest/";
    // Placeholder files (packs, app images) are read from here, relative to the project root.
    static final String FILES_DIR = "stubs/localserver/";
    private static final String STOP_PATH = "/localserver/stop";

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static HttpServer server;
    private static volatile ServerData data = new ServerData();

    private AppServer() {
    }

    // One line per area: each handler class registers its own paths.
    private static void register(Routes routes) {
        PackHandler.register(routes);
        SocialHandler.register(routes);
        AdSettingsHandler.register(routes);
        FaceSegmentationHandler.register(routes);
        ArtEffectsHandler.register(routes);
        routes.handler(VpnBackendHandler.CONTEXT, new VpnBackendHandler());
    }

    /**
     * Binds 127.0.0.1:8931 unless this server already runs. A server left on the port by another
     * class loader (each Robolectric sandbox loads its own copy of this class) is asked to stop
     * first, so the caller's copy and its data answer from then on.
     */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        HttpServer created = null;
        for (int attempt = 0; created == null; attempt++) {
            try {
                created = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            } catch (BindException e) {
                if (attempt == 0) {
                    new URL("http://127.0.0.1:" + PORT + STOP_PATH).openStream().close();
                } else if (attempt == 50) {
                    throw e;
                }
                try {
                    Thread.sleep(20);
                } catch (InterruptedException interrupted) {
                    throw new IOException(interrupted);
                }
            }
        }
        Routes routes = new Routes(created);
        register(routes);
        // Asked by a copy of this class in another class loader: answer, then stop (from another
        // thread than the server's).
        created.createContext(STOP_PATH, exchange -> {
            send(exchange, 200, "text/plain", "stopping".getBytes(StandardCharsets.UTF_8));
            new Thread(AppServer::stop).start();
        });
        created.start();
        server = created;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Forgets all users, posts, likes, reports, blocks and uploaded images. */
    public static void reset() {
        data = new ServerData();
    }

    static ServerData data() {
        return data;
    }

    /** {"response_code": code, "response_msg": message} plus any fields added to it. */
    static Map<String, Object> answer(String code, String message) {
        Map<String, Object> map = new java.util.LinkedHashMap<>();
        map.put("response_code", code);
        map.put("response_msg", message);
        return map;
    }

    static Map<String, Object> ok(String message) {
        return answer("1", message);
    }

    static Map<String, Object> fail(String message) {
        return answer("0", message);
    }

    /** Answers a request with a JSON object. */
    public interface JsonEndpoint {
        Map<String, Object> answer(Request request) throws IOException;
    }

    /** Returns the bytes of the named file, or null when there is none (404). */
    public interface FileEndpoint {
        byte[] read(String name) throws IOException;
    }

    /** The paths of the server; handler classes add theirs in their register method. */
    public static final class Routes {
        private final HttpServer http;

        Routes(HttpServer http) {
            this.http = http;
        }

        public void handler(String path, com.sun.net.httpserver.HttpHandler handler) {
            http.createContext(path, handler);
        }

        public void json(String path, JsonEndpoint endpoint) {
            http.createContext(path, exchange -> {
                try {
                    byte[] body = GSON.toJson(endpoint.answer(new Request(exchange)))
                            .getBytes(StandardCharsets.UTF_8);
                    send(exchange, 200, "application/json; charset=utf-8", body);
                } catch (Exception e) {
                    e.printStackTrace();
                    send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                }
            });
        }

        /** GET prefix + name, where name may hold further "/". */
        public void files(String prefix, FileEndpoint endpoint) {
            http.createContext(prefix, exchange -> {
                try {
                    String name = exchange.getRequestURI().getPath().substring(prefix.length());
                    byte[] bytes = name.contains("..") ? null : endpoint.read(name);
                    if (bytes == null) {
                        send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                    } else {
                        send(exchange, 200, contentType(name), bytes);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                }
            });
        }
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body)
            throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static String contentType(String name) {
        String lower = name.toLowerCase(java.util.Locale.ROOT);
        if (lower.endsWith(".png")) return "image/png";
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) return "image/jpeg";
        if (lower.endsWith(".zip")) return "application/zip";
        if (lower.endsWith(".ttf")) return "font/ttf";
        return "application/octet-stream";
    }

    /**
     * The fields of a request: a JSON object body (Retrofit's @Body HashMap), or the parts of a
     * multipart/form-data body, where parts with a file name go to {@link #files}.
     */
    public static final class Request {
        public final Map<String, String> fields = new HashMap<>();
        public final Map<String, Upload> files = new HashMap<>();

        Request(HttpExchange exchange) throws IOException {
            byte[] body = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                readMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
            } else if (body.length > 0) {
                JsonElement json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                if (json.isJsonObject()) {
                    json.getAsJsonObject().entrySet().forEach(entry -> {
                        if (!entry.getValue().isJsonNull()) {
                            fields.put(entry.getKey(), entry.getValue().getAsString());
                        }
                    });
                }
            }
        }

        /** The field's value, "" when it was not sent. */
        public String field(String key) {
            String value = fields.get(key);
            return value == null ? "" : value.trim();
        }

        // Bytes are read as ISO-8859-1, which maps each byte to one char and back unchanged.
        private void readMultipart(byte[] body, String boundary) {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            String delimiter = "--" + boundary;
            int start = text.indexOf(delimiter);
            while (start >= 0) {
                int headersStart = start + delimiter.length() + 2;
                int next = text.indexOf("\r\n" + delimiter, headersStart);
                if (next < 0 || text.startsWith("--", start + delimiter.length())) {
                    break;
                }
                int headersEnd = text.indexOf("\r\n\r\n", headersStart);
                String headers = text.substring(headersStart, headersEnd);
                byte[] content = text.substring(headersEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
                String name = headerParam(headers, "name");
                String fileName = headerParam(headers, "filename");
                if (fileName != null) {
                    files.put(name, new Upload(fileName, content));
                } else if (name != null) {
                    fields.put(name, new String(content, StandardCharsets.UTF_8));
                }
                start = next + 2;
            }
        }

        private static String headerParam(String headers, String param) {
            java.util.regex.Matcher m = java.util.regex.Pattern
                    .compile("[; ]" + param + "=\"([^\"]*)\"").matcher(headers);
            return m.find() ? m.group(1) : null;
        }
    }

    /** A file part of a multipart request. */
    public static final class Upload {
        public final String fileName;
        public final byte[] bytes;

        Upload(String fileName, byte[] bytes) {
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            input.transferTo(out);
            return out.toByteArray();
        }
    }
}
