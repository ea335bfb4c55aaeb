/*
 * A RelativeLayout whose status views are added as extra children next to its content. Each status
 * show method inflates its view the first time it is called. showOnly then sets every child either
 * visible or GONE: only the chosen status view is shown, or with showContent every child that is
 * not a status view. Status views are recognised by identity against the four fields, so content
 * children need no marking.
 */
package com.ixletor.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixletor.base.R;

/**
 * Shows either its own children (the content) or one status view: loading, empty, error or no
 * network. Status views are inflated on first use; tapping empty, error or no network calls the
 * retry listener.
 */
public class MultipleStatusView extends RelativeLayout {
    private View mLoadingView;
    private View mEmptyView;
    private View mErrorView;
    private View mNoNetworkView;
    private int mEmptyViewResId = R.layout.base_status_empty;
    private OnClickListener mOnRetryClickListener;

    public MultipleStatusView(Context context) {
        this(context, null);
    }

    public MultipleStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultipleStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnRetryClickListener(OnClickListener onRetryClickListener) {
        this.mOnRetryClickListener = onRetryClickListener;
    }

    /**
     * Layout shown by showEmpty in place of the default one.
     */
    public void setmEmptyViewResId(int emptyViewResId) {
        // Dropping the inflated empty view makes the next showEmpty inflate the new layout.
        if (mEmptyView != null) {
            removeView(mEmptyView);
            mEmptyView = null;
        }
        this.mEmptyViewResId = emptyViewResId;
    }

    public void showLoading() {
        if (mLoadingView == null) mLoadingView = inflateStatus(R.layout.base_status_loading, false);
        showOnly(mLoadingView);
    }

    public void showEmpty() {
        if (mEmptyView == null) mEmptyView = inflateStatus(mEmptyViewResId, true);
        showOnly(mEmptyView);
    }

    public void showError() {
        if (mErrorView == null) mErrorView = inflateStatus(R.layout.base_status_error, true);
        showOnly(mErrorView);
    }

    public void showNoNetwork() {
        if (mNoNetworkView == null) mNoNetworkView = inflateStatus(R.layout.base_status_no_network, true);
        showOnly(mNoNetworkView);
    }

    public void showContent() {
        showOnly(null);
    }

    private View inflateStatus(int layoutId, boolean retry) {
        // Inflating with this as parent gives the view RelativeLayout layout params, and
        // attachToRoot false leaves the adding to addView.
        View view = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        if (retry) {
            // The listener field is read at click time, so setOnRetryClickListener works before or
            // after inflation; the loading view gets no click handling.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnRetryClickListener != null) mOnRetryClickListener.onClick(v);
                }
            });
        }
        addView(view);
        return view;
    }

    private boolean isStatusView(View view) {
        return view != null && (view == mLoadingView || view == mEmptyView || view == mErrorView || view == mNoNetworkView);
    }

    /**
     * Shows the given status view alone, or with null the content children alone.
     */
    private void showOnly(View statusView) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // For example, with content child A and the loading and error views inflated,
            // showError leaves only the error view visible, and showContent leaves only A.
            boolean show = statusView == null ? !isStatusView(child) : child == statusView;
            child.setVisibility(show ? VISIBLE : GONE);
        }
    }
}
