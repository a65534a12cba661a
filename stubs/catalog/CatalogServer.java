/*
 * Stand-in for the catalog server that the app's addresses name (http://HOST/video/app.php). It runs
 * on this machine (127.0.0.1) and answers whatever the host: start() points the JVM's HTTP proxy
 * setting at it. The videos come from videos.json beside this file, their thumbnails from thumbs/.
 */
package catalog;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CatalogServer {

    private static final File DIR = new File("stubs/catalog");

    private final HttpServer server;
    private final List<JSONObject> videos = new ArrayList<JSONObject>();

    /** Starts the server on a free port and sends the JVM's HTTP requests to it. */
    public static CatalogServer start() throws IOException, JSONException {
        CatalogServer catalog = new CatalogServer();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(catalog.server.getAddress().getPort()));
        return catalog;
    }

    private CatalogServer() throws IOException, JSONException {
        JSONArray all = new JSONArray(new String(Files.readAllBytes(new File(DIR, "videos.json").toPath()), StandardCharsets.UTF_8));
        for (int i = 0; i < all.length(); i++) videos.add(all.getJSONObject(i));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/video/app.php", exchange -> {
            try {
                send(exchange, 200, answer(query(exchange)).toString().getBytes(StandardCharsets.UTF_8));
            } catch (JSONException e) {
                send(exchange, 500, new byte[0]);
            }
        });
        server.createContext("/thumbs/", exchange -> {
            File file = new File(new File(DIR, "thumbs"), new File(exchange.getRequestURI().getPath()).getName());
            send(exchange, file.isFile() ? 200 : 404, file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0]);
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private JSONObject answer(Map<String, String> query) throws JSONException {
        String action = String.valueOf(query.get("action"));
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject video : videos) {
            if (action.equals("latest")
                    || action.equals("search") && video.getString("title").toLowerCase().contains(String.valueOf(query.get("q")).toLowerCase())
                    || action.equals("category") && video.getString("cid").equals(query.get("id"))) {
                found.add(video);
            }
        }
        if (action.equals("latest")) found.sort((a, b) -> b.optString("date").compareTo(a.optString("date")));
        return new JSONObject().put("data", new JSONArray(found));
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw == null) return query;
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return query;
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
