/*
 * Builds the content view of a two-button confirm dialog and forwards taps on its cancel and OK
 * images to whichever listeners were set. newInstance always returns the same shared object and
 * also replaces the static context that create inflates with. Listeners set by one caller
 * therefore stay in place for the next caller until they are replaced. Call newInstance before
 * create, because create needs the stored context.
 */
package com.ixletor.qupei.module.game.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.ixletor.qupei.R;
import com.ixletor.qupei.widget.interf.OnNegativeClickListener;
import com.ixletor.qupei.widget.interf.OnPositiveClickListener;

public class DialogGameConfirm {
    /**
     * Static, so each newInstance call replaces it for every user of the shared instance.
     */
    private static Context mContext;
    private static DialogGameConfirm instance = new DialogGameConfirm();
    private OnNegativeClickListener negativeClickListener;
    private OnPositiveClickListener positiveClickListener;
    private ImageView positive;
    private ImageView negative;

    private DialogGameConfirm() {

    }

    public static DialogGameConfirm newInstance(Context context) {
        mContext = context;
        return instance;
    }

    public View create() {
        View view = View.inflate(mContext, R.layout.dialog_game_confirm, null);
        negative = (ImageView) view.findViewById(R.id.dialog_game_cancle);
        positive = (ImageView) view.findViewById(R.id.dialog_game_ok);
        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so a listener set after create still takes
                // effect; with none set, the tap is ignored.
                if (negativeClickListener != null) {
                    negativeClickListener.onClick(v);
                }
            }
        });
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (positiveClickListener != null) {
                    positiveClickListener.onClick(v);
                }
            }
        });
        return view;
    }

    public void setNegativeClickListener(OnNegativeClickListener clickListener) {
        this.negativeClickListener = clickListener;
    }

    public void setPositiveClickListener(OnPositiveClickListener clickListener) {
        this.positiveClickListener = clickListener;
    }

}
