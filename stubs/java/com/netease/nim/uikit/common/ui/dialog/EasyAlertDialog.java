// Stand-in for the NIM UIKit (com.netease.nim.uikit.common.ui.dialog), not served by the registry:
// a title, a message and one or two buttons (ids android.R.id.button1 for ok, button2 for cancel).
package com.netease.nim.uikit.common.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class EasyAlertDialog extends Dialog {

    private final LinearLayout buttons;

    public EasyAlertDialog(Context context, CharSequence title, CharSequence message) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(40, 30, 40, 20);
        if (!TextUtils.isEmpty(title)) {
            TextView t = new TextView(context);
            t.setText(title);
            t.setTextSize(18);
            root.addView(t);
        }
        TextView m = new TextView(context);
        m.setId(android.R.id.message);
        m.setText(message);
        root.addView(m);
        buttons = new LinearLayout(context);
        root.addView(buttons);
        setContentView(root);
    }

    /** Adds a button that runs listener (when given) and closes the dialog. */
    public void addButton(int id, CharSequence text, final View.OnClickListener listener) {
        Button b = new Button(getContext());
        b.setId(id);
        b.setText(text);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        buttons.addView(b);
    }
}
