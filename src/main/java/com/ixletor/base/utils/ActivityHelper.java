/*
 * Keeps a static list of live activities and finishes them on demand. The list is filled by the
 * lifecycle callbacks that register installs on the Application: an activity enters when it is
 * created and leaves when it is destroyed, and the other callbacks do nothing. register must run
 * before the activities to be tracked are created. It should run once, because each call adds
 * another set of callbacks.
 */
package com.ixletor.base.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Knows the open activities: register(Application) tracks them from creation to destruction.
 */
public class ActivityHelper {
    private static final List<Activity> activities = new ArrayList<>();

    public static void register(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    /**
     * Finishes every open activity.
     */
    public void finishAllActivity() {
        // Iterates over a copy, so removals made through onActivityDestroyed cannot disturb the
        // loop; activities already finishing are skipped.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
