package com.ixletor.qupei.cache;

import android.content.Context;

import com.ixletor.base.utils.BaseAppCache;
import com.ixletor.qupei.utils.SoundPoolUtils;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;

/**
 * App-wide values: the application context (the same one BaseAppCache holds) and the IM account.
 */
public class AppCache {

    private static String account;

    public static Context getContext() {
        return BaseAppCache.getContext();
    }

    public static String getAccount() {
        return account;
    }

    public static void setAccount(String account) {
        AppCache.account = account;
    }

    /** The IM status-bar notification config a user starts with. */
    public static StatusBarNotificationConfig getNotificationConfig() {
        return new StatusBarNotificationConfig();
    }

    /** Plays one of SoundPoolUtils' sounds by its key, e.g. "match_success". */
    public static void playSound(String key) {
        SoundPoolUtils.newInstance().play(key);
    }
}
