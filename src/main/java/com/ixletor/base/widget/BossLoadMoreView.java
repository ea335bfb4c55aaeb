/*
 * Supplies the adapter library's load-more footer with the base_load_more layout and the ids of
 * its loading, load-failed and load-end views. LoadMoreView switches among these views by load
 * state.
 */
package com.ixletor.base.widget;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.ixletor.base.R;

/**
 * The load-more row of the app's lists.
 */
public class BossLoadMoreView extends LoadMoreView {
    @Override
    public int getLayoutId() {
        return R.layout.base_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
