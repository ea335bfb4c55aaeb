/*
 * Base for list screens. Pull-to-refresh and paged load-more both drive a single abstract initData
 * call, which subclasses use to fetch a page. Setup runs from initControls: views, loading state,
 * listeners, scroll gating of the refresh gesture, then the first initData. A subclass must set an
 * adapter through one of the initAdapter variants before results arrive. It then reports each page
 * through checkListLoaded, or a failure through checkListError. These stop the spinners, update
 * the load-more state and pick the empty, error, no-network or content view.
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
 * 刷新列表基类
 */
public abstract class RefreshBaseActivity<T> extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemClickListener {
    protected mSwipeRefreshLayout refresh_layout;
    protected FixedRecyclerView content_View;
    protected RecyclerView.Adapter dataAdapter;
    /**
     * Refresh and retry clear this list, and updateState decides between the empty and content
     * views from its size alone.
     */
    protected List<T> data;

    public RefreshBaseActivity() {
        this.data = new ArrayList<>();
    }

    @Override
    protected void initControls(Bundle savedInstanceState) {
        // initView must run first because the listeners and scroll gating use content_View. Scroll
        // gating is set up only when a refresh layout exists.
        this.initView();
        contentView.showLoading();
        this.setListeners();
        if (refresh_layout != null) {
            this.initScroll();
        }
        initData();
    }

    private void initScroll() {
        content_View.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // 仅当列表滚动到顶部时才允许下拉刷新
                int topRowVerticalPosition =
                        (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();
                // The refresh gesture is allowed only when the first visible child's top is at or
                // below the list's top. For example, a top of -20 after scrolling down disables
                // it, and a top of 0 enables it.
                refresh_layout.setEnabled(topRowVerticalPosition >= 0);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    protected void initView() {
        content_View = (FixedRecyclerView) contentView.findViewById(R.id.list_content);
        refresh_layout = (mSwipeRefreshLayout) contentView.findViewById(R.id.refresh_layout);
        // A LinearLayoutManager gives a single vertical list.
        content_View.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.content_list;
    }

    protected void setListeners() {
        // Tapping the title bar scrolls the list back to the top.
        titlebar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (content_View != null)
                    content_View.smoothScrollToPosition(0);
            }
        });
        contentView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contentView.showLoading();
                // A retry clears the collected data and reloads, just like a refresh.
                data.clear();
                initData();
            }
        });
    }

    /**
     * Wires load-more to this activity, pull-to-refresh and item clicks, then attaches the
     * adapter. Subclasses call one of these variants themselves.
     */
    protected void initAdapter(BaseQuickAdapter adapter) {

        adapter.setLoadMoreView(new BossLoadMoreView());
        // Load-more is bound to content_View, so initView must already have run.
        adapter.setOnLoadMoreListener(RefreshBaseActivity.this, content_View);

        if (refresh_layout != null)
            refresh_layout.setOnRefreshListener(this);

        adapter.setOnItemClickListener(this);

        this.dataAdapter = adapter;
        content_View.setAdapter(dataAdapter);

    }

    protected void initAdapter(BaseItemDraggableAdapter adapter, OnItemDragListener onItemDragListener) {

        adapter.setLoadMoreView(new BossLoadMoreView());
        adapter.setOnLoadMoreListener(RefreshBaseActivity.this, content_View);

        if (refresh_layout != null)
            refresh_layout.setOnRefreshListener(this);

        adapter.setOnItemClickListener(this);

        // Drag support comes from an ItemTouchHelper attached to the same RecyclerView, and the
        // adapter is told to use it.
        ItemDragAndSwipeCallback mItemDragAndSwipeCallback = new ItemDragAndSwipeCallback(adapter);
        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(mItemDragAndSwipeCallback);
        mItemTouchHelper.attachToRecyclerView(content_View);
        adapter.enableDragItem(mItemTouchHelper);
        adapter.setOnItemDragListener(onItemDragListener);

        this.dataAdapter = adapter;
        content_View.setAdapter(dataAdapter);
    }

    protected void initAdapter(BaseMultiItemQuickAdapter adapter) {

        adapter.setLoadMoreView(new BossLoadMoreView());
        adapter.setOnLoadMoreListener(RefreshBaseActivity.this, content_View);

        if (refresh_layout != null)
            refresh_layout.setOnRefreshListener(this);

        adapter.setOnItemClickListener(this);

        this.dataAdapter = adapter;
        content_View.setAdapter(dataAdapter);
    }

    protected void initAdapter() {
        // This variant needs dataAdapter to be assigned already and wires only refresh. It sets no
        // load-more or click listener.
        if (this.dataAdapter == null) throw new RuntimeException("dataAdapter is not null！");
        if (refresh_layout != null)
            refresh_layout.setOnRefreshListener(this);
        content_View.setAdapter(dataAdapter);
    }

    /**
     * Both the header and footer helpers cast dataAdapter, so they need a BaseQuickAdapter to be
     * set first.
     */
    protected void addHeaderView(View headerView) {
        ((BaseQuickAdapter) this.dataAdapter).addHeaderView(headerView);
    }

    protected void addFooterView(View footerView) {
        ((BaseQuickAdapter) this.dataAdapter).addFooterView(footerView);
    }


    /**
     * Marks load-more as failed and stops the refresh spinner, then shows the error or no-network
     * view if data is still empty.
     */
    protected void checkListError() {
        ((BaseQuickAdapter) this.dataAdapter).loadMoreFail();
        // Passing true lets an empty list show the error or no-network view instead of the empty
        // view.
        if (refresh_layout != null) refresh_layout.setRefreshing(false);
        this.updateState(true);
    }


    /**
     * 初始化数据
     */
    protected abstract void initData();

    @Override
    public void onRefresh() {
        // Clears the data before reloading, so the first page starts from an empty list.
        this.data.clear();
        this.initData();
    }

    @Override
    public void onLoadMoreRequested() {
        // Load-more reuses initData without clearing, so newly fetched pages add to the existing
        // data.
        this.initData();
    }


    protected void updateState(boolean isShowError) {
        // Three cases: an empty list after an error shows no-network or error depending on
        // connectivity; an empty list without an error shows the empty view; a list with any items
        // shows content, even after an error.
        if (this.data.size() == 0 && isShowError) {
            if (!NetUtils.isNetworkAvailable(context)) {
                contentView.showNoNetwork();
            } else {
                contentView.showError();
            }
        } else if (this.data.size() == 0 && !isShowError) {
            contentView.showEmpty();
        } else {
            contentView.showContent();
        }

    }

    protected boolean checkListLoaded(List<T> items) {
        if (refresh_layout != null)
            refresh_layout.setRefreshing(false);

        if (items != null && items.size() != 0) {
            ((BaseQuickAdapter) this.dataAdapter).addData(items);
            // A page shorter than Consts.PAGE_OFFSET is treated as the last one and ends
            // load-more. A full page keeps load-more open for the next request.
            if (items.size() < Consts.PAGE_OFFSET) {
                ((BaseQuickAdapter) this.dataAdapter).loadMoreEnd();
            } else {
                ((BaseQuickAdapter) this.dataAdapter).loadMoreComplete();
            }
            this.updateState(false);
            // The return value tells the caller whether this page had any items; false also ends
            // load-more.
            return true;
        } else {
            ((BaseQuickAdapter) this.dataAdapter).loadMoreEnd();
            this.updateState(false);
            return false;
        }
    }


}
