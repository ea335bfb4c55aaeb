package com.ixletor.qupei;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.ixletor.qupei.cache.AppCache;
import com.ixletor.qupei.cache.MySelfInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import gameserver.GameServer;

import static org.robolectric.Shadows.shadowOf;

/** Runs the app against one server stand-in per JVM, as the start command does. */
public class AppTestSupport {

    private static GameServer server;

    public static synchronized GameServer server() {
        if (server == null) {
            try {
                server = GameServer.start();
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return server;
    }

    /** Points the ctj preferences at the server stand-in, as the start command does. */
    public static void pointAtServer() throws Exception {
        Field instance = MySelfInfo.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        MySelfInfo info = MySelfInfo.getInstance(AppCache.getContext());
        info.setHost(server().baseUrl());
        info.setDomainName(server().domain());
    }

    /** Loops the main looper until the condition holds (HTTP answers arrive on the main thread). */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the next activity that the app starts, and builds it. */
    public static Activity followStart() throws Exception {
        final Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next[0].getComponent().getClassName());
            return Robolectric.buildActivity(cls, next[0]).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
