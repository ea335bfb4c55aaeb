// Stand-in for the NIM UIKit (com.netease.nim.uikit.common.ui.dialog), not served by the registry:
// one-button and ok/cancel dialogs.
package com.netease.nim.uikit.common.ui.dialog;

import android.content.Context;
import android.view.View;

public class EasyAlertDialogHelper {

    public interface OnDialogActionListener {
        void doCancelAction();

        void doOkAction();
    }

    public static EasyAlertDialog showOneButtonDiolag(Context context, int titleResId, int msgResId, int btnResId,
                                                      boolean cancelable, View.OnClickListener listener) {
        EasyAlertDialog dialog = new EasyAlertDialog(context, context.getString(titleResId), context.getString(msgResId));
        dialog.setCancelable(cancelable);
        dialog.addButton(android.R.id.button1, context.getString(btnResId), listener);
        dialog.show();
        return dialog;
    }

    public static EasyAlertDialog createOkCancelDiolag(Context context, CharSequence title, CharSequence message,
                                                       boolean cancelable, final OnDialogActionListener listener) {
        EasyAlertDialog dialog = new EasyAlertDialog(context, title, message);
        dialog.setCancelable(cancelable);
        dialog.addButton(android.R.id.button2, context.getString(android.R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.doCancelAction();
            }
        });
        dialog.addButton(android.R.id.button1, context.getString(android.R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.doOkAction();
            }
        });
        return dialog;
    }
}
