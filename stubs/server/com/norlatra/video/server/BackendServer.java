package com.norlatra.video.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for the app's back-end: an HTTP server on localhost answering the endpoints of
 * ApiService from the data in {@link BackendStore}, the VOD upload address and the files the data
 * points at.
 */
public class BackendServer {

    /** The port of the app's base URL (string resource api_base_url). */
    public static final int PORT = 18080;

    /** What the server saw of one request. */
    public static class Recorded {
        public String method;
        public String path;
        /** Header names in lower case. */
        public final Map<String, String> headers = new HashMap<>();
        /** Query parameters only (repeated names keep every value). */
        public final Map<String, List<String>> query = new LinkedHashMap<>();
        /** Query, form, JSON and multipart text parameters together (the first value of a name). */
        public final Map<String, String> params = new LinkedHashMap<>();
        /** Multipart file parts by field name. */
        public final Map<String, byte[]> files = new HashMap<>();
        public byte[] body;
        public int status;

        public String header(String name) {
            return headers.get(name.toLowerCase());
        }

        public String param(String name) {
            return params.get(name);
        }
    }

    /** An error answer: HTTP status (also the error code) and the message shown to the user. */
    public static class Failure extends RuntimeException {
        final int status;

        public Failure(int status, String userMessage) {
            super(userMessage);
            this.status = status;
        }
    }

    /** One call as the handlers see it. */
    public class Call {
        public final Recorded req;
        public final Map<String, String> pathParams = new HashMap<>();

        Call(Recorded req) {
            this.req = req;
        }

        public String path(String name) {
            return pathParams.get(name);
        }

        public String param(String name) {
            String value = req.params.get(name);
            if (value == null) {
                throw new Failure(400, "missing " + name);
            }
            return value;
        }

        public String param(String name, String def) {
            String value = req.params.get(name);
            return value == null ? def : value;
        }

        public int intParam(String name, int def) {
            String value = req.params.get(name);
            try {
                return value == null ? def : Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                throw new Failure(400, "bad " + name);
            }
        }

        public int intPath(String name) {
            try {
                return Integer.parseInt(path(name));
            } catch (NumberFormatException e) {
                throw new Failure(404, "not found");
            }
        }

        /** The signed-in user the Authorization header names, or null. */
        public BackendStore.User user() {
            return store.userForAuthorization(req.header("Authorization"));
        }

        /** The signed-in user; answers 401 when the request carries no valid token. */
        public BackendStore.User requireUser() {
            BackendStore.User user = user();
            if (user == null) {
                throw new Failure(401, "请先登录");
            }
            return user;
        }
    }

    interface Handler {
        Object handle(Call call) throws Exception;
    }

    private static class Route {
        final String method;
        final String[] segments;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.segments = pattern.substring(1).split("/");
            this.handler = handler;
        }
    }

    private final HttpServer http;
    private final String baseUrl;
    private final List<Route> routes = new ArrayList<>();
    private final List<Recorded> requests = new CopyOnWriteArrayList<>();
    private final Gson gson = BackendStore.GSON;
    public final BackendStore store;

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        store = new BackendStore(baseUrl);
        ApiRoutes.register(this);
        http.createContext("/", this::serve);
    }

    /** Starts a server on 127.0.0.1:port (0 picks a free port) with an empty store. */
    public static BackendServer start(int port) throws IOException {
        BackendServer server = new BackendServer(port);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    /** http://127.0.0.1:PORT/ */
    public String baseUrl() {
        return baseUrl;
    }

    /** The last request the server answered (an upload or file fetch included), or null. */
    public Recorded lastRequest() {
        return requests.isEmpty() ? null : requests.get(requests.size() - 1);
    }

    /** Every request answered so far, oldest first. */
    public List<Recorded> requests() {
        return Collections.unmodifiableList(requests);
    }

    /** The last request to a path (without query), or null. */
    public Recorded lastRequest(String path) {
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (requests.get(i).path.equals(path)) {
                return requests.get(i);
            }
        }
        return null;
    }

    void route(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, handler));
    }

    private void serve(HttpExchange exchange) throws IOException {
        Recorded req = new Recorded();
        int status = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            read(exchange, req);
            Call call = new Call(req);
            Handler handler = match(req, call);
            Object result;
            synchronized (store) {
                result = handler.handle(call);
            }
            if (result == null) {
                status = 204;
                out = new byte[0];
            } else if (result instanceof BackendStore.Blob) {
                out = ((BackendStore.Blob) result).bytes;
                type = ((BackendStore.Blob) result).type;
            } else {
                out = gson.toJson(result).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Failure f) {
            status = f.status;
            out = errorBody(status, f.getMessage(), req.method + " " + req.path).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            status = 500;
            out = errorBody(500, "服务器错误", e.toString()).getBytes(StandardCharsets.UTF_8);
        }
        req.status = status;
        requests.add(req);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** The error body ApiService describes: code, message (for the log), user_message. */
    private static String errorBody(int code, String userMessage, String logMessage) {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("message", logMessage + ": " + userMessage);
        body.addProperty("user_message", userMessage);
        return body.toString();
    }

    /** The route of the request's method whose pattern fits, literal segments before {params}. */
    private Handler match(Recorded req, Call call) {
        String[] parts = req.path.substring(1).split("/");
        boolean pathKnown = false;
        Route best = null;
        Map<String, String> bestParams = null;
        for (Route route : routes) {
            if (route.segments.length != parts.length) {
                continue;
            }
            Map<String, String> found = new HashMap<>();
            boolean ok = true;
            for (int i = 0; i < parts.length && ok; i++) {
                String seg = route.segments[i];
                if (seg.startsWith("{")) {
                    found.put(seg.substring(1, seg.length() - 1), parts[i]);
                } else {
                    ok = seg.equals(parts[i]);
                }
            }
            if (!ok) {
                continue;
            }
            pathKnown = true;
            if (route.method.equals(req.method) && (best == null || found.size() < bestParams.size())) {
                best = route;
                bestParams = found;
            }
        }
        if (best != null) {
            call.pathParams.putAll(bestParams);
            return best.handler;
        }
        throw pathKnown ? new Failure(405, "method not allowed") : new Failure(404, "not found");
    }

    private static void read(HttpExchange exchange, Recorded req) throws IOException {
        req.method = exchange.getRequestMethod();
        req.path = exchange.getRequestURI().getRawPath();
        for (Map.Entry<String, List<String>> h : exchange.getRequestHeaders().entrySet()) {
            req.headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
        }
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            parseForm(rawQuery, req.query);
        }
        for (Map.Entry<String, List<String>> q : req.query.entrySet()) {
            req.params.put(q.getKey(), q.getValue().get(0));
        }
        req.body = readAll(exchange.getRequestBody());
        String type = req.header("Content-Type");
        if (type == null || req.body.length == 0) {
            return;
        }
        if (type.startsWith("application/x-www-form-urlencoded")) {
            Map<String, List<String>> form = new LinkedHashMap<>();
            parseForm(new String(req.body, StandardCharsets.UTF_8), form);
            for (Map.Entry<String, List<String>> f : form.entrySet()) {
                req.params.put(f.getKey(), f.getValue().get(0));
            }
        } else if (type.startsWith("application/json")) {
            JsonElement json;
            try {
                json = new JsonParser().parse(new String(req.body, StandardCharsets.UTF_8));
            } catch (JsonParseException e) {
                throw new Failure(400, "bad json");
            }
            if (json.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                    if (e.getValue().isJsonPrimitive()) {
                        req.params.put(e.getKey(), e.getValue().getAsString());
                    }
                }
            }
        } else if (type.startsWith("multipart/")) {
            parseMultipart(req, type.substring(type.indexOf("boundary=") + 9));
        }
    }

    private static void parseForm(String raw, Map<String, List<String>> into) throws IOException {
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
    }

    /** Splits a multipart body; bytes pass through ISO-8859-1 unchanged. */
    private static void parseMultipart(Recorded req, String boundary) {
        String body = new String(req.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split("--" + boundary)) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            String name = attribute(head, "name");
            if (name == null) {
                continue;
            }
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (attribute(head, "filename") != null) {
                req.files.put(name, bytes);
            } else {
                req.params.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static String attribute(String head, String name) {
        int at = head.indexOf(" " + name + "=\"");
        if (at < 0) {
            at = head.indexOf(";" + name + "=\"");
        }
        if (at < 0) {
            return null;
        }
        int start = at + name.length() + 3;
        return head.substring(start, head.indexOf('"', start));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
