package com.ixletor.base.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixletor.base.R;
import com.ixletor.base.eventbus.ExitAppEvent;
import com.ixletor.base.widget.MultipleStatusView;

import org.greenrobot.eventbus.Subscribe;

/**
 * Fragment基类: inflates its layout once into a MultipleStatusView and tells subclasses when it
 * becomes visible or invisible (ViewPager page change, or show/hide).
 */
public abstract class BaseFragment extends Fragment {

    protected View rootView;
    protected Activity activity;
    protected Context mContext;
    protected MultipleStatusView contentView;

    //通过该变量来判断Fragment是否当前可见
    protected boolean isVisible;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        activity = getActivity();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before the view exists the change is only remembered; onCreateView reports it.
        if (rootView != null) {
            changeVisibility(isVisibleToUser);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        changeVisibility(!hidden);
    }

    private void changeVisibility(boolean visible) {
        isVisible = visible;
        if (visible) {
            onVisible();
        } else {
            onInvisible();
        }
    }

    /**
     * 判断Fragment可见调用
     */
    protected void onVisible() {
    }

    /**
     * 判断Fragment不可见调用
     */
    protected void onInvisible() {
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept when the fragment's view is recreated; readIntent and
        // initControls run only on the first inflation.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.base_fragment_view, container, false);
            contentView = (MultipleStatusView) rootView.findViewById(R.id.main_multiplestatusview);
            FrameLayout frameLayout = (FrameLayout) rootView.findViewById(R.id.layout);
            frameLayout.addView(inflater.inflate(getLayoutId(), frameLayout, false));
            contentView.showContent();
            readIntent();
            initControls(savedInstanceState);
        }
        // A view can have only one parent, so it is detached from its old container.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        if (getUserVisibleHint() && !isHidden()) {
            changeVisibility(true);
        }
        return rootView;
    }

    /**
     * 初始化layout
     */
    protected abstract int getLayoutId();

    /**
     * 读取Intent携带参数
     */
    protected abstract void readIntent();

    /**
     * 初始化控件
     */
    protected abstract void initControls(Bundle savedInstanceState);

    /**
     * EventBus refuses a subscriber without a @Subscribe method, and MatchFragment registers
     * itself: this one takes the app-exit event, which the activity acts on, not the fragment.
     */
    @Subscribe
    public void onMessageEvent(ExitAppEvent exitApp) {
    }
}
