/*
 * Rotates a list of texts in a TextSwitcher driven by a main-thread Handler. The scroll Runnable
 * moves currentId on, wrapping to the start, sets that text (playing the slide-up animations from
 * setAnimTime) and posts itself again. makeView builds the switcher's text views from the stored
 * size, padding and colour, and setText(float,int,int) updates both the stored values and the
 * views already made. setTextList resets the position so the next tick shows the first text. The
 * loop runs from startAutoScroll until stopAutoScroll.
 */
package com.ixletor.base.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;

/**
 * A one-line notice that scrolls its texts upwards in turn: each stays textStillTime ms, the change
 * takes animTime ms.
 */
public class VerticalTextview extends TextSwitcher implements ViewSwitcher.ViewFactory {
    /**
     * Bound to the main looper, so the scroll Runnable runs on the UI thread whichever thread
     * calls startAutoScroll.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ArrayList<SpannableStringBuilder> textList = new ArrayList<>();
    /**
     * -1 means nothing shown yet; the first tick turns it into 0.
     */
    private int currentId = -1;
    private long textStillTime = 3000;
    private float textSize = 12;
    private int padding;
    private int textColor = 0xff000000;

    private final Runnable scroll = new Runnable() {
        @Override
        public void run() {
            if (textList.size() > 0) {
                // Wraps around: with 3 texts, currentId goes -1, 0, 1, 2, 0.
                currentId = (currentId + 1) % textList.size();
                setText(textList.get(currentId));
            }
            // Posts again even when the list is empty, so texts set later start showing without
            // another startAutoScroll call.
            handler.postDelayed(this, textStillTime);
        }
    };

    public VerticalTextview(Context context) {
        this(context, null);
    }

    public VerticalTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setFactory makes the switcher's views through makeView right away, so they start with
        // the field defaults (12 sp, no padding, black) until setText(float,int,int) changes them.
        setFactory(this);
        setAnimTime(300);
    }

    @Override
    public View makeView() {
        TextView t = new TextView(getContext());
        t.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        t.setMaxLines(1);
        t.setEllipsize(TextUtils.TruncateAt.END);
        t.setPadding(padding, padding, padding, padding);
        t.setTextColor(textColor);
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        return t;
    }

    /**
     * Text size (sp), padding (px) and colour of both text views.
     */
    public void setText(float textSize, int padding, int textColor) {
        // Stored so that views made later by makeView match; the loop below updates views that
        // already exist.
        this.textSize = textSize;
        this.padding = padding;
        this.textColor = textColor;
        for (int i = 0; i < getChildCount(); i++) {
            TextView t = (TextView) getChildAt(i);
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            t.setPadding(padding, padding, padding, padding);
            t.setTextColor(textColor);
        }
    }

    /**
     * Copies the items into this view's own list, so later changes to the caller's list do not
     * affect the rotation. The visible text stays until the next tick.
     */
    public void setTextList(ArrayList<SpannableStringBuilder> titles) {
        textList.clear();
        textList.addAll(titles);
        currentId = -1;
    }

    public void setTextStillTime(long time) {
        this.textStillTime = time;
    }

    public void setAnimTime(long animDuration) {
        // The incoming text slides up from one full height below to its place (Y goes from 1 to 0
        // of its own height).
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        in.setDuration(animDuration);
        // The outgoing text slides from its place to one height above, so the line appears to
        // scroll upwards.
        Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        out.setDuration(animDuration);
        setInAnimation(in);
        setOutAnimation(out);
    }

    /**
     * Shows the next text now, then every textStillTime ms.
     */
    public void startAutoScroll() {
        // Removing any pending run first keeps a single loop, so calling start twice does not
        // double the speed.
        handler.removeCallbacks(scroll);
        handler.post(scroll);
    }

    public void stopAutoScroll() {
        handler.removeCallbacks(scroll);
    }
}
