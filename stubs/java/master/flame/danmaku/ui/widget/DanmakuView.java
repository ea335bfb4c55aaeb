// Stand-in for DanmakuFlameMaster (master.flame.danmaku), not served by the registry: a renderer,
// so a plain view that draws its items as text rows scrolling from right to left, each with the
// head picture kept in its tag, and reports a tap on an item to the click listener.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.Danmakus;

public class DanmakuView extends View implements IDanmakuView {

    private static final int ROWS = 4;
    /** Pixels per second. */
    private static final float SPEED = 120f;

    private final List<BaseDanmaku> live = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnDanmakuClickListener clickListener;
    private long pausedAt = -1;
    private int nextRow = 0;
    private final List<Integer> rows = new ArrayList<>();

    public DanmakuView(Context context) {
        this(context, null);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFFFFFFF);
        paint.setTextSize(36);
    }

    @Override
    public void setOnDanmakuClickListener(OnDanmakuClickListener listener) {
        clickListener = listener;
    }

    /** Adds an item; it enters at the right edge at its time, on the next free row. */
    public void addDanmaku(BaseDanmaku item) {
        // Items appear as soon as they are added. The library's view needs prepare and start
        // first.
        synchronized (live) {
            live.add(item);
            rows.add(nextRow);
            // Items take the four fixed rows in turn with no overlap check, while the library lays
            // each item out to avoid collisions.
            nextRow = (nextRow + 1) % ROWS;
        }
        postInvalidate();
    }

    /** The items on screen now. */
    public Danmakus getCurrentVisibleDanmakus() {
        Danmakus all = new Danmakus();
        long now = now();
        synchronized (live) {
            for (int i = 0; i < live.size(); i++) {
                if (bounds(i, now).right > 0) {
                    all.addItem(live.get(i));
                }
            }
        }
        return all;
    }

    public void removeAllLiveDanmakus() {
        synchronized (live) {
            live.clear();
            rows.clear();
        }
        invalidate();
    }

    public void pause() {
        if (pausedAt < 0) {
            pausedAt = SystemClock.uptimeMillis();
        }
    }

    /** Items carry on from where they stood when paused. */
    public void resume() {
        if (pausedAt >= 0) {
            long gap = SystemClock.uptimeMillis() - pausedAt;
            synchronized (live) {
                for (BaseDanmaku item : live) {
                    item.time += gap;
                }
            }
            pausedAt = -1;
            invalidate();
        }
    }

    public void release() {
        removeAllLiveDanmakus();
        clickListener = null;
    }

    private long now() {
        return pausedAt >= 0 ? pausedAt : SystemClock.uptimeMillis();
    }

    private float rowHeight() {
        return paint.getTextSize() * 1.5f;
    }

    private RectF bounds(int index, long now) {
        BaseDanmaku item = live.get(index);
        // Items move at a fixed 120 pixels per second from their time, while the library moves an
        // item across the view over its duration.
        float left = getWidth() - (now - item.time) * SPEED / 1000f;
        float top = rows.get(index) * rowHeight();
        float width = rowHeight() + paint.measureText(String.valueOf(item.text));
        return new RectF(left, top, left + width, top + rowHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long now = now();
        synchronized (live) {
            for (int i = live.size() - 1; i >= 0; i--) {
                RectF r = bounds(i, now);
                if (r.right < 0) {
                    live.remove(i);
                    rows.remove(i);
                    continue;
                }
                BaseDanmaku item = live.get(i);
                // The library never draws the tag. Here a Bitmap tag is drawn as a square one row
                // high, to the left of the text.
                if (item.tag instanceof Bitmap) {
                    canvas.drawBitmap((Bitmap) item.tag, null,
                            new RectF(r.left, r.top, r.left + rowHeight(), r.bottom), paint);
                }
                canvas.drawText(String.valueOf(item.text), r.left + rowHeight(), r.bottom - rowHeight() / 4, paint);
            }
        }
        if (pausedAt < 0 && !live.isEmpty()) {
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getAction() != MotionEvent.ACTION_UP || clickListener == null) {
            return super.onTouchEvent(event);
        }
        Danmakus hit = new Danmakus();
        long now = now();
        synchronized (live) {
            for (int i = live.size() - 1; i >= 0; i--) {
                if (bounds(i, now).contains(event.getX(), event.getY())) {
                    hit.addItem(live.get(i));
                }
            }
        }
        if (hit.size() > 0) {
            return clickListener.onDanmakuClick(hit);
        }
        return clickListener.onViewClick(this);
    }
}
