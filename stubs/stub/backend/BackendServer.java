/*
 * Stand-in for the school backend that the app reaches through Retrofit (shared/API.md is the contract).
 * A small HTTP server on the JDK's com.sun.net.httpserver: every endpoint answers HTTP 200 with a JSON object
 * computed from the in-memory Store, which is seeded from data.json beside this file, or with a file's bytes;
 * a path it doesn't know answers HTTP 404.
 * Not the real backend: no SMS or push leaves this machine; what would be sent is kept in the store.
 */
package stub.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackendServer {

    /** One endpoint: reads the request, answers with an object that Gson writes as the JSON body, or a file's bytes. */
    public interface Endpoint {
        Object answer(Request request) throws Exception;
    }

    /** A request as the endpoints see it: query, form fields and headers by name. */
    public static final class Request {
        public final String path;
        public final Map<String, String> params;
        public final Map<String, String> headers;
        public final Store store;

        Request(String path, Map<String, String> params, Map<String, String> headers, Store store) {
            this.path = path;
            this.params = params;
            this.headers = headers;
            this.store = store;
        }

        /** A query or form parameter, null where the app left it out. */
        public String param(String name) {
            return params.get(name);
        }

        /** A header, by case-insensitive name. */
        public String header(String name) {
            return headers.get(name.toLowerCase());
        }

        /** A parameter as a number ("12.0" -> 12.0), null where absent or not a number. */
        public Double id(String name) {
            return Store.num(params.get(name));
        }

        /** A list parameter's ids, by the lenient parser of API.md 0.3 (never null). */
        public List<Double> ids(String name) {
            return Store.nums(params.get(name));
        }

        /** A list parameter's items as strings, by the lenient parser of API.md 0.3 (never null). */
        public List<String> list(String name) {
            return Store.strings(params.get(name));
        }

        /** The `is_admin` parameter: true only for the text "true". */
        public boolean isAdmin() {
            return "true".equals(params.get("is_admin"));
        }

        /** The users row of the Authorization token's live session, or null. */
        public Map<String, Object> sessionUser() {
            return store.sessionUser(header("Authorization"));
        }

        /** Puts `session_status` (true for a live session's Authorization token) into an answer and returns it. */
        public Map<String, Object> withSession(Map<String, Object> answer) {
            answer.put("session_status", sessionUser() != null);
            return answer;
        }

        /** The stand-in's base URL as the client reached it, with its trailing slash. */
        public String baseUrl() {
            String host = header("Host");
            return "http://" + (host == null ? "127.0.0.1" : host) + "/";
        }
    }

    /** {"success": 1} */
    public static Map<String, Object> ok() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("success", 1);
        return m;
    }

    /** {"success": 1, "result": result} */
    public static Map<String, Object> ok(Object result) {
        Map<String, Object> m = ok();
        m.put("result", result);
        return m;
    }

    /** {"success": 0, "message": message} */
    public static Map<String, Object> fail(String message) {
        return failure(message);
    }

    /** {"success": 0, "message": message, "result": result} */
    public static Map<String, Object> fail(String message, Object result) {
        Map<String, Object> m = failure(message);
        m.put("result", result);
        return m;
    }

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    public final Store store;
    private final HttpServer http;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final ExecutorService executor = Executors.newFixedThreadPool(4);

    private BackendServer(HttpServer http, Store store) {
        this.http = http;
        this.store = store;
        AccountEndpoints.register(this);
        TeachingEndpoints.register(this);
        http.createContext("/", this::handle);
        http.setExecutor(executor);
    }

    /** Starts the server on host:port (port 0 takes a free one), its store seeded from data.json. */
    public static BackendServer start(String host, int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(host, port), 0);
        BackendServer server = new BackendServer(http, Store.seeded());
        http.start();
        return server;
    }

    /** Registers an endpoint under its path, with or without the trailing slash. */
    public void register(String path, Endpoint endpoint) {
        endpoints.put(trim(path), endpoint);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The base URL that RetroClient takes, with its trailing slash. */
    public String baseUrl() {
        return "http://" + http.getAddress().getHostString() + ":" + port() + "/";
    }

    public void stop() {
        http.stop(0);
        executor.shutdown();
    }

    private static String trim(String path) {
        String p = path.startsWith("/") ? path.substring(1) : path;
        return p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Object answer;
        int status = 200;
        String path = trim(exchange.getRequestURI().getPath());
        try {
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            byte[] body = readAll(exchange.getRequestBody());
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            Map<String, String> headers = new HashMap<>();
            for (Map.Entry<String, java.util.List<String>> h : exchange.getRequestHeaders().entrySet()) {
                headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
            }
            Endpoint endpoint = endpoints.get(path);
            if (endpoint == null) {
                status = 404;
                answer = failure("no such endpoint: " + path);
            } else {
                synchronized (store) {
                    answer = endpoint.answer(new Request(path, params, headers, store));
                }
            }
        } catch (Exception e) {
            answer = failure(String.valueOf(e));
        }
        boolean file = answer instanceof byte[];
        byte[] out = file ? (byte[]) answer : GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type",
                file ? URLConnection.guessContentTypeFromName(path) : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static Map<String, Object> failure(String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("success", 0);
        m.put("message", message);
        return m;
    }

    private static void parseForm(String raw, Map<String, String> into) throws IOException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Runs the stand-in on 127.0.0.1: args [port] (default 3000). */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 3000;
        BackendServer server = start("127.0.0.1", port);
        System.out.println("Backend stand-in listening on " + server.baseUrl());
    }
}
