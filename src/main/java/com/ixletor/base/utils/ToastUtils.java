package com.ixletor.base.utils;

import android.widget.Toast;

/**
 * Long toasts through the application Context held by BaseAppCache.
 */
public class ToastUtils {
    public static void showLong(String msg) {
        Toast.makeText(BaseAppCache.getContext(), msg, Toast.LENGTH_LONG).show();
    }

    public static void showLong(int resId) {
        Toast.makeText(BaseAppCache.getContext(), resId, Toast.LENGTH_LONG).show();
    }
}
