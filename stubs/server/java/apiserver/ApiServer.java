package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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

    @SuppressWarnings("unchecked")
    private static String filter(String json, String rawQuery) throws IOException {
        if (rawQuery == null || rawQuery.isEmpty()) {
            return json;
        }
        Object root = new Json(json).value();
        Object data = root instanceof Map ? ((Map<String, Object>) root).get("data") : null;
        if (!(data instanceof List)) {
            return json;
        }
        List<Object> items = (List<Object>) data;
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            List<Object> kept = new ArrayList<>();
            for (Object item : items) {
                if (item instanceof Map && value.equals(String.valueOf(((Map<String, Object>) item).get(key)))) {
                    kept.add(item);
                }
            }
            items = kept;
        }
        ((Map<String, Object>) root).put("data", items);
        StringBuilder out = new StringBuilder();
        Json.write(root, out);
        return out.toString();
    }

    /** A small JSON reader (to Map, List, String, BigDecimal, Boolean, null) and writer. */
    private static class Json {
        private final String s;
        private int i;

        Json(String s) {
            this.s = s;
        }

        Object value() {
            skip();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<>();
                i++;
                skip();
                if (s.charAt(i) == '}') {
                    i++;
                    return map;
                }
                do {
                    skip();
                    String key = string();
                    skip();
                    i++; // ':'
                    map.put(key, value());
                    skip();
                } while (s.charAt(i++) == ',');
                return map;
            } else if (c == '[') {
                List<Object> list = new ArrayList<>();
                i++;
                skip();
                if (s.charAt(i) == ']') {
                    i++;
                    return list;
                }
                do {
                    list.add(value());
                    skip();
                } while (s.charAt(i++) == ',');
                return list;
            } else if (c == '"') {
                return string();
            } else if (s.startsWith("true", i)) {
                i += 4;
                return Boolean.TRUE;
            } else if (s.startsWith("false", i)) {
                i += 5;
                return Boolean.FALSE;
            } else if (s.startsWith("null", i)) {
                i += 4;
                return null;
            }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) {
                i++;
            }
            return new BigDecimal(s.substring(start, i));
        }

        private String string() {
            StringBuilder sb = new StringBuilder();
            i++; // opening quote
            char c;
            while ((c = s.charAt(i++)) != '"') {
                if (c == '\\') {
                    c = s.charAt(i++);
                    switch (c) {
                        case 'n': sb.append('\n'); break;
                        case 't': sb.append('\t'); break;
                        case 'r': sb.append('\r'); break;
                        case 'b': sb.append('\b'); break;
                        case 'f': sb.append('\f'); break;
                        case 'u': sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                        default: sb.append(c);
                    }
                } else {
                    sb.append(c);
                }
            }
            return sb.toString();
        }

        private void skip() {
            while (Character.isWhitespace(s.charAt(i))) {
                i++;
            }
        }

        @SuppressWarnings("unchecked")
        static void write(Object v, StringBuilder out) {
            if (v instanceof Map) {
                out.append('{');
                String sep = "";
                for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet()) {
                    out.append(sep);
                    write(e.getKey(), out);
                    out.append(':');
                    write(e.getValue(), out);
                    sep = ",";
                }
                out.append('}');
            } else if (v instanceof List) {
                out.append('[');
                String sep = "";
                for (Object o : (List<Object>) v) {
                    out.append(sep);
                    write(o, out);
                    sep = ",";
                }
                out.append(']');
            } else if (v instanceof String) {
                out.append('"');
                for (char c : ((String) v).toCharArray()) {
                    if (c == '"' || c == '\\') {
                        out.append('\\').append(c);
                    } else if (c < 0x20) {
                        out.append(String.format("\\u%04x", (int) c));
                    } else {
                        out.append(c);
                    }
                }
                out.append('"');
            } else {
                out.append(v);
            }
        }
    }
}
