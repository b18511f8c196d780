// Local replacement for the servers the app names by host (the translation API, the lesson and
// asset CDNs, the talk pages): one HTTPS server on 127.0.0.1:443. Runs point those host names at
// this machine through the JVM's hosts file (build/hosts). Files are served from stubs/data/<host>/;
// the translation API answers from the request (it cannot translate: it marks the text with the
// target language).
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.Security;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class LocalServers {

    private static final Map<String, HttpHandler> HANDLERS = new HashMap<>();
    private static HttpsServer server;

    private LocalServers() {
    }

    /** Starts the server once per JVM; later calls do nothing. */
    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        HANDLERS.put("translation.googleapis.com", LocalServers::translate);
        String base = System.getProperty("localserver.dir", "stubs/data");
        handle("www.ted.com", new TedTalks(new File(base, "www.ted.com")));
        String keystore = System.getProperty("localserver.keystore", "target/tls/server.p12");
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        // Under Robolectric, Conscrypt is the first provider and the JDK's own TLS breaks beside it.
        SSLContext ssl = Security.getProvider("Conscrypt") != null
                ? SSLContext.getInstance("TLS", "Conscrypt") : SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = bind();
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.createContext("/", exchange -> {
            try {
                String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
                HttpHandler handler = HANDLERS.get(host);
                if (handler != null) {
                    handler.handle(exchange);
                } else {
                    serveFile(exchange, new File(base, host));
                }
            } catch (Exception e) {
                send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } finally {
                exchange.close();
            }
        });
        server.start();
    }

    /**
     * The port is the machine's: while another run holds it, this one waits (up to two minutes)
     * rather than send its requests to that run's server.
     */
    private static HttpsServer bind() throws IOException, InterruptedException {
        for (int attempt = 0; ; attempt++) {
            try {
                return HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 16);
            } catch (java.net.BindException e) {
                if (attempt >= 240) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
    }

    /** Registers the handler that answers for a host instead of its folder of files. */
    public static synchronized void handle(String host, HttpHandler handler) {
        HANDLERS.put(host, handler);
    }

    static void serveFile(HttpExchange exchange, File root) throws IOException {
        String path = exchange.getRequestURI().getPath();
        File file = new File(root, path).getCanonicalFile();
        if (!file.getPath().startsWith(root.getCanonicalPath()) || !file.isFile()) {
            send(exchange, 404, "text/plain", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = Files.probeContentType(file.toPath());
        send(exchange, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file.toPath()));
    }

    static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /** The query's parameters, each name with all its values in order. */
    public static Map<String, List<String>> query(HttpExchange exchange) {
        Map<String, List<String>> params = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                params.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
            }
        }
        return params;
    }

    /**
     * The translation API's v2 GET: each q comes back marked with the target language, in the
     * API's JSON shape. A request without a key or a target is refused as the API refuses it.
     */
    public static void translate(HttpExchange exchange) throws IOException {
        Map<String, List<String>> params = query(exchange);
        String key = params.containsKey("key") ? params.get("key").get(0) : "";
        String target = params.containsKey("target") ? params.get("target").get(0) : "";
        if (key.isEmpty() || target.isEmpty()) {
            send(exchange, key.isEmpty() ? 403 : 400, "application/json",
                    "{\"error\":{\"code\":400,\"message\":\"key and target are required\"}}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        try {
            JSONArray translations = new JSONArray();
            for (String q : params.getOrDefault("q", new ArrayList<>())) {
                translations.put(new JSONObject().put("translatedText", "[" + target + "] " + q));
            }
            JSONObject body = new JSONObject().put("data", new JSONObject().put("translations", translations));
            send(exchange, 200, "application/json; charset=UTF-8", body.toString().getBytes(StandardCharsets.UTF_8));
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
    }
}
