// Stand-in for the news server's sync API (categories.php and feeds.php), which cannot be had
// here: a small HTTP server on 127.0.0.1 that answers both endpoints from a JSON data file of its
// own, {"categories": [...], "feeds": [...]}, with the records whose "edition_id" is the one the
// app posts. The file is read on every request, so an edit shows at the next sync. The app is
// pointed at it with the system property sync.server=http://127.0.0.1:<port>/ (see README).
package syncserver;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SyncServer {

    public final File dataFile;
    public final HttpServer server;

    /** Starts serving at once; port 0 takes a free one. */
    public SyncServer(File dataFile, int port) throws IOException {
        this.dataFile = dataFile;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/categories.php", exchange -> answer(exchange, "categories"));
        server.createContext("/feeds.php", exchange -> answer(exchange, "feeds"));
        server.start();
    }

    /** The value for the app's sync.server setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange, String table) throws IOException {
        String edition = null;
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : form.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0 && "edition_id".equals(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8))) {
                edition = URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8);
            }
        }
        int code = 200;
        String body;
        if (!"POST".equals(exchange.getRequestMethod()) || edition == null) {
            code = 400;
            body = "{\"error\": \"a POST with edition_id is expected\"}";
        } else {
            try {
                JSONObject data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
                JSONArray records = data.optJSONArray(table);
                JSONArray results = new JSONArray();
                for (int i = 0; records != null && i < records.length(); i++) {
                    JSONObject record = records.getJSONObject(i);
                    if (edition.equals(record.optString("edition_id"))) {
                        results.put(record);
                    }
                }
                body = new JSONObject().put("results", results).toString();
            } catch (JSONException e) {
                code = 500;
                body = "{\"error\": \"bad data file\"}";
            }
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Arguments: the port and the data file. */
    public static void main(String[] args) throws IOException {
        SyncServer syncServer = new SyncServer(new File(args[1]), Integer.parseInt(args[0]));
        System.out.println("sync server stand-in at " + syncServer.url());
    }
}
