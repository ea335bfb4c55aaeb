/*
 * Each overload pairs a Context or a Fragment with a URL and a destination. The placeholder
 * variants show one resource while loading and on failure. The background variants hand the result
 * to a SimpleTarget instead of an ImageView.
 */
package com.ixletor.base.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Glide loads tied to a Context or to a (support) Fragment's lifecycle.
 */
public class GlideUtils {

    public static void load(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    public static void load(Fragment fragment, String url, ImageView imageView) {
        Glide.with(fragment).load(url).into(imageView);
    }

    public static void load(Context context, String url, int placeholderRes, ImageView imageView) {
        Glide.with(context).load(url).apply(placeholder(placeholderRes)).into(imageView);
    }

    public static void load(Fragment fragment, String url, int placeholderRes, ImageView imageView) {
        Glide.with(fragment).load(url).apply(placeholder(placeholderRes)).into(imageView);
    }

    private static RequestOptions placeholder(int res) {
        // The same resource serves as both placeholder and error image, so a failed load keeps
        // showing it.
        return new RequestOptions().placeholder(res).error(res);
    }

    /**
     * Loads a URL or file path into a target, which sets it as a background itself.
     */
    public static void loadFilmBackground(Context context, String url, SimpleTarget<Drawable> target) {
        Glide.with(context).load(url).into(target);
    }

    public static void loadFilmBackground(Fragment fragment, String url, SimpleTarget<Drawable> target) {
        Glide.with(fragment).load(url).into(target);
    }
}
