package com.ixletor.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class UiGoto {
    public static void startAty(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
    }

    /**
     * Starts whatever activity answers the action.
     */
    public static void startAtyASAction(Context context, String action) {
        context.startActivity(new Intent(action));
    }

    /**
     * The bundle travels as the "params" extra (read with getBundleExtra("params")).
     */
    public static void startAtyResWithBundle(Activity activity, Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent(activity, cls);
        intent.putExtra("params", bundle);
        activity.startActivityForResult(intent, requestCode);
    }
}
