// Stand-in for the game server (the qupei API behind ServiewApi), for runs and tests: a plain
// HTTP server on 127.0.0.1 with a free port that answers each path with {errno, msg, data}.
package gameserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * GameServer.start() binds a free port; point the app at baseUrl() (MySelfInfo.setHost) and
 * domain() (setDomainName). Each area registers its paths in routes; all share one State.
 */
public class GameServer {

    private final HttpServer http;
    public final Routes routes = new Routes();
    public final State state;

    public static GameServer start() throws IOException {
        return new GameServer();
    }

    private GameServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        state = new State(baseUrl());
        LoginRoutes.register(routes, state);
        MasterRoutes.register(routes, state);
        MineRoutes.register(routes, state);
        GoldRoutes.register(routes, state);
        MatchRoutes.register(routes, state);
        GameRoutes.register(routes, state);
        ChatRoutes.register(routes, state);
        http.createContext("/", this::handle);
        http.start();
    }

    public String baseUrl() {
        return "http://" + domain() + "/";
    }

    public String domain() {
        return "127.0.0.1:" + http.getAddress().getPort();
    }

    /** The last SMS code sent to this phone, or null. */
    public String lastCode(String phone) {
        return state.lastCodes.get(phone);
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] out;
        int status = 200;
        if (path.startsWith(State.FILES) || path.endsWith(".html")) {
            // a web page outside files/ (the help page) is a file too, by its last path segment
            out = state.files.get(path.substring(path.startsWith(State.FILES) ? State.FILES.length() : path.lastIndexOf('/') + 1));
            ex.getResponseHeaders().set("Content-Type", path.endsWith(".html") ? "text/html; charset=utf-8" : "image/png");
            if (out == null) {
                out = new byte[0];
                status = 404;
            }
        } else {
            Map<String, Object> envelope = new LinkedHashMap<>();
            try {
                Request request = Request.read(path, ex);
                Routes.Handler handler = routes.get(path);
                if (handler == null) {
                    throw new Routes.Fail(404, "没有这个接口: " + path);
                }
                Object data;
                synchronized (state) {
                    data = handler.handle(request);
                }
                envelope.put("errno", 0);
                envelope.put("msg", "success");
                envelope.put("data", data);
            } catch (Routes.Fail f) {
                envelope.put("errno", f.errno);
                envelope.put("msg", f.getMessage());
            } catch (RuntimeException e) {
                envelope.put("errno", 500);
                envelope.put("msg", String.valueOf(e));
            }
            out = new Gson().toJson(envelope).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }
}
