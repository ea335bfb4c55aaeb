/*
 * Builds, fills and shows a plain Dialog in one call.
 */
package com.ixletor.base.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

public class DialogUtils {
    /**
     * Shows a title-less dialog holding the view and returns it; the caller dismisses it.
     */
    public static Dialog showCustomDialog(Context context, View view, boolean cancelable) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        // A transparent window background lets the view's own shape and corners show. The
        // cancelable flag governs both back-key and outside-touch dismissal.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.show();
        return dialog;
    }
}
