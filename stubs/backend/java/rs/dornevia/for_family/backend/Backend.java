/*
 * Stand-in for the app's backend server, for tests and local runs. It serves the sample catalogue
 * from catalogue.json (a test resource) under http://127.0.0.1:<port>/api/, checks the Site-Id
 * header, answers code checks, accepts and keeps orders, and draws placeholder PNGs for images.
 */
package rs.dornevia.for_family.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Backend {

    private static final String[] CLIENT_FIELDS = {"name", "email", "phone", "address", "city"};
    private static final Map<String, Color> FOLDER_COLOURS = Map.of(
            "categories", new Color(0x3F51B5),
            "objects", new Color(0x4CAF50),
            "companies", new Color(0xFF9800),
            "news", new Color(0x9C27B0),
            "product", new Color(0xF44336),
            "photos", new Color(0x009688));

    private final JSONObject data;
    private final HttpServer server;
    private final ExecutorService executor;
    private final List<JSONObject> orders = new CopyOnWriteArrayList<>();
    private final Map<String, byte[]> pngs = new ConcurrentHashMap<>();

    private Backend(JSONObject data, HttpServer server, ExecutorService executor) {
        this.data = data;
        this.server = server;
        this.executor = executor;
    }

    /** Starts serving on 127.0.0.1; port 0 takes any free port. */
    public static Backend start(int port) {
        if (System.getProperty("java.awt.headless") == null) {
            System.setProperty("java.awt.headless", "true");
        }
        try {
            HttpServer server = HttpServer.create(
                    new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            ExecutorService executor = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend-stub");
                t.setDaemon(true);
                return t;
            });
            Backend backend = new Backend(loadData(), server, executor);
            server.createContext("/", backend::handle);
            server.setExecutor(executor);
            server.start();
            return backend;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The accepted orders, in arrival order. */
    public List<JSONObject> orders() {
        return new ArrayList<>(orders);
    }

    private static JSONObject loadData() throws IOException {
        try (InputStream in = Backend.class.getResourceAsStream("/catalogue.json")) {
            if (in == null) {
                throw new IOException("catalogue.json is not on the class path");
            }
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException("catalogue.json is not valid JSON", e);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            route(exchange);
        } catch (Exception e) {
            try {
                send(exchange, 500, error(e.toString()));
            } catch (IOException | RuntimeException ignored) {
                // The answer had already begun; closing the exchange below ends it.
            }
        } finally {
            exchange.close();
        }
    }

    private void route(HttpExchange exchange) throws IOException, JSONException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        if (!path.startsWith("/api/")) {
            send(exchange, 404, error("not found"));
            return;
        }
        String[] parts = path.substring("/api/".length()).split("/", -1);

        // Images are served to everyone, as the image loader sends no Site-Id.
        if (parts[0].equals("images")) {
            if (parts.length != 4 || parts[1].isEmpty() || parts[2].isEmpty() || parts[3].isEmpty()) {
                send(exchange, 404, error("not found"));
            } else if (!method.equals("GET")) {
                notAllowed(exchange, "GET");
            } else {
                byte[] png = pngs.computeIfAbsent(parts[1], Backend::placeholder);
                exchange.getResponseHeaders().set("Content-Type", "image/png");
                exchange.sendResponseHeaders(200, png.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(png);
                }
            }
            return;
        }

        String listKey = null;
        boolean isCode = parts.length == 3 && parts[0].equals("code") && parts[2].equals("check");
        boolean isOrder = parts.length == 1 && parts[0].equals("order");
        boolean isCategory = parts.length == 1 && parts[0].equals("category");
        if (parts.length == 1) {
            switch (parts[0]) {
                case "city": listKey = "cities"; break;
                case "news": listKey = "news"; break;
                case "company": listKey = "companies"; break;
                case "object": listKey = "objects"; break;
                case "product": listKey = "products"; break;
                case "gallery": listKey = "galleries"; break;
                default: break;
            }
        }
        if (listKey == null && !isCode && !isOrder && !isCategory) {
            send(exchange, 404, error("not found"));
            return;
        }
        String allowed = isOrder ? "POST" : "GET";
        if (!method.equals(allowed)) {
            notAllowed(exchange, allowed);
            return;
        }
        String site = exchange.getRequestHeaders().getFirst("Site-Id");
        if (!data.getString("site_id").equals(site)) {
            send(exchange, 403, error("missing or wrong Site-Id header"));
            return;
        }

        if (isOrder) {
            order(exchange);
        } else if (isCode) {
            boolean valid = false;
            JSONArray codes = data.getJSONArray("codes");
            for (int i = 0; i < codes.length(); i++) {
                valid |= codes.getString(i).equals(parts[1]);
            }
            send(exchange, 200, new JSONObject().put("data", valid).toString());
        } else if (isCategory) {
            String type = queryParam(exchange, "type");
            if (!"news".equals(type) && !"object".equals(type) && !"companies".equals(type)) {
                send(exchange, 400, error("type must be news, object or companies"));
                return;
            }
            JSONArray all = data.getJSONArray("categories");
            JSONArray answer = new JSONArray();
            for (int i = 0; i < all.length(); i++) {
                JSONObject category = all.getJSONObject(i);
                if (type.equals(category.optString("type"))) {
                    JSONObject copy = new JSONObject(category.toString());
                    copy.remove("type");
                    answer.put(copy);
                }
            }
            send(exchange, 200, answer.toString());
        } else {
            send(exchange, 200, data.getJSONArray(listKey).toString());
        }
    }

    private void order(HttpExchange exchange) throws IOException, JSONException {
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        JSONObject order;
        try {
            order = new JSONObject(body);
        } catch (JSONException e) {
            send(exchange, 400, error("body is not a JSON object"));
            return;
        }
        String problem = checkOrder(order);
        if (problem != null) {
            send(exchange, 400, error(problem));
            return;
        }
        orders.add(order);
        send(exchange, 200, new JSONObject().put("data", "ok").toString());
    }

    /** Null when the order is acceptable, else what is wrong with it. */
    private String checkOrder(JSONObject order) throws JSONException {
        JSONArray basket = order.optJSONArray("basket");
        if (basket == null || basket.length() == 0) {
            return "basket is missing or empty";
        }
        Set<String> productIds = ids("products");
        Set<String> ownerIds = ids("objects");
        ownerIds.addAll(ids("companies"));
        for (int i = 0; i < basket.length(); i++) {
            JSONObject item = basket.optJSONObject(i);
            if (item == null) {
                return "basket item " + i + " is not an object";
            }
            if (!productIds.contains(idOf(item.opt("product_id")))) {
                return "basket item " + i + ": unknown product_id";
            }
            if (!ownerIds.contains(idOf(item.opt("object_id")))) {
                return "basket item " + i + ": unknown object_id";
            }
            Object count = item.opt("count");
            if (!(count instanceof Integer || count instanceof Long) || ((Number) count).longValue() <= 0) {
                return "basket item " + i + ": count must be a whole number above 0";
            }
        }
        JSONObject client = order.optJSONObject("client");
        if (client == null) {
            return "client is missing";
        }
        for (String field : CLIENT_FIELDS) {
            Object value = client.opt(field);
            if (!(value instanceof String) || ((String) value).trim().isEmpty()) {
                return "client " + field + " is missing or empty";
            }
        }
        return null;
    }

    private Set<String> ids(String key) throws JSONException {
        Set<String> ids = new HashSet<>();
        JSONArray array = data.getJSONArray(key);
        for (int i = 0; i < array.length(); i++) {
            ids.add(array.getJSONObject(i).getString("id"));
        }
        return ids;
    }

    /** An id sent as a whole number or a string, as text; null for anything else. */
    private static String idOf(Object value) {
        if (value instanceof Integer || value instanceof Long || value instanceof String) {
            return value.toString();
        }
        return null;
    }

    private static String queryParam(HttpExchange exchange, String name) {
        String query = exchange.getRequestURI().getRawQuery();
        if (query == null) {
            return null;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            if (key.equals(name)) {
                return eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static byte[] placeholder(String folder) {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(FOLDER_COLOURS.getOrDefault(folder, Color.GRAY));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void notAllowed(HttpExchange exchange, String allowed) throws IOException {
        exchange.getResponseHeaders().set("Allow", allowed);
        send(exchange, 405, error("method not allowed"));
    }

    private static String error(String message) {
        try {
            return new JSONObject().put("error", message).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
