/*
 * Stand-in for the app's backend API (the real server can't be had): a small HTTP server on this
 * machine, its data loaded from seed.json beside this file and changed by the requests it serves.
 * Start: mvn -q compile exec:java -Dexec.mainClass=server.ApiServer  (port from R.string.api_base_url)
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class ApiServer {

    public static final int DEFAULT_PORT = 18080;
    public static final int PAGE_SIZE = 5;
    public static final String SEED = "stubs/server/seed.json";

    /** One endpoint: the form's fields in, the reply's data out (an object). */
    public interface Endpoint {
        Object handle(Map<String, String> form) throws ApiException;
    }

    /** A refusal: its message reaches the app with a non-zero code. */
    public static class ApiException extends Exception {
        public ApiException(String message) {
            super(message);
        }
    }

    private final Gson gson = new Gson();
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final HttpServer http;
    private final String base;
    private JsonObject seed;
    private final Map<String, List<?>> tables = new HashMap<>();

    public ApiServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + port;
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(4));
        reset();
        Accounts.register(this);
        StarBeauty.register(this);
        SayHello.register(this);
        Feed.register(this);
        VoiceRooms.register(this);
        QuickMatch.register(this);
        Girls.register(this);
        http.start();
    }

    public static void main(String[] args) throws IOException {
        new ApiServer(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("API stand-in listening on 127.0.0.1:" + (args.length > 0 ? args[0] : DEFAULT_PORT));
    }

    /** Drops every change: the data is the seed file's again. */
    public synchronized void reset() throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get(SEED), StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(reader).getAsJsonObject();
        }
        tables.clear();
    }

    public void stop() {
        http.stop(0);
    }

    public void on(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    /** The seed's array under key, parsed once; changes to the list stay until reset. */
    @SuppressWarnings("unchecked")
    public synchronized <T> List<T> table(String key, Class<T> type) {
        List<?> table = tables.get(key);
        if (table == null) {
            table = gson.fromJson(seed.get(key), TypeToken.getParameterized(List.class, type).getType());
            tables.put(key, table);
        }
        return (List<T>) table;
    }

    /** The form's page (field page, from 1) of the rows, under key, with has_more. */
    public static Map<String, Object> page(String key, List<?> rows, Map<String, String> form) throws ApiException {
        int page;
        try {
            page = Integer.parseInt(form.getOrDefault("page", "1"));
        } catch (NumberFormatException e) {
            throw new ApiException("Bad page");
        }
        int from = Math.min(Math.max(page - 1, 0) * PAGE_SIZE, rows.size()), to = Math.min(from + PAGE_SIZE, rows.size());
        Map<String, Object> data = new HashMap<>();
        data.put(key, new ArrayList<>(rows.subList(from, to)));
        data.put("has_more", to < rows.size());
        return data;
    }

    public User user(String uid) throws ApiException {
        for (User user : table("users", User.class)) {
            if (user.uid.equals(uid)) {
                return user;
            }
        }
        throw new ApiException("No such user");
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        if (path.startsWith("img/")) {
            send(exchange, "image/png", png(path));
            return;
        }
        JsonObject reply = new JsonObject();
        Endpoint endpoint = endpoints.get(path);
        try {
            if (endpoint == null) {
                throw new ApiException("Unknown endpoint " + path);
            }
            Object data;
            synchronized (this) {
                data = endpoint.handle(form(exchange.getRequestBody()));
            }
            reply.addProperty("code", 0);
            reply.addProperty("msg", "");
            reply.add("data", absolute(gson.toJsonTree(data)));
        } catch (ApiException e) {
            reply.addProperty("code", 1);
            reply.addProperty("msg", e.getMessage());
        }
        send(exchange, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, String> form(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : body.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    /** Image paths in the data ("/img/...") become URLs of this server. */
    private JsonElement absolute(JsonElement element) {
        if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                entry.setValue(absolute(entry.getValue()));
            }
        } else if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                array.set(i, absolute(array.get(i)));
            }
        } else if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()
                && element.getAsString().startsWith("/img/")) {
            return new JsonPrimitive(base + element.getAsString());
        }
        return element;
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A 16 x 16 placeholder of one colour, taken from the image's name. */
    private static byte[] png(String name) throws IOException {
        int rgb = name.hashCode() & 0xFFFFFF;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflate = new DeflaterOutputStream(raw)) {
            for (int y = 0; y < 16; y++) {
                deflate.write(0);
                for (int x = 0; x < 16; x++) {
                    deflate.write(new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
                }
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", new byte[]{0, 0, 0, 16, 0, 0, 0, 16, 8, 2, 0, 0, 0});
        chunk(png, "IDAT", raw.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] head = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(head);
        crc.update(data);
        out.write(int32(data.length));
        out.write(head);
        out.write(data);
        out.write(int32((int) crc.getValue()));
    }

    private static byte[] int32(int value) {
        return new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }
}
