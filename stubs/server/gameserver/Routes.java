// Part of the game-server stand-in (see GameServer): the path -> handler table.
package gameserver;

import java.util.HashMap;
import java.util.Map;

/**
 * What a handler returns becomes the envelope's data; a Fail becomes errno and msg.
 */
public class Routes {

    public interface Handler {
        Object handle(Request request);
    }

    public static class Fail extends RuntimeException {
        public final int errno;

        public Fail(int errno, String msg) {
            super(msg);
            this.errno = errno;
        }
    }

    private final Map<String, Handler> handlers = new HashMap<>();

    public void add(String path, Handler handler) {
        handlers.put(path, handler);
    }

    Handler get(String path) {
        return handlers.get(path);
    }
}
