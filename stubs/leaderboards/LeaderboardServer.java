// Stand-in for the leaderboards REST service, a game's server that the app reaches through
// datav2/network/service/LeaderboardService. It runs on this machine (R.string
// leaderboards_service_endpoint_prod = http://localhost:18080/) and serves the two calls that
// NetworkFramework makes from leaderboards.json beside it: GET api/v1/leaderboard (type, local,
// location, radius, per_page) and GET api/v1/sessions/{id}. A request without a Bearer token gets 401.
// leaderboards.json holds users and their sessions, each in the shape SessionBean reads; a
// leaderboard entry is worked out from a session's ski_metrics.
package leaderboards;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LeaderboardServer {

    public static final int DEFAULT_PORT = 18080;

    /** The ski_metrics key that each leaderboard type ranks by, highest first. */
    private static final Map<String, String> SCORE_KEYS = Map.of(
            "turns", "turns_num", "angle", "inclination_max", "gforce", "acceleration_max");

    private static HttpServer server;

    /** Reads leaderboards.json and serves it on localhost at the given port until stop(). */
    public static synchronized void start(int port) throws IOException {
        if (server != null) {
            return;
        }
        JsonObject data;
        try (Reader reader = new InputStreamReader(
                LeaderboardServer.class.getResourceAsStream("leaderboards.json"), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/v1/", exchange -> handle(exchange, data));
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void handle(HttpExchange exchange, JsonObject data) throws IOException {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : "";
        String path = exchange.getRequestURI().getPath();
        if (token.isEmpty() || token.equals("null")) {
            respond(exchange, 401, null);
        } else if (path.equals("/api/v1/leaderboard")) {
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            String scoreKey = SCORE_KEYS.get(query.get("type"));
            JsonArray scores;
            try {
                scores = scoreKey == null ? null : leaderboard(data, scoreKey, query);
            } catch (RuntimeException badNumberOrLocation) {
                scores = null;
            }
            respond(exchange, scores == null ? 400 : 200, scores);
        } else if (path.startsWith("/api/v1/sessions/")) {
            JsonObject session = findByKey(data.getAsJsonArray("sessions"), "uuid", path.substring("/api/v1/sessions/".length()));
            respond(exchange, session == null ? 404 : 200, session);
        } else {
            respond(exchange, 404, null);
        }
    }

    /**
     * Each user's best session by the score key, best first. With local=true only sessions that
     * start within radius metres of location ("latitude,longitude") count.
     */
    private static JsonArray leaderboard(JsonObject data, String scoreKey, Map<String, String> query) {
        boolean local = Boolean.parseBoolean(query.get("local"));
        double[] centre = local ? parseLatLon(query.get("location")) : null;
        double radius = local ? Double.parseDouble(query.get("radius")) : 0;

        Map<String, JsonObject> bestByUser = new LinkedHashMap<>();
        for (JsonElement element : data.getAsJsonArray("sessions")) {
            JsonObject session = element.getAsJsonObject();
            if (local && distanceMetres(centre, parseLatLon(session.getAsJsonObject("location").get("start_lat_lon").getAsString())) > radius) {
                continue;
            }
            JsonObject best = bestByUser.get(session.get("user_uid").getAsString());
            if (best == null || score(session, scoreKey) > score(best, scoreKey)) {
                bestByUser.put(session.get("user_uid").getAsString(), session);
            }
        }
        List<JsonObject> ranked = new ArrayList<>(bestByUser.values());
        ranked.sort((a, b) -> Double.compare(score(b, scoreKey), score(a, scoreKey)));

        int perPage = query.containsKey("per_page") ? Integer.parseInt(query.get("per_page")) : ranked.size();
        JsonArray scores = new JsonArray();
        for (JsonObject session : ranked.subList(0, Math.min(perPage, ranked.size()))) {
            JsonObject score = new JsonObject();
            score.addProperty("_id", session.get("_id").getAsString());
            score.addProperty("score", score(session, scoreKey));
            score.addProperty("location", session.getAsJsonObject("location").get("name").getAsString());
            score.addProperty("uuid", session.get("uuid").getAsString());
            score.add("user", findByKey(data.getAsJsonArray("users"), "uuid", session.get("user_uid").getAsString()));
            scores.add(score);
        }
        return scores;
    }

    private static double score(JsonObject session, String scoreKey) {
        return session.getAsJsonObject("ski_metrics").get(scoreKey).getAsDouble();
    }

    private static JsonObject findByKey(JsonArray array, String key, String value) {
        for (JsonElement element : array) {
            if (value.equals(element.getAsJsonObject().get(key).getAsString())) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static double[] parseLatLon(String latLon) {
        String[] parts = latLon.split(",");
        return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
    }

    /** Great-circle (haversine) distance on a sphere of the Earth's mean radius. */
    private static double distanceMetres(double[] from, double[] to) {
        double dLat = Math.toRadians(to[0] - from[0]);
        double dLon = Math.toRadians(to[1] - from[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(from[0])) * Math.cos(Math.toRadians(to[0])) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371008.8 * Math.asin(Math.sqrt(h));
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    private static void respond(HttpExchange exchange, int code, JsonElement body) throws IOException {
        byte[] bytes = body == null ? new byte[0] : body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
