package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the SDK's servers: one small HTTP server on 127.0.0.1 that the tests and the
 * example start. start() points the SDK's server URLs at it through the system property
 * drateno.server. It serves:
 * - POST /v1/init/{appKey}: the MAS ad config of that app key, read from
 *   stubs/mas-config/{appKey}.json, or the newer one its operator published; an unknown key is
 *   refused with 404.
 * - POST /anti/{call}: the anti-addiction service (AntiAddictionService).
 * - POST /v1/user/{sendCode,register,login,updatePassword}: the user centre (UserCenterStub).
 * - POST /v1/ad_issues/reports: ad reports; the X-Signature header must be the MD5 of
 *   "{salt}-{X-Bundle-Id}-{X-Timestamp}" with the salt the SDK and this server share; the reports
 *   of the JSON array are kept in adReports.
 * - POST /v1/debug/info ({sdk_version, os}): whether that SDK version is the latest the server
 *   knows (is_lasted), and the caller's address (ip).
 */
public class StubServer {
    /** One request as the server received it. */
    public static class Received {
        public final String method;
        public final String path;
        public final String body;
        public final com.sun.net.httpserver.Headers headers;

        Received(HttpExchange exchange, String body) {
            this.method = exchange.getRequestMethod();
            this.path = exchange.getRequestURI().getPath();
            this.headers = exchange.getRequestHeaders();
            this.body = body;
        }
    }

    private static StubServer running;
    /** The latest MAS SDK version the debug-info endpoint knows. */
    private static final String LATEST_SDK_VERSION = "4.10.0";

    private final HttpServer http;
    private final Path configDir;
    /** Configs the operator published, by app key; they replace the files. */
    private final Map<String, String> publishedConfigs = new ConcurrentHashMap<>();
    /** Every request received, in order. */
    public final List<Received> received = new ArrayList<>();
    public final UserCenterStub userCenter = new UserCenterStub();
    /** The ad reports received, each as its JSON object. */
    public final List<org.json.JSONObject> adReports = new ArrayList<>();

    private StubServer(Path configDir) throws IOException {
        this.configDir = configDir;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/v1/init/", this::masConfig);
        http.createContext("/anti/", new AntiAddictionService(this)::handle);
        http.createContext("/v1/user/", this::userCenter);
        http.createContext("/v1/ad_issues/reports", this::adReports);
        http.createContext("/v1/debug/info", this::debugInfo);
        http.start();
    }

    /**
     * Starts the server (once per process) and points the SDK at it.
     */
    public static synchronized StubServer start() throws IOException {
        if (running == null) {
            running = new StubServer(Paths.get(System.getProperty("stubs.dir", "stubs"), "mas-config"));
        }
        System.setProperty("drateno.server", "http://127.0.0.1:" + running.http.getAddress().getPort());
        return running;
    }

    /** The operator changes an app's ad config. */
    public void publishMasConfig(String appKey, String json) {
        publishedConfigs.put(appKey, json);
    }

    public List<Received> received(String path) {
        List<Received> list = new ArrayList<>();
        synchronized (received) {
            for (Received request : received) if (request.path.startsWith(path)) list.add(request);
        }
        return list;
    }

    String read(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            in.transferTo(out);
        }
        String body = out.toString(StandardCharsets.UTF_8);
        synchronized (received) {
            received.add(new Received(exchange, body));
        }
        return body;
    }

    static void reply(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void debugInfo(HttpExchange exchange) throws IOException {
        try {
            JSONObject in = new JSONObject(read(exchange));
            JSONObject out = new JSONObject();
            out.put("is_lasted", LATEST_SDK_VERSION.equals(in.getString("sdk_version")));
            out.put("ip", exchange.getRemoteAddress().getAddress().getHostAddress());
            reply(exchange, 200, out.toString());
        } catch (JSONException e) {
            reply(exchange, 400, "{\"error\":\"sdk_version is missing\"}");
        }
    }

    private void masConfig(HttpExchange exchange) throws IOException {
        read(exchange);
        String appKey = exchange.getRequestURI().getPath().substring("/v1/init/".length());
        Path file = configDir.resolve(appKey + ".json");
        if (!"POST".equals(exchange.getRequestMethod())) {
            reply(exchange, 405, "{\"error\":\"method not allowed\"}");
        } else if (publishedConfigs.containsKey(appKey)) {
            reply(exchange, 200, publishedConfigs.get(appKey));
        } else if (appKey.isEmpty() || appKey.contains("/") || appKey.contains("..") || !Files.isRegularFile(file)) {
            reply(exchange, 404, "{\"error\":\"unknown app key\"}");
        } else {
            reply(exchange, 200, Files.readString(file));
        }
    }

    private void userCenter(HttpExchange exchange) throws IOException {
        String body = read(exchange);
        String action = exchange.getRequestURI().getPath().substring("/v1/user/".length());
        try {
            org.json.JSONObject answer = "POST".equals(exchange.getRequestMethod())
                    ? userCenter.answer(action, new org.json.JSONObject(body)) : null;
            if (answer == null) reply(exchange, 404, "{\"error\":\"not found\"}");
            else reply(exchange, 200, answer.toString());
        } catch (Exception e) {
            reply(exchange, 400, "{\"error\":\"bad request\"}");
        }
    }

    private void adReports(HttpExchange exchange) throws IOException {
        String body = read(exchange);
        com.sun.net.httpserver.Headers headers = exchange.getRequestHeaders();
        String signed = "YOUR_REPORT_SIGN_SALT-" + headers.getFirst("X-Bundle-Id") + "-" + headers.getFirst("X-Timestamp");
        if (!"POST".equals(exchange.getRequestMethod())) {
            reply(exchange, 405, "{\"error\":\"method not allowed\"}");
        } else if (!md5(signed).equals(headers.getFirst("X-Signature"))) {
            reply(exchange, 401, "{\"error\":\"bad signature\"}");
        } else {
            try {
                org.json.JSONArray reports = new org.json.JSONArray(body);
                synchronized (adReports) {
                    for (int i = 0; i < reports.length(); i++) adReports.add(reports.getJSONObject(i));
                }
                reply(exchange, 200, "{\"received\":" + reports.length() + "}");
            } catch (org.json.JSONException e) {
                reply(exchange, 400, "{\"error\":\"bad request\"}");
            }
        }
    }

    private static String md5(String text) {
        try {
            byte[] digest = java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new java.math.BigInteger(1, digest));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
