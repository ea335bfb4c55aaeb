/*
 * Common activity base. In onCreate it wraps the subclass layout in a shared container that holds
 * a title bar and a multi-state view, sets up the immersive status bar, then calls readIntent,
 * initControls and EventBus registration, in that order. Subclasses supply the layout id and these
 * hooks. Returning -1 from getLayoutId skips the wrapper and leaves titlebar and contentView null.
 * An ExitAppEvent with its exit flag set finishes every registered instance, and onDestroy
 * unregisters and releases the status bar helper.
 */
package com.ixletor.base.app;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.gyf.barlibrary.ImmersionBar;
import com.ixletor.base.R;
import com.ixletor.base.eventbus.ExitAppEvent;
import com.ixletor.base.widget.MultipleStatusView;
import com.ixletor.base.widget.TitleView;
import com.umeng.message.PushAgent;
import com.zhy.autolayout.AutoLayoutActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 基类Activity
 */
public abstract class BaseActivity extends AutoLayoutActivity {
    protected Context context;
    protected TitleView titlebar;
    /**
     * Stays null when getLayoutId returns -1, as does titlebar.
     */
    protected MultipleStatusView contentView;
    private LinearLayout title_layout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;

        int layoutid = getLayoutId();
        // -1 means the subclass sets up its own content view, so none of the wrapper or title bar
        // setup runs.
        if (layoutid != -1) {
            LinearLayout layout = (LinearLayout) View.inflate(context, R.layout.base_content_view, null);
            contentView = (MultipleStatusView) layout.findViewById(R.id.main_multiplestatusview);
            FrameLayout frameLayout = (FrameLayout) layout.findViewById(R.id.layout);
            // The subclass layout is inflated into the FrameLayout inside the shared container.
            frameLayout.addView(View.inflate(context, layoutid, null));
            setContentView(layout);
            // Starts in the content state; subclasses such as RefreshBaseActivity switch to
            // loading later in initControls.
            contentView.showContent();
            // Must follow setContentView, because initTitleBar finds its views through the
            // activity.
            initTitleBar();
        }

        ImmersionBar.with(this)
                .statusBarDarkFont(true)//状态栏字体颜色变成深色
                .flymeOSStatusBarFontColor(R.color.black)//适配Flyme OS的状态栏文字颜色
                .keyboardEnable(true)//解决软键盘与底部输入框冲突问题
                .init();

        //透明状态栏
        ImmersionBar.setTitleBar(this, findViewById(R.id.title_layout));

        // readIntent runs before initControls so that controls can use the parsed extras;
        // registering last means events are delivered only after setup.
        readIntent();
        initControls(savedInstanceState);
        registerEventBus();

        //umeng start
        PushAgent.getInstance(this).onAppStart();
        //umeng end
    }

    /**
     * 读取Intent携带参数
     */
    protected abstract void readIntent();

    /**
     * 获取当前窗口的布局文件
     */
    protected abstract int getLayoutId();

    /**
     * 初始化控件
     */
    protected abstract void initControls(Bundle savedInstanceState);

    /**
     * Defaults: the back button is visible and finishes the activity, and the right button is
     * hidden. The protected setters below can change these later.
     */
    private void initTitleBar() {
        title_layout = (LinearLayout) findViewById(R.id.title_layout);
        titlebar = (TitleView) findViewById(R.id.titlebar);
        // Subclasses hide the bar by overriding showTitlebar to return false.
        if (showTitlebar()) {
            title_layout.setVisibility(View.VISIBLE);
        } else {
            title_layout.setVisibility(View.GONE);
        }
        titlebar.leftButtonActive(View.VISIBLE);//显示返回键
        titlebar.setLeftButtonCickEvent(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titlebar.rightButtonActive(View.GONE);//隐藏右边按钮
    }

    /**
     * 设置 titlebar 标题
     *
     * @param titleTxt 标题名称
     */
    protected void setTitleTxt(String titleTxt) {
        // This and the other title setters need initTitleBar to have run, which happens only when
        // getLayoutId is not -1.
        titlebar.setTitleText(titleTxt);
    }

    protected void setLeftTxt(String leftTxt) {
        titlebar.setLeftTextInfo(leftTxt);
    }

    protected void setLeftPic(int resid) {
        titlebar.setLeftPic(resid);
    }

    protected void setLeftEvent(View.OnClickListener listener) {
        titlebar.setLeftButtonCickEvent(listener);
    }

    protected void setLeftVisiablity(int visiablity) {
        titlebar.leftButtonActive(visiablity);
    }

    protected void setRightTxt(String rightTxt) {
        titlebar.setRightTextInfo(rightTxt);
    }

    protected void setRightPic(int resid) {
        titlebar.setRightPic(resid);
    }

    protected void setRightEvent(View.OnClickListener listener) {
        titlebar.setRightButtonClickEvent(listener);
    }

    protected void setRightVisiablity(int visiablity) {
        titlebar.rightButtonActive(visiablity);
    }

    /**
     * 注册eventbus事件接收
     */
    protected void registerEventBus() {
        // EventBus accepts this registration because the class declares a @Subscribe method.
        EventBus.getDefault().register(this);
    }

    /**
     * 取消注册eventbus
     */
    protected void unRegisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * 对退出程序的事件处理
     *
     * @param exitApp 退出事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ExitAppEvent exitApp) {
        // An event whose exit flag is false is ignored.
        if (exitApp.isExit()) {
            finish();
        }
    }

    protected boolean showTitlebar() {
        return true;
    }

    protected String getName() {
        return this.getClass().getSimpleName();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super stops exit events from reaching an activity that is being
        // destroyed.
        unRegisterEventBus();
        ImmersionBar.with(this).destroy(); //防止内存泄漏
        System.gc();
        super.onDestroy();
    }

}
