// Stand-in for the NIM UIKit (com.netease.nim.uikit.business.session.emoji), not served by the
// registry: shows each emoticon code (EmoticonPickerView.EMOTICONS) in a text as a small round
// image of its colour.
package com.netease.nim.uikit.business.session.emoji;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.text.Editable;
import android.text.Spannable;
import android.text.style.ImageSpan;

public class MoonUtil {

    public static void replaceEmoticons(Context context, Editable editable, int start, int count) {
        if (count <= 0 || editable.length() < start + count) {
            return;
        }
        int size = (int) (20 * context.getResources().getDisplayMetrics().density);
        String text = editable.toString();
        for (int i = 0; i < EmoticonPickerView.EMOTICONS.length; i++) {
            String code = EmoticonPickerView.EMOTICONS[i];
            for (int at = text.indexOf(code, Math.max(0, start - code.length() + 1)); at >= 0 && at < start + count;
                 at = text.indexOf(code, at + 1)) {
                ShapeDrawable d = new ShapeDrawable(new OvalShape());
                d.getPaint().setColor(EmoticonPickerView.COLORS[i]);
                d.setBounds(0, 0, size, size);
                editable.setSpan(new ImageSpan(d, code), at, at + code.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
}
