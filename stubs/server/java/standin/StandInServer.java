package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in server for everything the app talks to over HTTP: the platform API (form posts to
 * /api with an `action`), the portal, the payment plugin's service and the ad-tracking endpoints.
 * It keeps its state in memory ({@link Store}) and computes each answer from the request.
 * It listens on 127.0.0.1:18088, where src/main/assets/gm_config.ini points.
 */
public class StandInServer {
    public static final int PORT = 18088;

    /** One request: its path, its query and form parameters, its raw body and headers. */
    public static class Req {
        public String method;
        public String path;
        public final Map<String, String> params = new HashMap<String, String>();
        public byte[] body;
        public HttpExchange exchange;

        public String param(String key) {
            return params.get(key);
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    /** Answers a request: a byte[] or String is sent as it is, null is a 404, anything else JSON. */
    public interface Route {
        Object answer(Req req) throws Exception;
    }

    /** The platform API's actions, by their `action` parameter. */
    public final Map<String, Route> actions = new HashMap<String, Route>();
    /** Every other path. */
    public final Map<String, Route> paths = new HashMap<String, Route>();
    public final Gson gson = new Gson();
    private HttpServer server;
    private static StandInServer running;

    /** Starts the server once for this process and returns it. */
    public static synchronized StandInServer start() throws Exception {
        if (running == null) {
            StandInServer s = new StandInServer();
            s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            s.server.createContext("/", s::handle);
            s.server.setExecutor(Executors.newCachedThreadPool());
            s.server.start();
            running = s;
        }
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running = null;
        }
    }

    private StandInServer() {
        paths.put("/api", req -> {
            Route route = actions.get(req.param("action"));
            return route == null ? Store.fail("unknown action " + req.param("action")) : route.answer(req);
        });
        Accounts.register(this);
        Shop.register(this);
        Portal.register(this);
        PayService.register(this);
        Trackers.register(this);
        NetRoutes.register(this);
        ThirdSignIn.register(this);
    }

    private void handle(HttpExchange ex) {
        try {
            Req req = new Req();
            req.exchange = ex;
            req.method = ex.getRequestMethod();
            req.path = ex.getRequestURI().getPath();
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) {
                buf.write(b, 0, n);
            }
            req.body = buf.toByteArray();
            parse(ex.getRequestURI().getRawQuery(), req.params);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(req.bodyText(), req.params);
            }
            Route route = paths.get(req.path);
            Object out = route == null ? null : route.answer(req);
            byte[] bytes = out == null ? "not found".getBytes(StandardCharsets.UTF_8)
                    : out instanceof byte[] ? (byte[]) out
                    : (out instanceof String ? (String) out : gson.toJson(out)).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(out == null ? 404 : 200, bytes.length);
            OutputStream os = ex.getResponseBody();
            os.write(bytes);
            os.close();
        } catch (Throwable t) {
            t.printStackTrace();
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
        }
    }

    static void parse(String text, Map<String, String> into) throws Exception {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
            into.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }
}
