/*
 * Stand-in for the vendor's popup service, which can't be had here: a small HTTP server on this
 * machine for the two requests that BusinessRequest sends to {CSERVICE_API}{pdtid}/{user}/{uid}.
 * Each pdtid's dialog content comes from games.json beside this file.
 *
 * GET answers (always HTTP 200):
 *   {"status":200,"message":"ok","data":{"source":"default"|"player","ignore":bool,"type":"...",
 *    "status":bool,"items":["..."]}}
 *   status is the player's last kept choice (false before any); ignore says a choice is kept;
 *   source says whether status comes from the player or the default.
 * POST takes PrivacyResultData's {"privacyName":"...","allow":bool}, keeps the choice for that
 *   pdtid, user and uid, and answers {"status":200,"message":"ok"}.
 * A pdtid that games.json doesn't hold gets {"status":404,"message":"unknown pdtid <pdtid>"}.
 */
package popup;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PopupService implements HttpHandler {

    private static HttpServer server;

    private final JSONObject games;
    private final Map<String, Boolean> choices = new ConcurrentHashMap<>();

    private PopupService(JSONObject games) {
        this.games = games;
    }

    /** Starts the service once per JVM on the given port of this machine. */
    public static synchronized void start(int port) throws Exception {
        if (server != null) {
            return;
        }
        String data = new String(Files.readAllBytes(Paths.get("stubs/popup/games.json")), StandardCharsets.UTF_8);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new PopupService(new JSONObject(data)));
        server.start();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String text;
        try {
            JSONObject answer = new JSONObject();
            String[] path = exchange.getRequestURI().getRawPath().split("/");
            String pdtid = path[path.length - 3];
            String key = pdtid + "/" + path[path.length - 2] + "/" + path[path.length - 1];
            JSONObject game = games.optJSONObject(pdtid);
            if (game == null) {
                answer.put("status", 404).put("message", "unknown pdtid " + pdtid);
            } else if ("POST".equals(exchange.getRequestMethod())) {
                choices.put(key, new JSONObject(read(exchange.getRequestBody())).getBoolean("allow"));
                answer.put("status", 200).put("message", "ok");
            } else {
                Boolean choice = choices.get(key);
                answer.put("status", 200).put("message", "ok").put("data", new JSONObject()
                        .put("source", choice == null ? "default" : "player")
                        .put("ignore", choice != null)
                        .put("type", game.getString("type"))
                        .put("status", choice != null && choice)
                        .put("items", game.getJSONArray("items")));
            }
            text = answer.toString();
        } catch (Exception e) {
            text = "{\"status\":400,\"message\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}";
        }
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }
}
