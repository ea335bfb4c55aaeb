package com.ixletor.base.utils;

import android.content.Context;

/**
 * Holds the application Context for base code that has no Context of its own. The Application sets
 * it at start.
 */
public class BaseAppCache {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        BaseAppCache.context = context;
    }
}
