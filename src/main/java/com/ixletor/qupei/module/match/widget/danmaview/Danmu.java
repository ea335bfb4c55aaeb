/*
 * A plain holder for one danmaku item: the sender's user id, a type tag, an optional image and the
 * text, set through the constructor or the public fields.
 */
package com.ixletor.qupei.module.match.widget.danmaview;

import android.graphics.Bitmap;

public class Danmu {

    public int userId;
    public String type;
    public Bitmap image;
    public String content;

    public Danmu(int userId, String type, Bitmap image, String content) {
        this.userId = userId;
        this.type = type;
        this.image = image;
        this.content = content;
    }

    public Danmu() {
    }
}
