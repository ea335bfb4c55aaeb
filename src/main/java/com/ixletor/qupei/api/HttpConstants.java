/*
 * Holds the server base address and debug switches shared by the network layer.
 */
package com.ixletor.qupei.api;

import com.ixletor.qupei.cache.AppCache;
import com.ixletor.qupei.cache.MySelfInfo;

public   class HttpConstants {
    public static final boolean debugMode = false;
    public static boolean isTaskDebug = false;
    /**
     * Computed once, when the class is first initialized. Later host changes in MySelfInfo are not
     * picked up until the process restarts.
     */
    public static final String BASE_UIL = MySelfInfo.getInstance(AppCache.getContext()).getHost(debugMode);
}
