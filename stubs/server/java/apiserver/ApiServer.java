package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the app's API server (the host behind base URL + "api/", see ApiService), for tests
 * and the launcher. Binds 127.0.0.1 on a free port and answers from plain files:
 * - /api/Seg1/Seg2?key=value serves dataDir/seg1_seg2.json (lower case), e.g. /api/fixture/all ->
 *   fixture_all.json, /api/Playercategory/getSpecificPlayer -> playercategory_getspecificplayer.json.
 *   Each query parameter keeps only the items of the "data" list whose value under the same key is
 *   equal (team_name, category, year); no match gives the same status with an empty list.
 *   A missing file answers 404.
 * - /images/name.png serves name.png from the "images" folder beside dataDir.
 * The text "{base}" in a data file is replaced by baseUrl(), since the files can't know the port.
 */
public class ApiServer {

    private final HttpServer server;
    private final File dataDir;
    private final File imagesDir;

    private ApiServer(HttpServer server, File dataDir) {
        this.server = server;
        this.dataDir = dataDir;
        this.imagesDir = new File(dataDir.getAbsoluteFile().getParentFile(), "images");
    }

    public static File defaultDataDir() {
        return new File("stubs/server/data");
    }

    public static ApiServer start(File dataDir) throws IOException {
        HttpServer httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        ApiServer apiServer = new ApiServer(httpServer, dataDir);
        httpServer.createContext("/", apiServer::handle);
        httpServer.start();
        return apiServer;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.matches("/api/[A-Za-z]+/[A-Za-z]+")) {
                File file = new File(dataDir, path.substring(5).replace('/', '_').toLowerCase() + ".json");
                if (file.isFile()) {
                    String json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                    json = filter(json, exchange.getRequestURI().getRawQuery());
                    send(exchange, 200, "application/json; charset=utf-8",
                            json.replace("{base}", baseUrl()).getBytes(StandardCharsets.UTF_8));
                    return;
                }
            } else if (path.matches("/images/[A-Za-z0-9_]+\\.png")) {
                File file = new File(imagesDir, path.substring(8));
                if (file.isFile()) {
                    send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
                    return;
                }
            }
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String filter(String json, String rawQuery) throws IOException {
        if (rawQuery == null || rawQuery.isEmpty()) {
            return json;
        }
        JsonElement root = new JsonParser().parse(json);
        if (!root.isJsonObject() || !root.getAsJsonObject().has("data") || !root.getAsJsonObject().get("data").isJsonArray()) {
            return json;
        }
        JsonArray items = root.getAsJsonObject().getAsJsonArray("data");
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            JsonArray kept = new JsonArray();
            for (JsonElement item : items) {
                JsonElement field = item.isJsonObject() ? item.getAsJsonObject().get(key) : null;
                if (field != null && field.isJsonPrimitive() && value.equals(field.getAsString())) {
                    kept.add(item);
                }
            }
            items = kept;
        }
        root.getAsJsonObject().add("data", items);
        return root.toString();
    }
}
