/*
 * Stand-in for the shop's web API server at Constants.BASE_URL, which can't be had here: a small
 * working replacement on 127.0.0.1. It answers from its own data files in stubs/shop-api/
 * (data/stores.json, data/deals.json, media/), filtering and paging them as each request asks.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Serves the stores and deals in stubs/shop-api/data and the files under its media folder on a
 * loopback port chosen at start, reading each file anew per request. A list request keeps the
 * objects meeting every field__lte and field__gte bound, then returns limit of them from offset,
 * with limit capped at maxLimit. meta.next repeats the query with offset advanced, so 5 matches at
 * limit 2 give next offsets 2, then 4, then null. JSON errors answer 500, other paths 404.
 */
public final class ShopApiServer {
    static final Path DATA = Paths.get("stubs", "shop-api");

    private final HttpServer server;
    private final int maxLimit;

    /** Starts on a free port; no page holds more than maxLimit objects, whatever limit asks. */
    public ShopApiServer(int maxLimit) throws IOException {
        this.maxLimit = maxLimit;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String path = uri.getPath();
        Path media = DATA.resolve(path.substring(1));
        try {
            if (path.equals("/api/v1/store/")) {
                send(exchange, 200, "application/json", page("data/stores.json", uri));
            } else if (path.equals("/api/v1/deal/")) {
                send(exchange, 200, "application/json", page("data/deals.json", uri));
            } else if (path.startsWith("/media/") && Files.isRegularFile(media)) {
                send(exchange, 200, "image/png", Files.readAllBytes(media));
            } else {
                send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (JSONException e) {
            send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * {"meta":{"next": path of the next page or null}, "objects": [...]}: the objects of the file
     * that pass every field__lte and field__gte filter, from offset on, at most limit of them.
     */
    private byte[] page(String file, URI uri) throws IOException, JSONException {
        Map<String, String> query = new LinkedHashMap<String, String>();
        if (uri.getRawQuery() != null) {
            for (String pair : uri.getRawQuery().split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(URLDecoder.decode(parts[0], "UTF-8"), parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
            }
        }
        JSONArray all = new JSONArray(new String(Files.readAllBytes(DATA.resolve(file)), StandardCharsets.UTF_8));
        JSONArray matching = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            if (matches(all.getJSONObject(i), query)) {
                matching.put(all.getJSONObject(i));
            }
        }
        int limit = query.containsKey("limit") ? Math.min(Integer.parseInt(query.get("limit")), maxLimit) : maxLimit;
        int offset = query.containsKey("offset") ? Integer.parseInt(query.get("offset")) : 0;
        JSONArray objects = new JSONArray();
        for (int i = offset; i < Math.min(offset + limit, matching.length()); i++) {
            objects.put(matching.get(i));
        }
        Object next = JSONObject.NULL;
        if (offset + limit < matching.length()) {
            query.put("limit", String.valueOf(limit));
            query.put("offset", String.valueOf(offset + limit));
            StringBuilder nextPath = new StringBuilder(uri.getPath());
            for (Map.Entry<String, String> entry : query.entrySet()) {
                nextPath.append(nextPath.indexOf("?") < 0 ? "?" : "&").append(entry.getKey()).append('=')
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
            next = nextPath.toString();
        }
        JSONObject response = new JSONObject().put("meta", new JSONObject().put("next", next)).put("objects", objects);
        return response.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static boolean matches(JSONObject object, Map<String, String> query) throws JSONException {
        for (Map.Entry<String, String> entry : query.entrySet()) {
            String key = entry.getKey();
            if (key.endsWith("__lte") || key.endsWith("__gte")) {
                double value = object.getDouble(key.substring(0, key.length() - 5));
                double bound = Double.parseDouble(entry.getValue());
                if (key.endsWith("__lte") ? value > bound : value < bound) {
                    return false;
                }
            }
        }
        return true;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
