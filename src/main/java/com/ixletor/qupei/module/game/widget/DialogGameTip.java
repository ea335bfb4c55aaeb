/*
 * Inflates a tip layout and puts the given message in its text view; newInstance stores the
 * context in a static field and returns one shared instance, so call it before create.
 */
package com.ixletor.qupei.module.game.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixletor.qupei.R;

public class DialogGameTip {
    private static DialogGameTip instance = new DialogGameTip();
    private static Context mcontext;

    private DialogGameTip() {}

    public static DialogGameTip newInstance(Context context) {
        mcontext = context;
        return instance;
    }

    public View create(String tipsContent) {
        View view = View.inflate(mcontext, R.layout.dialog_game_tip, null);
        TextView tips = (TextView) view.findViewById(R.id.tips);
        tips.setText(tipsContent);
        return view;
    }
}
