/*
 * Keeps IM notification settings in the private "bxim_user" SharedPreferences file through
 * AppCache's context. The toggle reads as true until it is written. The status-bar config is
 * stored as Gson JSON and read back into a new object on each get.
 */
package com.ixletor.qupei.module.bxim.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.ixletor.qupei.cache.AppCache;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;

/**
 * The user's IM notification settings: the on/off toggle and the status-bar config (as JSON).
 */
public class UserPreferences {
    private static final String KEY_NOTIFICATION_TOGGLE = "notification_toggle";
    private static final String KEY_STATUS_BAR_CONFIG = "status_bar_config";

    public static boolean getNotificationToggle() {
        return getSharedPreferences().getBoolean(KEY_NOTIFICATION_TOGGLE, true);
    }

    /** Null until a config has been saved. */
    public static StatusBarNotificationConfig getStatusConfig() {
        String json = getSharedPreferences().getString(KEY_STATUS_BAR_CONFIG, null);
        // Each call builds a new object, so changing it has no effect until it is passed to
        // setStatusConfig.
        return json == null ? null : new Gson().fromJson(json, StatusBarNotificationConfig.class);
    }

    public static void setStatusConfig(StatusBarNotificationConfig config) {
        getSharedPreferences().edit().putString(KEY_STATUS_BAR_CONFIG, new Gson().toJson(config)).apply();
    }

    private static SharedPreferences getSharedPreferences() {
        return AppCache.getContext().getSharedPreferences("bxim_user", Context.MODE_PRIVATE);
    }
}
