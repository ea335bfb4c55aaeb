// Stand-in for the NIM UIKit (com.netease.nim.uikit.business.session.emoji), not served by the
// registry: a grid of a few emoticons and a delete key ("/DEL"); a tap hands its code to the
// listener.
package com.netease.nim.uikit.business.session.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

public class EmoticonPickerView extends GridLayout {

    public static final String[] EMOTICONS = {"[大笑]", "[微笑]", "[可爱]", "[流泪]", "[生气]", "[点赞]", "[爱心]"};
    static final int[] COLORS = {0xFFFFC107, 0xFFFFEB3B, 0xFFFF80AB, 0xFF64B5F6, 0xFFE53935, 0xFF4CAF50, 0xFFE91E63};

    public EmoticonPickerView(Context context) {
        super(context);
    }

    public EmoticonPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Lays out one grid of these seven codes plus a delete key; the kit's picker also shows
     * sticker categories, so onStickerSelected is never called from this stub.
     */
    public void show(final IEmoticonSelectedListener listener) {
        removeAllViews();
        setColumnCount(4);
        for (int i = 0; i <= EMOTICONS.length; i++) {
            final String key = i < EMOTICONS.length ? EMOTICONS[i] : "/DEL";
            TextView item = new TextView(getContext());
            item.setText(i < EMOTICONS.length ? key : "⌫");
            item.setGravity(Gravity.CENTER);
            item.setPadding(20, 20, 20, 20);
            if (i < EMOTICONS.length) {
                item.setTextColor(COLORS[i]);
            }
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onEmojiSelected(key);
                }
            });
            addView(item);
        }
    }
}
