// Stand-in for the Egret native runtime (org.egret.egretframeworknative), not served by the
// registry. An engine, so a plain stand-in: it keeps the options, gives a plain view, stores the
// runtime interfaces by name, records what callEgretInterface sends, and lets a caller play the
// game's side by invoking a stored interface by name with a message.
package org.egret.egretframeworknative.engine;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EgretGameEngine {

    private final HashMap<String, Object> options = new HashMap<>();
    /** name -> the app's object with a callback(String) method */
    private final Map<String, Object> interfaces = new HashMap<>();
    /** What the app sent to the game: {name, message} pairs in order. */
    private final List<String[]> sent = new ArrayList<>();
    private View view;
    private boolean running;

    public void game_engine_set_options(HashMap<String, Object> options) {
        this.options.putAll(options);
    }

    public HashMap<String, Object> getOptions() {
        return options;
    }

    public void setRuntimeInterface(String name, Object runtimeInterface) {
        interfaces.put(name, runtimeInterface);
    }

    public void game_engine_init(Context context) {
        view = new View(context);
        view.setBackgroundColor(Color.BLACK);
        running = true;
    }

    public View game_engine_get_view() {
        return view;
    }

    public void game_engine_onPause() {
        running = false;
    }

    public void game_engine_onResume() {
        running = view != null;
    }

    public void game_engine_onStop() {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    public void callEgretInterface(String name, String message) {
        sent.add(new String[]{name, message});
    }

    public List<String[]> getSent() {
        return sent;
    }

    /** The game's side: calls the runtime interface stored under name; false when none is. */
    public boolean callRuntimeInterface(String name, String message) {
        Object target = interfaces.get(name);
        if (target == null) {
            return false;
        }
        try {
            Method callback = target.getClass().getMethod("callback", String.class);
            callback.setAccessible(true);
            callback.invoke(target, message);
            return true;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
