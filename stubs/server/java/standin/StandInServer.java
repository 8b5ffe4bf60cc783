/*
 * Stand-in for the app maker's backend server, which cannot be had here. Written from the app's
 * callers (APIService, AccountWebClient, CertificateWebService, DocumentService, MessageUtils and
 * the reply models): it answers on 127.0.0.1 only, from the in-memory State.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * The stand-in backend. Typical use from a test:
 * <pre>
 * StandInServer server = new StandInServer().start(0);   // seed from stubs/server/seed.json
 * WaConfig.companyId = server.url();                     // "http://127.0.0.1:PORT/"
 * ... server.state().user("alice@example.com") ...
 * server.stop();
 * </pre>
 * Route groups: every public class of package {@code standin} that implements {@link RouteGroup}
 * (with a public no-argument constructor) is found and registered when the server is created, in
 * class-name order; {@link #add(RouteGroup)} registers one by hand. Paths are written without
 * the leading slash, as in APIService ("v1/contact/{id}"); a "{name}" segment matches any one
 * segment and is read with {@link Request#param(String)}. When several routes match, the one with
 * the most literal segments wins, so "v1/contact/lastUpdatedTime" beats "v1/contact/{id}".
 * Requests are handled one at a time under the State's lock.
 */
public class StandInServer {
    /** The port the app's default configuration (WaConfig.companyId) points at. */
    public static final int DEFAULT_PORT = 8787;

    /** Gson for every reply and request body; nulls are left out as the app's models expect. */
    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** A route's code: reads the request, returns the reply (or throws a Reply.Failure). */
    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    private static final class Route {
        final String method;
        final String[] segments;
        final int literals;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.segments = split(pattern).toArray(new String[0]);
            int count = 0;
            for (String s : segments) {
                if (!isParam(s)) count++;
            }
            this.literals = count;
            this.handler = handler;
        }

        /** Path parameters when the path fits this pattern, otherwise null. */
        Map<String, String> match(List<String> path) {
            if (path.size() != segments.length) return null;
            Map<String, String> params = new LinkedHashMap<>();
            for (int i = 0; i < segments.length; i++) {
                if (isParam(segments[i])) {
                    params.put(segments[i].substring(1, segments[i].length() - 1), path.get(i));
                } else if (!segments[i].equals(path.get(i))) {
                    return null;
                }
            }
            return params;
        }

        /** The pattern with every parameter written "{}", so "a/{id}" and "a/{n}" are one route. */
        String shape() {
            StringBuilder b = new StringBuilder();
            for (String s : segments) b.append('/').append(isParam(s) ? "{}" : s);
            return b.toString();
        }

        static boolean isParam(String segment) {
            return segment.length() > 2 && segment.startsWith("{") && segment.endsWith("}");
        }
    }

    private final State state;
    private final List<Route> routes = new CopyOnWriteArrayList<>();
    private final List<String> requestLog = new CopyOnWriteArrayList<>();
    private HttpServer http;
    private ExecutorService executor;
    /** Requests being served now; stop() lets them finish. */
    private final AtomicInteger busy = new AtomicInteger();

    /** A server over the default seed (see State.load()). */
    public StandInServer() {
        this(State.load());
    }

    public StandInServer(State state) {
        this.state = state;
        registerDiscoveredGroups();
    }

    public State state() {
        return state;
    }

    /**
     * Starts listening on 127.0.0.1 at the given port; 0 picks a free one. Returns this server.
     */
    public synchronized StandInServer start(int port) throws IOException {
        if (http != null) throw new IllegalStateException("already started at " + url());
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-http");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::dispatch);
        server.start();
        http = server;
        return this;
    }

    public synchronized int port() {
        if (http == null) throw new IllegalStateException("not started");
        return http.getAddress().getPort();
    }

    /** Base URL in the form the app's Retrofit providers take: "http://127.0.0.1:PORT/". */
    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public synchronized void stop() {
        if (http != null) {
            // Replies already being made are sent whole (for up to 2 s), so that no client sees a
            // broken one later.
            try {
                for (int i = 0; i < 100 && busy.get() > 0; i++) Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            http.stop(0);
            executor.shutdownNow();
            http = null;
            executor = null;
        }
    }

    // ------------------------------------------------------------------ routing

    public StandInServer get(String pattern, Handler handler) {
        return route("GET", pattern, handler);
    }

    public StandInServer post(String pattern, Handler handler) {
        return route("POST", pattern, handler);
    }

    public StandInServer put(String pattern, Handler handler) {
        return route("PUT", pattern, handler);
    }

    public StandInServer delete(String pattern, Handler handler) {
        return route("DELETE", pattern, handler);
    }

    /**
     * Registers a route. The same method and pattern twice is refused, so two groups that claim
     * one endpoint are noticed at start.
     */
    public StandInServer route(String method, String pattern, Handler handler) {
        Route route = new Route(method.toUpperCase(Locale.ROOT), pattern, handler);
        for (Route r : routes) {
            if (r.method.equals(route.method) && r.shape().equals(route.shape())) {
                throw new IllegalStateException("route registered twice: " + route.method + " " + pattern);
            }
        }
        routes.add(route);
        return this;
    }

    public StandInServer add(RouteGroup group) {
        group.register(this);
        return this;
    }

    /** "METHOD path -> status" of every request served so far, oldest first. */
    public List<String> requestLog() {
        return Collections.unmodifiableList(requestLog);
    }

    /** Finds the RouteGroup classes of this package on the class path and registers them. */
    private void registerDiscoveredGroups() {
        String pkg = StandInServer.class.getPackageName();
        String dir = pkg.replace('.', '/');
        ClassLoader loader = StandInServer.class.getClassLoader();
        Set<String> names = new TreeSet<>();
        try {
            Enumeration<URL> urls = loader.getResources(dir);
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                if ("file".equals(url.getProtocol())) {
                    File[] files = Paths.get(url.toURI()).toFile().listFiles();
                    if (files == null) continue;
                    for (File f : files) {
                        String n = f.getName();
                        if (n.endsWith(".class") && !n.contains("$")) {
                            names.add(pkg + "." + n.substring(0, n.length() - 6));
                        }
                    }
                } else if ("jar".equals(url.getProtocol())) {
                    URLConnection connection = url.openConnection();
                    connection.setUseCaches(false);
                    try (JarFile jar = ((JarURLConnection) connection).getJarFile()) {
                        for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                            String n = e.nextElement().getName();
                            if (n.startsWith(dir + "/") && n.endsWith(".class") && !n.contains("$")
                                    && n.indexOf('/', dir.length() + 1) < 0) {
                                names.add(n.substring(0, n.length() - 6).replace('/', '.'));
                            }
                        }
                    }
                }
            }
            for (String name : names) {
                Class<?> c = Class.forName(name, false, loader);
                if (RouteGroup.class.isAssignableFrom(c) && !c.isInterface()
                        && !Modifier.isAbstract(c.getModifiers()) && Modifier.isPublic(c.getModifiers())) {
                    add((RouteGroup) c.getDeclaredConstructor().newInstance());
                }
            }
        } catch (IOException | ReflectiveOperationException | java.net.URISyntaxException e) {
            throw new IllegalStateException("cannot register the route groups", e);
        }
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        busy.incrementAndGet();
        try {
            serve(exchange);
        } finally {
            busy.decrementAndGet();
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod().toUpperCase(Locale.ROOT);
        String rawPath = exchange.getRequestURI().getRawPath();
        Reply reply;
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            List<String> path = new ArrayList<>();
            for (String s : split(rawPath)) path.add(decodeSegment(s));
            Route best = null;
            Map<String, String> bestParams = null;
            boolean pathKnown = false;
            for (Route r : routes) {
                Map<String, String> params = r.match(path);
                if (params == null) continue;
                pathKnown = true;
                if (r.method.equals(method) && (best == null || r.literals > best.literals)) {
                    best = r;
                    bestParams = params;
                }
            }
            if (best == null) {
                reply = pathKnown
                        ? Reply.error(405, "ERROR_METHOD_NOT_ALLOWED", method + " is not served on /" + String.join("/", path))
                        : Reply.error(404, "ERROR_NOT_FOUND", "No endpoint at /" + String.join("/", path));
            } else {
                Request request = new Request(this, exchange, method, String.join("/", path), bestParams, body);
                synchronized (state) {
                    reply = best.handler.handle(request);
                }
                if (reply == null) reply = Reply.error(500, "ERROR_INTERNAL", "The endpoint gave no reply");
            }
        } catch (Reply.Failure f) {
            reply = f.reply;
        } catch (JsonParseException e) {
            // A body that is not JSON at all.
            reply = Reply.error(400, "ERROR_INVALID_BODY", String.valueOf(e.getMessage()));
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.error(500, "ERROR_INTERNAL", String.valueOf(e));
        }
        requestLog.add(method + " " + rawPath + " -> " + reply.status);
        send(exchange, reply);
    }

    private static void send(HttpExchange exchange, Reply reply) throws IOException {
        for (Map.Entry<String, String> h : reply.headers.entrySet()) {
            exchange.getResponseHeaders().set(h.getKey(), h.getValue());
        }
        if (reply.contentType != null) exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        boolean empty = reply.body.length == 0 || reply.status == 204 || "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(reply.status, empty ? -1 : reply.body.length);
        if (!empty) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply.body);
            }
        }
        exchange.close();
    }

    static List<String> split(String path) {
        List<String> out = new ArrayList<>();
        for (String s : path.split("/")) {
            if (!s.isEmpty()) out.add(s);
        }
        return out;
    }

    /** Percent-decoding of one path segment; unlike form decoding, '+' stays '+'. */
    static String decodeSegment(String s) {
        if (s.indexOf('%') < 0) return s;
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length()
                    && Character.digit(s.charAt(i + 1), 16) >= 0 && Character.digit(s.charAt(i + 2), 16) >= 0) {
                bytes.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                byte[] b = String.valueOf(c).getBytes(java.nio.charset.StandardCharsets.UTF_8);
                bytes.write(b, 0, b.length);
            }
        }
        return new String(bytes.toByteArray(), java.nio.charset.StandardCharsets.UTF_8);
    }

    // ------------------------------------------------------------------ JSON helpers

    /**
     * A JSON object from name/value pairs: obj("code", 200, "message", "Sent"). Strings, numbers,
     * booleans and JsonElements are taken as they are, other objects through Gson; null values
     * are left out (as Gson leaves out null fields).
     */
    public static JsonObject obj(Object... namesAndValues) {
        if (namesAndValues.length % 2 != 0) throw new IllegalArgumentException("name without value");
        JsonObject o = new JsonObject();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            JsonElement v = toJson(namesAndValues[i + 1]);
            if (v != null) o.add((String) namesAndValues[i], v);
        }
        return o;
    }

    /** The value as a JsonElement (see obj), or null for null. */
    public static JsonElement toJson(Object value) {
        if (value == null) return null;
        if (value instanceof JsonElement) return (JsonElement) value;
        if (value instanceof String) return new JsonPrimitive((String) value);
        if (value instanceof Number) return new JsonPrimitive((Number) value);
        if (value instanceof Boolean) return new JsonPrimitive((Boolean) value);
        return GSON.toJsonTree(value);
    }

    public static JsonArray array(Iterable<?> values) {
        JsonArray a = new JsonArray();
        for (Object v : values) {
            JsonElement e = toJson(v);
            if (e != null) a.add(e);
        }
        return a;
    }

    /** A string member of o, or null when it is absent, null or not a primitive. */
    public static String str(JsonObject o, String name) {
        if (o == null) return null;
        JsonElement e = o.get(name);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : null;
    }

    // ------------------------------------------------------------------ standalone start

    /**
     * Starts the server on the port given as first argument (default 8787) with the default seed,
     * or with the seed file given as second argument, and runs until the process ends.
     */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        State state = args.length > 1 ? State.load(Paths.get(args[1])) : State.load();
        StandInServer server = new StandInServer(state).start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("Stand-in backend listening at " + server.url() + " (" + server.routes.size() + " routes)");
        Thread.currentThread().join();
    }
}
