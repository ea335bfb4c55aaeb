/*
 * Draws three concentric partial rings in the middle of the view; the drawing itself is still, and
 * the spin comes only from the View animation that start() attaches.
 */
package com.ixletor.qupei.module.match.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/**
 * The rings shown round the head while matching: three arcs that turn between start() and stop().
 */
public class RippleView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public RippleView(Context context) {
        this(context, null);
    }

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
        paint.setColor(0x99FFFFFF);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        for (int i = 1; i <= 3; i++) {
            // Ring i has radius size/2·i/3 minus the stroke width; for a 300 px view the radii are
            // 44, 94 and 144.
            float r = size / 2 * i / 3 - paint.getStrokeWidth();
            rect.set(getWidth() / 2f - r, getHeight() / 2f - r, getWidth() / 2f + r, getHeight() / 2f + r);
            // Each arc spans 270 degrees and starts at i·40 (40, 80, 120), so the gaps sit at
            // different angles and the rings look staggered.
            canvas.drawArc(rect, i * 40, 270, false, paint);
        }
    }

    /** 开始转圈圈 */
    public void start() {
        RotateAnimation turn = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        turn.setDuration(1500);
        // Repeats until stop() clears it; the linear interpolator keeps the speed steady at one
        // turn every 1.5 s.
        turn.setRepeatCount(Animation.INFINITE);
        turn.setInterpolator(new LinearInterpolator());
        startAnimation(turn);
    }

    /** 停止转圈圈 */
    public void stop() {
        clearAnimation();
    }
}
