// Stand-in for the VPN SDK's partner backend (the carrier's server at remote config
// vpn_server_url): the API CarrierBackend calls under /vpn/, answered from this handler's own data.
// An anonymous login gives each device a token; countries, credentials (servers on loopback, so
// nothing outside is dialled; the servers of some countries speak OpenVPN only), the current user,
// remote config and logout need that token.
// /vpn/ip answers the SDK's public-IP lookup (IpInfoFetcher) with the caller's address.
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class VpnBackendHandler implements HttpHandler {

    public static final String CONTEXT = "/vpn/";

    /** Carriers this backend serves. */
    private final List<String> carriers;
    /** Servers per country, in the order countries are listed. */
    private final Map<String, List<String>> servers = new LinkedHashMap<>();
    /** Countries without hydra servers: hydra credentials there list none. */
    private final List<String> openVpnOnly = Arrays.asList("de");
    /** Device (carrier + device id) to its token, and token to its user. */
    private final Map<String, String> deviceTokens = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private long nextUserId = 1;

    private static class Session {
        final long userId;
        final String carrierId;
        final String deviceId;
        String country = "";

        Session(long userId, String carrierId, String deviceId) {
            this.userId = userId;
            this.carrierId = carrierId;
            this.deviceId = deviceId;
        }
    }

    public VpnBackendHandler() {
        this("photo_suit_local");
    }

    public VpnBackendHandler(String... carriers) {
        this.carriers = Arrays.asList(carriers);
        servers.put("nl", Arrays.asList("127.0.0.1", "127.0.0.2"));
        servers.put("de", Arrays.asList("127.0.0.3"));
        servers.put("gb", Arrays.asList("127.0.0.4"));
        servers.put("us", Arrays.asList("127.0.0.5"));
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(CONTEXT.length());
            Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
            params.putAll(parse(new String(AppServer.readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
            String method = exchange.getRequestMethod();
            JsonObject answer;
            synchronized (this) {
                answer = route(method, path, params, exchange.getRemoteAddress().getAddress().getHostAddress());
            }
            int status = answer.has("status") ? answer.remove("status").getAsInt() : 200;
            send(exchange, status, answer);
        } catch (Throwable t) {
            send(exchange, 500, error("INTERNAL_SERVER_ERROR", String.valueOf(t)));
        }
    }

    private JsonObject route(String method, String path, Map<String, String> params, String clientIp) {
        if (path.equals("ip")) {
            JsonObject ip = new JsonObject();
            ip.addProperty("ip", clientIp);
            return ip;
        }
        if (path.equals("user/login") && method.equals("POST")) {
            return login(params);
        }
        Session session = sessions.get(params.getOrDefault("access_token", ""));
        if (session == null) {
            return status(401, error("NOT_AUTHORIZED", "Unknown or missing access token"));
        }
        switch (path) {
            case "user/countries":
                return countries();
            case "user/locations":
                return locations();
            case "user/provide":
                return credentials(session, params.getOrDefault("country", ""), params.getOrDefault("type", ""), clientIp);
            case "user/current":
                return user(params.get("access_token"), session);
            case "user/remainingTraffic":
                JsonObject traffic = ok();
                traffic.addProperty("traffic_used", 0);
                traffic.addProperty("traffic_limit", -1);
                return traffic;
            case "user/remoteConfig":
                JsonObject config = ok();
                config.add("files", new JsonObject());
                return config;
            case "user/logout":
                sessions.remove(params.get("access_token"));
                deviceTokens.remove(session.carrierId + ":" + session.deviceId);
                return ok();
            case "user/purchase":
                return status(400, error("INVALID", "No purchases on this backend"));
            default:
                return status(404, error("INVALID", "No such method " + path));
        }
    }

    /** An anonymous login of a known device gets its token again; other auth methods are refused. */
    private JsonObject login(Map<String, String> params) {
        String carrierId = params.getOrDefault("carrier_id", "");
        String deviceId = params.getOrDefault("device_id", "");
        if (!carriers.contains(carrierId)) {
            return status(400, error("INVALID", "Unknown carrier " + carrierId));
        }
        if (!"anonymous".equals(params.get("auth_method"))) {
            return status(400, error("OAUTH_ERROR", "Only anonymous login is offered"));
        }
        if (deviceId.isEmpty()) {
            return status(400, error("INVALID", "No device id"));
        }
        String token = deviceTokens.get(carrierId + ":" + deviceId);
        if (token == null) {
            token = UUID.randomUUID().toString();
            deviceTokens.put(carrierId + ":" + deviceId, token);
            sessions.put(token, new Session(nextUserId++, carrierId, deviceId));
        }
        return user(token, sessions.get(token));
    }

    private JsonObject user(String token, Session session) {
        JsonObject user = ok();
        user.addProperty("access_token", token);
        JsonObject subscriber = new JsonObject();
        subscriber.addProperty("id", session.userId);
        subscriber.addProperty("carrier_id", session.carrierId);
        user.add("subscriber", subscriber);
        return user;
    }

    private JsonObject countries() {
        JsonArray list = new JsonArray();
        for (Map.Entry<String, List<String>> entry : servers.entrySet()) {
            JsonObject country = new JsonObject();
            country.addProperty("country", entry.getKey());
            country.addProperty("servers", entry.getValue().size());
            list.add(country);
        }
        JsonObject answer = ok();
        answer.add("countries", list);
        return answer;
    }

    private JsonObject locations() {
        JsonArray list = new JsonArray();
        for (String country : servers.keySet()) {
            JsonObject location = new JsonObject();
            location.addProperty("name", country);
            list.add(location);
        }
        JsonObject answer = ok();
        answer.add("locations", list);
        return answer;
    }

    /** An empty country means the first listed one. */
    private JsonObject credentials(Session session, String country, String transport, String clientIp) {
        if (country.isEmpty()) {
            country = servers.keySet().iterator().next();
        }
        List<String> addresses = servers.get(country);
        if (addresses == null) {
            return status(400, error("INVALID", "No servers in " + country));
        }
        session.country = country;
        JsonArray list = new JsonArray();
        for (String address : transport.equals("hydra") && openVpnOnly.contains(country) ? Arrays.<String>asList() : addresses) {
            JsonObject server = new JsonObject();
            server.addProperty("address", address);
            server.addProperty("country", country);
            list.add(server);
        }
        JsonObject answer = ok();
        answer.add("servers", list);
        answer.addProperty("username", "user" + session.userId);
        answer.addProperty("password", UUID.randomUUID().toString());
        answer.addProperty("transport", transport);
        answer.addProperty("client_ip", clientIp);
        answer.addProperty("user_country", "");
        return answer;
    }

    private static JsonObject ok() {
        JsonObject answer = new JsonObject();
        answer.addProperty("result", "OK");
        return answer;
    }

    private static JsonObject error(String result, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("result", result);
        answer.addProperty("error", message);
        return answer;
    }

    private static JsonObject status(int status, JsonObject answer) {
        answer.addProperty("status", status);
        return answer;
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> params = new HashMap<>();
        if (form == null || form.isEmpty()) {
            return params;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    private static void send(HttpExchange exchange, int status, JsonObject answer) throws IOException {
        AppServer.send(exchange, status, "application/json; charset=utf-8",
                answer.toString().getBytes(StandardCharsets.UTF_8));
    }
}
