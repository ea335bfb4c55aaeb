/*
 * Adapts Glide to the banner library's ImageLoader, loading each path into the view with
 * BaseAppCache's context rather than the one passed in.
 */
package com.ixletor.base.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Glide.with(BaseAppCache.getContext()).load(path).into(imageView);
    }
}
