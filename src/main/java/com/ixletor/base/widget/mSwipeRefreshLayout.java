/*
 * Adds nothing to SwipeRefreshLayout: both constructors pass straight to the library's, so it
 * behaves exactly like the stock layout.
 */
package com.ixletor.base.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * The pull-to-refresh layout of the refreshable lists.
 */
public class mSwipeRefreshLayout extends SwipeRefreshLayout {
    public mSwipeRefreshLayout(Context context) {
        super(context);
    }

    public mSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
