/*
 * Fragment base that builds its view once. It creates the shared container layout with the
 * subclass layout inside, looks up the title bar views, and then runs readIntent and initControls.
 * The cached rootView is detached from any old parent and reused on later onCreateView calls, so
 * this setup runs once per instance. Visibility changes reported through setUserVisibleHint update
 * isVisible and call onVisible, which triggers lazyLoad, or onInvisible.
 */
package com.ixletor.base.app;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixletor.base.R;

/**
 * Fragment基类
 */
public abstract class BaseTitleFragment extends Fragment {

    public TextView tital_right;
    public ImageView titalbar_right_image;
    public ImageView titalbar_back;
    public TextView titalbar_title;
    public RelativeLayout titalbar_layout;
    public Context context;
    /**
     * Cached across onCreateView calls so the view and its state survive the view being recreated.
     */
    public View rootView;

    //存储上下文
    public Context mcontext;

    //通过该变量来判断Fragment是否当前可见
    protected boolean isVisible;

    /**
     * 设置Fragment是否可见
     *
     * @param isVisibleToUser true可见
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Any exception from the onVisible or onInvisible hooks is swallowed here.
        try{
            // Reads the hint back after super has stored it, which gives the same value as the
            // parameter.
            if (this.getUserVisibleHint()){
                isVisible = true;
                onVisible();
            }else{
                isVisible = false;
                onInvisible();
            }
        } catch (Exception e){
        }
    }

    /**
     * 判断Fragment是否可见调用
     */
    protected void onVisible(){
        // lazyLoad runs every time the fragment becomes visible, so a subclass that wants a single
        // load must guard it itself.
        lazyLoad();
    }

    /**
     * 懒加载
     */
    protected void lazyLoad(){
    }

    /**
     * 判断Fragment不可见调用
     */
    protected void onInvisible(){}

    /**
     * Toast提示信息，当前不做任何处理。
     *
     * @param text 要显示的提示信息。
     */
    public void showToast(String text) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            mcontext = this.getActivity();
        } catch (Exception e) {

        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation and the init hooks run only on the first call for this instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.base_content_view, null);
            FrameLayout frameLayout = (FrameLayout) rootView.findViewById(R.id.layout);
            frameLayout.addView(inflater.inflate(getLayoutId(), null));
            context = getActivity();
            initTitleBar();
            readIntent();
            initControls(savedInstanceState);
        }
        // A View can have only one parent, and adding an attached view throws
        // IllegalStateException, so the cached root is detached before it is returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initTitleBar() {
        titalbar_back = (ImageView) rootView.findViewById(R.id.back);
        // Any of these lookups yields null if the layout lacks the id, and only the back button is
        // checked. Its click handler does nothing.
        if (titalbar_back != null)
            titalbar_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        titalbar_title = (TextView) rootView.findViewById(R.id.action_bar_title);
        titalbar_layout = (RelativeLayout) rootView.findViewById(R.id.title_layout);
        tital_right = (TextView) rootView.findViewById(R.id.action_bar_right);
        titalbar_right_image = (ImageView) rootView.findViewById(R.id.action_bar_right_image);
    }

    /**
     * 读取Intent携带参数
     */
    protected abstract void readIntent();

    /**
     * 初始化layout
     *
     * @return 布局文件的资源id
     */
    protected abstract int getLayoutId();

    /**
     * 初始化控件
     */
    protected abstract void initControls(Bundle savedInstanceState);

}
