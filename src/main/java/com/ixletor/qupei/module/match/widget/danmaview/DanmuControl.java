package com.ixletor.qupei.module.match.widget.danmaview;

import android.content.Context;
import android.os.SystemClock;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.ui.widget.DanmakuView;

/**
 * Feeds Danmu entries to the DanmakuView and passes the screen's lifecycle on to it. addDanmu may
 * be called from any thread.
 */
public class DanmuControl {

    private Context mContext;
    private DanmakuView mDanmakuView;

    public DanmuControl(Context context) {
        this.mContext = context;
    }

    public void setDanmakuView(DanmakuView danmakuView) {
        this.mDanmakuView = danmakuView;
    }

    /**
     * The item keeps the writer's id (read back when it is tapped), the text and the head picture.
     * delay is how many ms later than now it enters.
     */
    public void addDanmu(Danmu danmu, int delay) {
        if (mDanmakuView == null) {
            return;
        }
        BaseDanmaku danmaku = new BaseDanmaku();
        danmaku.userId = danmu.userId;
        danmaku.text = danmu.content;
        danmaku.tag = danmu.image;
        danmaku.time = SystemClock.uptimeMillis() + delay;
        mDanmakuView.addDanmaku(danmaku);
    }

    public void resume() {
        if (mDanmakuView != null) {
            mDanmakuView.resume();
        }
    }

    public void pause() {
        if (mDanmakuView != null) {
            mDanmakuView.pause();
        }
    }

    public void destroy() {
        if (mDanmakuView != null) {
            mDanmakuView.release();
            mDanmakuView = null;
        }
    }
}
