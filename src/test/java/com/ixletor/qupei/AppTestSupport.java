package com.ixletor.qupei;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.test.platform.app.InstrumentationRegistry;

import com.ixletor.qupei.cache.AppCache;
import com.ixletor.qupei.cache.MySelfInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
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

    private static final List<Activity> opened = new ArrayList<>();

    /**
     * Points the ctj preferences at the server stand-in, as the start command does. Activities an
     * earlier test left open are paused and stopped first, so their timers stop calling the app.
     */
    public static void pointAtServer() throws Exception {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        for (Activity activity : opened) {
            try {
                instrumentation.callActivityOnPause(activity);
                instrumentation.callActivityOnStop(activity);
            } catch (RuntimeException ignored) {
                // already paused or destroyed by its test
            }
        }
        opened.clear();
        shadowOf(Looper.getMainLooper()).idle();
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle state) {
                opened.add(activity);
            }
            public void onActivityStarted(Activity activity) {}
            public void onActivityResumed(Activity activity) {}
            public void onActivityPaused(Activity activity) {}
            public void onActivityStopped(Activity activity) {}
            public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
            public void onActivityDestroyed(Activity activity) {}
        });
        Field instance = MySelfInfo.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        MySelfInfo info = MySelfInfo.getInstance(AppCache.getContext());
        info.setHost(server().baseUrl());
        info.setDomainName(server().domain());
    }

    /** A new user of the server stand-in, logged in as LoginHelepr stores a login. */
    public static Map<String, Object> login(String phone, String nick) {
        Map<String, Object> user = server().state.newUser(phone, nick);
        MySelfInfo info = MySelfInfo.getInstance(RuntimeEnvironment.getApplication());
        info.setToken(server().state.login(user));
        info.setUserId(String.valueOf(user.get("user_id")));
        info.setUserName(nick);
        info.setUserHeadUrl((String) user.get("header_url"));
        return user;
    }

    /** Loops the main looper until the condition holds (HTTP answers arrive on the main thread). */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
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
