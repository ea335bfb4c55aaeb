/*
 * Draws an adapter's items as text rows around a centred selection band and turns vertical drags
 * into item changes. currentItem is the selected index and offset is the partial drag in pixels.
 * onDraw places row i at centre + i·itemHeight + offset. onTouchEvent moves offset, steps
 * currentItem each time the drag passes half a row, and snaps back to zero on release. Every index
 * change goes through setCurrentItem, which clamps the index and notifies changing listeners;
 * scroll listeners hear when a touch starts and ends.
 */
package com.ixletor.base.widget.dataview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of an adapter's items: the middle row is the current item, dragging moves it one
 * row per row height.
 */
public class WheelView extends View {
    /**
     * Rows that fit in the preferred height; the middle one is the selection.
     */
    private static final int VISIBLE_ITEMS = 5;

    private WheelAdapter adapter;
    private int currentItem;
    /**
     * 36 dp in pixels, e.g. 108 px at density 3.
     */
    private final int itemHeight;
    /**
     * Drag distance not yet turned into an item change. It stays within half a row unless the
     * wheel is at its first or last item, and it is 0 when idle.
     */
    private float offset;
    private float lastY;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, getResources().getDisplayMetrics());
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        // The same position is kept when it still exists.
        setCurrentItem(currentItem);
        invalidate();
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        // Clamps into 0..count−1. With no adapter or an empty one, min gives −1 and max turns that
        // into 0.
        int item = Math.max(0, Math.min(index, count - 1));
        // Listeners fire only on a real change, so setting the same index does nothing.
        if (item != currentItem) {
            int old = currentItem;
            currentItem = item;
            for (OnWheelChangedListener l : changingListeners) l.onChanged(this, old, currentItem);
            invalidate();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Preferred height is five rows, e.g. 540 px at 108 px a row, reduced to fit the parent's
        // limit.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (adapter == null) return;
        float centerY = getHeight() / 2f;
        paint.setColor(0xffdddddd);
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, paint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);
        // Half of ascent plus descent; subtracting it centres the text vertically on each row's
        // position.
        float textOffset = (paint.descent() + paint.ascent()) / 2;
        // Goes one row past the visible ones on each side (−3..3), so a row sliding in during a
        // drag is already drawn.
        for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
            int index = currentItem + i;
            if (index < 0 || index >= adapter.getItemsCount()) continue;
            paint.setColor(i == 0 ? 0xff222222 : 0xff999999);
            canvas.drawText(adapter.getItem(index), getWidth() / 2f, centerY + i * itemHeight + offset - textOffset, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Keeps a scrolling parent from taking the drag away from the wheel.
                getParent().requestDisallowInterceptTouchEvent(true);
                for (OnWheelScrollListener l : scrollingListeners) l.onScrollingStarted(this);
                break;
            case MotionEvent.ACTION_MOVE:
                // Adds up the movement since the last event.
                offset += event.getY() - lastY;
                lastY = event.getY();
                // Dragging down by half a row shows the previous item, up the next one.
                while (offset > itemHeight / 2f && currentItem > 0) {
                    // E.g. a 70 px drag down with 108 px rows: 70 > 54, so the wheel moves one
                    // item back and offset becomes −38, keeping the row under the finger.
                    offset -= itemHeight;
                    setCurrentItem(currentItem - 1);
                }
                while (offset < -itemHeight / 2f && currentItem < adapter.getItemsCount() - 1) {
                    offset += itemHeight;
                    setCurrentItem(currentItem + 1);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps to the selected row; the partial drag is dropped, not animated.
                offset = 0;
                invalidate();
                for (OnWheelScrollListener l : scrollingListeners) l.onScrollingFinished(this);
                break;
        }
        // Consumes every event while an adapter is set, so the later MOVE and UP events of the
        // gesture reach this view.
        return true;
    }
}
