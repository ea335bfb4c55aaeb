/*
 * Base fragment for a paged RecyclerView list with pull-to-refresh. initControls shows the loading
 * state, binds the list and refresh views, wires the retry button, limits refresh by scroll
 * position, and then calls the subclass's initData. Pull-to-refresh, load-more and retry all end
 * in initData, so a subclass has one load path. It reports back through checkListLoaded on success
 * or checkListError on failure. Those two methods stop the spinner, update the adapter's load-more
 * footer, and let updateState pick the empty, error, no-network or content view. One initAdapter
 * overload must run before any result is reported, because these callbacks cast dataAdapter to
 * BaseQuickAdapter.
 */
package com.ixletor.base.app;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.ixletor.base.R;
import com.ixletor.base.constant.Consts;
import com.ixletor.base.utils.NetUtils;
import com.ixletor.base.widget.BossLoadMoreView;
import com.ixletor.base.widget.FixedRecyclerView;
import com.ixletor.base.widget.mSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 带有下拉刷新的基类Fragment
 */

public abstract class RefreshBaseFragment<T> extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemClickListener {

    /**
     * Set by an initAdapter overload, or assigned by a subclass before it calls the no-argument
     * one; addHeaderView, checkListError and checkListLoaded cast it to BaseQuickAdapter.
     */
    protected RecyclerView.Adapter dataAdapter;
    /**
     * Only its size is read here, by updateState, to choose the empty, error or content view.
     */
    protected List<T> data = new ArrayList<>();
    /**
     * May be absent from the layout; every use is null-checked, and without it there is no scroll
     * gating and no refresh listener.
     */
    protected mSwipeRefreshLayout refresh_layout;
    protected FixedRecyclerView content_View;

    @Override
    protected void initControls(Bundle savedInstanceState) {
        // Loading comes first, so the screen shows progress until a load result reaches
        // updateState.
        contentView.showLoading();
        initView();
        setListeners();
        // initScroll uses both views found by initView, so it must come after it.
        if (refresh_layout != null) initScroll();
        // Runs last, so the first load sees bound views and listeners.
        initData();
    }

    private void initScroll() {
        content_View.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int topRowVerticalPosition;
                if (recyclerView == null || recyclerView.getChildCount() == 0)
                    topRowVerticalPosition = 0;
                else
                    topRowVerticalPosition = recyclerView.getChildAt(0).getTop();
                // Pull-to-refresh is on only while the first attached child's top is at or below
                // the list's top edge, or the list has no children; after scrolling 30px into the
                // first row its top is -30, and refresh is off.
                refresh_layout.setEnabled(topRowVerticalPosition >= 0);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    /**
     * 初始化界面
     */
    protected void initView() {
        // list_content is required because the layout manager is set on it at once; refresh_layout
        // may be null.
        content_View = (FixedRecyclerView) rootView.findViewById(R.id.list_content);
        refresh_layout = (mSwipeRefreshLayout) rootView.findViewById(R.id.refresh_layout);
        content_View.setLayoutManager(new LinearLayoutManager(activity));
    }

    /**
     * 初始化监听器
     */
    private void setListeners() {
        contentView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry shows loading again and reuses the refresh path, which calls initData.
                contentView.showLoading();
                onRefresh();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.content_list;
    }

    /**
     * Sets the load-more footer, binds load-more to the list, and registers this as the refresh
     * and item-click listener before the adapter is attached.
     */
    protected void initAdapter(BaseQuickAdapter adapter) {
        adapter.setLoadMoreView(new BossLoadMoreView());
        adapter.setOnLoadMoreListener(this, content_View);
        if (refresh_layout != null) {
            refresh_layout.setOnRefreshListener(this);
        }
        adapter.setOnItemClickListener(this);
        this.dataAdapter = adapter;
        content_View.setAdapter(dataAdapter);
    }

    /**
     * Same set-up as the plain overload, plus dragging: an ItemTouchHelper driven by an
     * ItemDragAndSwipeCallback over this adapter is attached to the list, and the same helper is
     * given to the adapter so it can start drags; listener receives the drag events.
     */
    protected void initAdapter(BaseItemDraggableAdapter adapter, OnItemDragListener listener) {
        adapter.setLoadMoreView(new BossLoadMoreView());
        adapter.setOnLoadMoreListener(this, content_View);
        if (refresh_layout != null) {
            refresh_layout.setOnRefreshListener(this);
        }
        adapter.setOnItemClickListener(this);
        ItemDragAndSwipeCallback mCallback = new ItemDragAndSwipeCallback(adapter);
        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(mCallback);
        mItemTouchHelper.attachToRecyclerView(content_View);
        adapter.enableDragItem(mItemTouchHelper);
        adapter.setOnItemDragListener(listener);
        this.dataAdapter = adapter;
        content_View.setAdapter(dataAdapter);
    }

    protected void initAdapter(BaseMultiItemQuickAdapter adapter) {
        adapter.setLoadMoreView(new BossLoadMoreView());
        adapter.setOnLoadMoreListener(this, content_View);
        if (refresh_layout != null) {
            refresh_layout.setOnRefreshListener(this);
        }
        adapter.setOnItemClickListener(this);
        this.dataAdapter = adapter;
        content_View.setAdapter(dataAdapter);
    }

    /**
     * For an adapter already assigned to dataAdapter; it gets no load-more footer or item-click
     * wiring here, only the refresh listener and attachment.
     */
    protected void initAdapter() {
        if (dataAdapter == null)
            throw new RuntimeException("dataAdapter is not null！");
        if (refresh_layout != null) {
            refresh_layout.setOnRefreshListener(this);
        }
        content_View.setAdapter(dataAdapter);
    }

    /**
     * Requires dataAdapter to be a BaseQuickAdapter.
     */
    protected void addHeaderView(View view) {
        ((BaseQuickAdapter) dataAdapter).addHeaderView(view);
    }

    /**
     * 加载数据
     */
    protected abstract void initData();

    /**
     * 列表加载失败时更新状态
     */
    public void checkListError() {
        ((BaseQuickAdapter) dataAdapter).loadMoreFail();
        // Stops the spinner; updateState(true) then shows error or no-network only when data is
        // empty, and otherwise keeps the content.
        if (refresh_layout != null) refresh_layout.setRefreshing(false);
        updateState(true);
    }

    @Override
    public void onRefresh() {
        // Refresh and load-more both call initData with no hint of which one fired.
        initData();
    }

    @Override
    public void onLoadMoreRequested() {
        initData();
    }

    /**
     * Empty data with the flag set shows no-network when NetUtils reports no network, and error
     * otherwise; empty data without the flag shows the empty view; any data shows content whatever
     * the flag.
     */
    protected void updateState(boolean isShowError) {
        if (data.size() == 0 && isShowError) {
            if (!NetUtils.isNetworkAvailable(activity)) {
                contentView.showNoNetwork();
            } else {
                contentView.showError();
            }
        } else if (data.size() == 0 && !isShowError) {
            contentView.showEmpty();
        } else {
            contentView.showContent();
        }
    }

    /**
     * Returns true only for a non-empty page, whose items replace the adapter's whole list. The
     * footer is ended when fewer than PAGE_OFFSET items arrive: with PAGE_OFFSET 2, one item ends
     * load-more, and two or more leave it open. Null or empty input ends load-more and returns
     * false.
     */
    protected boolean checkListLoaded(List<T> loadedData) {
        if (refresh_layout != null) refresh_layout.setRefreshing(false);
        boolean loadComplete = false;
        if (loadedData != null && loadedData.size() != 0) {
            ((BaseQuickAdapter) dataAdapter).getData().clear();
            ((BaseQuickAdapter) dataAdapter).addData(loadedData);
            if (loadedData.size() < Consts.PAGE_OFFSET) {
                ((BaseQuickAdapter) dataAdapter).loadMoreEnd();
            } else {
                ((BaseQuickAdapter) dataAdapter).loadMoreComplete();
            }
            loadComplete = true;
            // false means an empty data list shows the empty view, not the error view.
            updateState(false);
        } else {
            ((BaseQuickAdapter) dataAdapter).loadMoreEnd();
            updateState(false);
        }
        return loadComplete;
    }
}
