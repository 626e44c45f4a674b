package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;

/**
 * Stand-in for the game's API server and CDN (JDK HttpServer on 127.0.0.1, free port), serving the
 * data files under its root folder (stubs/server/data):
 * - POST ad/getConfig: checks the sign (MD5 of the sorted key=value pairs joined with &amp;),
 *   answers ads.json's entries for the posted package_code;
 * - GET app/resources/update: checks the sign, answers update.json with resources_cdn and
 *   resources_apk pointing at this server and is_update true when its resources_apk_version is
 *   above the sent version (a file that is not a JSON object is answered as it is);
 * - GET cdn/package.json: path → MD5 of each file under cdn/, computed when asked (a package.json
 *   file there is served as it is);
 * - any other GET: the file under the root, as bytes.
 * A bad sign answers 403, a missing data file 404.
 */
public class StubApiServer {
    public static final String DATA_DIR = "stubs/server/data";

    private final Gson gson = new Gson();
    private HttpServer server;
    private volatile File root;

    public StubApiServer(File root) {
        this.root = root;
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public File root() {
        return root;
    }

    public void setRoot(File root) {
        this.root = root;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            String query = "POST".equals(exchange.getRequestMethod())
                    ? new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
                    : exchange.getRequestURI().getRawQuery();
            Map<String, String> params = parseForm(query);
            switch (path) {
                case "ad/getConfig":
                    if (!signOk(params)) {
                        send(exchange, 403, "bad sign");
                        return;
                    }
                    Map<String, Object> ads = gson.fromJson(read("ads.json"), new TypeToken<Map<String, Object>>() {
                    }.getType());
                    Object entries = ads.get(params.get("package_code"));
                    send(exchange, 200, entries == null ? "[]" : gson.toJson(entries));
                    return;
                case "app/resources/update":
                    if (!signOk(params)) {
                        send(exchange, 403, "bad sign");
                        return;
                    }
                    String text = read("update.json");
                    JsonElement element;
                    try {
                        element = JsonParser.parseString(text);
                    } catch (JsonParseException e) {
                        send(exchange, 200, text);
                        return;
                    }
                    if (element.isJsonObject()) {
                        JsonObject info = element.getAsJsonObject();
                        info.addProperty("is_update", info.has("resources_apk_version")
                                && number(info.get("resources_apk_version").getAsString()) > number(params.get("version")));
                        info.addProperty("resources_cdn", baseUrl() + "cdn/");
                        if (info.has("resources_apk") && !info.get("resources_apk").getAsString().isEmpty()) {
                            info.addProperty("resources_apk", baseUrl() + info.get("resources_apk").getAsString());
                        }
                        text = info.toString();
                    }
                    send(exchange, 200, text);
                    return;
                case "cdn/package.json":
                    if (!new File(root, path).isFile()) {
                        send(exchange, 200, gson.toJson(packageMd5s(new File(root, "cdn"))));
                        return;
                    }
                    // a package.json file of its own is served as it is
                default:
                    File file = new File(root, path);
                    if (!file.isFile() || !file.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator)) {
                        send(exchange, 404, "not found");
                        return;
                    }
                    send(exchange, 200, Files.readAllBytes(file.toPath()));
            }
        } catch (IOException e) {
            send(exchange, 404, e.toString());
        } catch (Exception e) {
            send(exchange, 500, e.toString());
        }
    }

    private String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(root, name).toPath()), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseForm(String form) {
        Map<String, String> params = new TreeMap<>();
        if (form == null || form.isEmpty()) {
            return params;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            params.put(key, value);
        }
        return params;
    }

    /**
     * The sign is the MD5 of every other parameter, sorted by key, as key=value joined with &amp;.
     */
    private static boolean signOk(Map<String, String> params) throws Exception {
        String sign = params.remove("sign");
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) sb.append('&');
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return md5(sb.toString().getBytes(StandardCharsets.UTF_8)).equals(sign);
    }

    /** A whole number, or 0 when the text is none. */
    private static long number(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static Map<String, String> packageMd5s(File cdn) throws Exception {
        Map<String, String> md5s = new TreeMap<>();
        try (Stream<Path> files = Files.walk(cdn.toPath())) {
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                md5s.put(cdn.toPath().relativize(file).toString().replace(File.separatorChar, '/'), md5(Files.readAllBytes(file)));
            }
        }
        return md5s;
    }

    private static String md5(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        send(exchange, status, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
