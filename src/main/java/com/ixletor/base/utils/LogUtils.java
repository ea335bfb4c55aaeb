/*
 * Sends verbose messages to Logcat under one fixed tag shared by all callers.
 */
package com.ixletor.base.utils;

import android.util.Log;

import com.ixletor.base.constant.Consts;

public class LogUtils {
    private static final String TAG = "ixletor";

    /**
     * Logs only while Consts.ON_DEBUG is on.
     */
    public static void v(String msg) {
        if (Consts.ON_DEBUG) {
            Log.v(TAG, msg);
        }
    }
}
