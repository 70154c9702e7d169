// Stand-in for the app's API server (the hosts in stubs/hosts point here): routes
// POST/GET /Api/<Controller>/<Action> to the actions the controller classes register, and answers
// with the envelope {"resultCode","actionType","message","data":[...]}, computed from the request
// and the in-memory Store. Other paths go to the handlers registered with context().
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * All state is static, so one JVM holds a single route table, context table and Store, shared by
 * every listener; the controller classes fill the tables through route() and context() from
 * start(), and serve() reads them for each request.
 */
public class ApiServer {

    /** One API action: gets the decoded form (query string and body) and returns the reply. */
    public interface Action {
        Reply handle(Map<String, String> form);
    }

    /**
     * Keys are lower-cased, so "Task/GetTaskInfo" and "task/gettaskinfo" reach the same action;
     * routing the same name again replaces the earlier action.
     */
    private static final Map<String, Action> routes = new HashMap<String, Action>();
    /** Handlers of the paths outside /Api/, by path prefix, longest first. */
    private static final Map<String, HttpHandler> contexts = new TreeMap<String, HttpHandler>(Comparator.reverseOrder());
    private static final Store store = new Store();
    /**
     * Read and written only inside the synchronized start(), so two concurrent calls cannot both
     * start listeners.
     */
    private static boolean started;

    /** Registers the action for "Controller/Action" (matched without regard to case). */
    public static void route(String path, Action action) {
        synchronized (routes) {
            routes.put(path.toLowerCase(), action);
        }
    }

    /** Serves the paths outside /Api/ that start with the prefix (the longest registered prefix wins). */
    public static void context(String prefix, HttpHandler handler) {
        synchronized (contexts) {
            contexts.put(prefix, handler);
        }
    }

    public static Store store() {
        return store;
    }

    /** Reloads the seed data, dropping every change made since. */
    public static void reset() {
        // Takes the same lock that serve() holds around each action, so no action ever runs
        // against a half-loaded store.
        synchronized (store) {
            store.load();
        }
    }

    /**
     * Loads the seed and listens on 127.0.0.1, HTTP on stub.http.port (80) and, when
     * stub.keystore names a key store (PKCS12, password in stub.keystore.password), HTTPS on
     * stub.https.port (443). A second call does nothing.
     */
    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        CommonApi.register();
        TaskApi.register();
        LoginApi.register();
        UploadApi.register();
        MyApi.register();
        ProfileApi.register();
        TeacherApi.register();
        CourseApi.register();
        PayApi.register();
        ConversationApi.register();
        PublishApi.register();
        HomeApi.register();
        // Routes are registered and the seed is loaded before either listener is created, so the
        // first request already finds both.
        reset();
        // A backlog of 0 lets the JDK pick its default queue length for pending connections.
        HttpServer http = HttpServer.create(address("stub.http.port", 80), 0);
        // The root context receives every path; serve() itself separates /Api/ calls from the
        // pages registered with context().
        http.createContext("/", ApiServer::serve);
        http.start();
        String keyStore = System.getProperty("stub.keystore");
        // An empty stub.keystore counts as absent, so only HTTP is served.
        if (keyStore != null && keyStore.length() > 0) {
            HttpsServer https = HttpsServer.create(address("stub.https.port", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext(keyStore)));
            https.createContext("/", ApiServer::serve);
            https.start();
        }
        started = true;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stub server listening on 127.0.0.1:" + Integer.getInteger("stub.http.port", 80));
        // Blocks the main thread for good, so main() never returns while the listeners run.
        Thread.currentThread().join();
    }

    private static InetSocketAddress address(String property, int port) {
        return new InetSocketAddress("127.0.0.1", Integer.getInteger(property, port));
    }

    private static SSLContext sslContext(String keyStore) throws Exception {
        // One password unlocks both the key store and its key; without the property it is empty.
        char[] password = System.getProperty("stub.keystore.password", "").toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext context = SSLContext.getInstance("TLS");
        // Only key managers are supplied; passing null for trust managers and randomness makes the
        // JDK use its defaults.
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private static void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (!path.startsWith("/Api/")) {
                HttpHandler handler = null;
                synchronized (contexts) {
                    for (Map.Entry<String, HttpHandler> context : contexts.entrySet()) {
                        // Once a handler is found, the remaining entries are skipped, keeping the
                        // longest matching prefix.
                        if (handler == null && path.startsWith(context.getKey())) {
                            handler = context.getValue();
                        }
                    }
                }
                if (handler != null) {
                    handler.handle(exchange);
                    return;
                }
                send(exchange, 404, "text/plain; charset=utf-8", "not found: " + path);
                return;
            }
            // Drops "/Api/" and at most one trailing slash: "/Api/Task/GetTaskInfo/" becomes
            // "Task/GetTaskInfo".
            String name = path.substring("/Api/".length());
            if (name.endsWith("/")) {
                name = name.substring(0, name.length() - 1);
            }
            Map<String, String> form = new HashMap<String, String>();
            decode(exchange.getRequestURI().getRawQuery(), form);
            // The body is decoded after the query, so a body field replaces a query field with the
            // same name; an empty body adds nothing.
            decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), form);

            Action action;
            synchronized (routes) {
                action = routes.get(name.toLowerCase());
            }
            Reply reply;
            // An unknown action still gets HTTP 200, with a refusal envelope rather than a 404.
            if (action == null) {
                reply = Reply.refuse("unknown action: " + name);
            } else {
                // Actions run one at a time under the store's lock, so they can change tables
                // without locking on their own.
                synchronized (store) {
                    reply = action.handle(form);
                }
            }
            // The true flag keeps insertion order, so the keys always come out as resultCode,
            // actionType, message, data.
            JSONObject envelope = new JSONObject(true);
            envelope.put("resultCode", reply.resultCode);
            // Echoes the client's own actionType when one was sent, otherwise the action name with
            // its original case.
            envelope.put("actionType", form.containsKey("actionType") ? form.get("actionType") : name);
            envelope.put("message", reply.message);
            envelope.put("data", reply.data);
            send(exchange, 200, "application/json; charset=utf-8",
                    JSON.toJSONString(envelope, SerializerFeature.WriteMapNullValue));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e));
        }
    }

    /** Adds the fields of an x-www-form-urlencoded text (UTF-8) to the form; later ones win. */
    static void decode(String text, Map<String, String> form) {
        if (text == null || text.isEmpty()) {
            return;
        }
        // Example: "a=1&b&=x&&c=2=3" gives a="1", b="", ""="x" and c="2=3"; the empty pair between
        // "&&" is skipped.
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            // URLDecoder turns '+' into a space and %XX escapes into UTF-8 text; a malformed
            // escape throws IllegalArgumentException, which serve() answers with a 500.
            form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        send(exchange, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        // For the JDK server a length of 0 means a chunked reply, so an empty body is sent chunked
        // rather than with a zero Content-Length.
        exchange.sendResponseHeaders(status, body.length);
        // Closing the response stream completes the exchange.
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
