package com.ixletor.base.utils;

import android.content.Context;
import android.view.View;

public class ScreenUtil {
    /**
     * Width of the design the px values come from.
     */
    private static final int DESIGN_WIDTH = 768;

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * A design px value scaled to this screen's width.
     */
    public static int getRealWidth(Context context, int px) {
        return getScreenWidth(context) * px / DESIGN_WIDTH;
    }

    /**
     * Whether the raw screen point lies inside the view.
     */
    public static boolean isTouchPointInView(View view, int x, int y) {
        if (view == null) return false;
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return x >= location[0] && x <= location[0] + view.getMeasuredWidth()
                && y >= location[1] && y <= location[1] + view.getMeasuredHeight();
    }
}
