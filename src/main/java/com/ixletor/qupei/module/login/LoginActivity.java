/*
 * Login screen that offers WeChat login or phone-plus-SMS-code login and, after the helper reports
 * success, signs the user in to the NetEase IM service. readIntent creates LoginHelepr and binds
 * the views and listeners. Stored WeChat and phone login statuses equal to 2 decide how the shared
 * login button looks and what it does. A WeChat result arrives as a LoginEvent through an EventBus
 * subscriber and goes to the helper. wxLoginBack and phoneLoginCallback start IMLogin on success,
 * and a Timer-driven Handler runs the 60-second SMS resend countdown.
 */
package com.ixletor.qupei.module.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.ixletor.base.app.BaseActivity;
import com.ixletor.base.utils.StringUtils;
import com.ixletor.base.utils.ToastUtils;
import com.ixletor.qupei.R;
import com.ixletor.qupei.cache.AppCache;
import com.ixletor.qupei.cache.MySelfInfo;
import com.ixletor.qupei.module.bxim.preference.Preferences;
import com.ixletor.qupei.module.bxim.preference.UserPreferences;
import com.ixletor.qupei.module.login.event.LoginEvent;
import com.ixletor.qupei.module.login.present.LoginHelepr;
import com.ixletor.qupei.module.login.view.LoginView;
import com.ixletor.qupei.module.main.MainActivity;
import com.ixletor.qupei.module.mine.UserProtocolActivity;
import com.ixletor.qupei.utils.WXTools;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;

public class LoginActivity extends BaseActivity implements View.OnClickListener, LoginView,
        CompoundButton.OnCheckedChangeListener {


    private LinearLayout top;
    private EditText phoneCode;
    private EditText smsCode;
    private TextView btnSendCode;
    private LinearLayout btnWxLogin;
    private TextView login_txt;
    private LinearLayout bottom;
    private RelativeLayout login_type_wx;
    private TextView btnUserProtocol;
    private CheckBox checkBox;

    /**
     * Created in readIntent before any listener is attached, so every click handler can use it.
     */
    private LoginHelepr helepr;

    // 登录请求
    private AbortableFuture<LoginInfo> loginRequest;


    /**
     * 登录
     */
    public static void start(Context context) {
        start(context, false);
    }

    public static void start(Context context, boolean kickOut) {
        Intent intent = new Intent(context, LoginActivity.class);
        // CLEAR_TOP plus SINGLE_TOP finishes activities above an existing LoginActivity and
        // delivers the intent to it instead of creating a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * layout
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void readIntent() {
        // keyboardEnable lets the immersion bar adjust the layout when the soft keyboard opens;
        // the helper is built before initView and addListener so clicks never see it null.
        ImmersionBar.with(this).keyboardEnable(true)
                .keyboardMode(0);
        helepr = new LoginHelepr(this, this);
        initView();
        addListener();
    }

    @Override
    protected void initControls(Bundle savedInstanceState) {

    }

    @Override
    protected boolean showTitlebar() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * 初始化view
     */
    private void initView() {
        top = (LinearLayout) findViewById(R.id.top);
        phoneCode = (EditText) findViewById(R.id.phone_code);
        smsCode = (EditText) findViewById(R.id.sms_code);
        btnSendCode = (TextView) findViewById(R.id.send_sms_code);
        btnWxLogin = (LinearLayout) findViewById(R.id.btn_wx_login);
        login_txt = (TextView) findViewById(R.id.login_txt);
        bottom = (LinearLayout) findViewById(R.id.bottom);
        login_type_wx = (RelativeLayout) findViewById(R.id.login_type_wx);
        btnUserProtocol = (TextView) findViewById(R.id.login_btn_user_protocol);
        checkBox = (CheckBox) findViewById(R.id.login_check_user_protocol);
        // Starts enabled; afterwards only onCheckedChanged toggles it as the protocol box changes.
        btnWxLogin.setEnabled(true);
        if (2 == MySelfInfo.getInstance(this).getStatusWxLogin()) {
            login_txt.setText("微信登录");
            Drawable drawable = getResources().getDrawable(R.drawable.wechat);
            // setCompoundDrawables draws nothing without bounds, so the icon is sized to its own
            // minimum width and height first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            login_txt.setCompoundDrawables(drawable, null, null, null);
        }

        // Runs after the WeChat check, so if both statuses are 2 the phone label wins, the icon is
        // cleared and the phone input rows are shown.
        if (2 == MySelfInfo.getInstance(this).getStatusPhoneLogin()) {
            top.setVisibility(View.VISIBLE);
            bottom.setVisibility(View.VISIBLE);
            login_txt.setText("手机登录");
            login_txt.setCompoundDrawables(null,null,null,null);
        }
    }

    /**
     * 添加监听事件
     */
    private void addListener() {
        btnSendCode.setOnClickListener(this);
        btnWxLogin.setOnClickListener(this);
        btnUserProtocol.setOnClickListener(this);
        checkBox.setOnCheckedChangeListener(this);
        login_type_wx.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_type_wx://微信登录
                MobclickAgent.onEvent(getApplicationContext(),"QP_DL_WX");
                WXTools.getInstance().WxLogin();
                break;
            case R.id.btn_wx_login://微信或手机登录
                // The two checks are independent, so when both statuses equal 2 one tap runs both
                // the WeChat and the phone branch.
                if (2 == MySelfInfo.getInstance(this).getStatusWxLogin()) {
                    MobclickAgent.onEvent(getApplicationContext(),"QP_DL_WX");
                    WXTools.getInstance().WxLogin();
                }
                if (2 == MySelfInfo.getInstance(this).getStatusPhoneLogin()) {
                    String phone = phoneCode.getText().toString().trim();
                    String sms_code = smsCode.getText().toString().trim();
                    // A leading +86 is stripped before validation; replace removes every
                    // occurrence, e.g. "+8613912345678" becomes "13912345678".
                    if (phone.startsWith("+86")) {
                        phone = phone.replace("+86", "");
                    }
                    // The number is checked first, so an empty SMS code is reported only once the
                    // number is valid.
                    if (!StringUtils.isMobile(phone)) {
                        ToastUtils.showLong("请输入正确的手机号");
                    } else if (TextUtils.isEmpty(sms_code)) {
                        ToastUtils.showLong("请输入验证码");
                    } else {
                        helepr.loginByPhone(phone, sms_code);
                    }
                }

                break;
            case R.id.send_sms_code://发送短信验证码
                String code_phone = phoneCode.getText().toString().trim();
                // Same +86 stripping as the login branch, so both paths validate the same form of
                // the number.
                if (code_phone.startsWith("+86")) {
                    code_phone = code_phone.replace("+86", "");
                }
                if (!StringUtils.isMobile(code_phone)) {
                    ToastUtils.showLong("请输入正确的手机号");
                } else {
                    helepr.phoneCode(code_phone);
                }
                break;
            case R.id.login_btn_user_protocol://查看用户协议
                Intent intent = new Intent(this, UserProtocolActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking the protocol box disables and greys out the shared login button until the box
        // is checked again.
        if (isChecked) {
            btnWxLogin.setEnabled(true);
            btnWxLogin.setBackgroundResource(R.drawable.corner_mid_main);
        } else {
            btnWxLogin.setEnabled(false);
            btnWxLogin.setBackgroundResource(R.drawable.corner_mid_grey);
        }
    }

    @Subscribe
    public void wxLogin(LoginEvent event) {
        // Passes the WeChat authorization code and state carried by the event to the helper.
        helepr.onLogin(event.getCode(), event.getState());
    }

    @Override
    public void wxLoginBack(boolean result) {
        if (result) {
            IMLogin();
        } else {
            ToastUtils.showLong("登录失败，请重试！");
        }
    }

    @Override
    public void smsCodeCallback() {
        ToastUtils.showLong("验证码已发送至手机，请查收");
        // Stays disabled until timeEnd re-enables it when the countdown reaches zero.
        btnSendCode.setEnabled(false);
        //开始计时
        startTimer();

    }


    @Override
    public void phoneLoginCallback(boolean result) {
        if (result) {
            IMLogin();
        } else {
            ToastUtils.showLong("登录失败，请重试！");
        }
    }


    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks so the countdown no longer updates this destroyed
        // activity.
        if (timer != null) timer.cancel();
        super.onDestroy();
    }

    // ========================短信验证码倒计时===============================================

    Timer timer = null;
    TimerTask timerTask = null;
    /**
     * Seconds left in the resend countdown; it is reset to 60 only in timeEnd.
     */
    private int timeNow = 60;

    private void startTimer() {
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                // The TimerTask runs on the Timer's own thread, so each tick is posted to the
                // Handler, where view changes are allowed.
                handler.sendMessage(message);
            }
        };
        // The first tick fires after one second, then one fires every second.
        timer.schedule(timerTask, 1000, 1000);
    }

    /**
     * Built with no looper argument while the activity is constructed, so it binds to the main
     * thread's looper.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // One message per second: the first tick turns 60 into 59 and shows "59s", and the
            // 60th tick reaches 0 and calls timeEnd.
            timeNow--;
            btnSendCode.setText(timeNow + "s");
            if (timeNow == 0) {
                timeEnd();
            }
        }
    };

    private void timeEnd() {
        btnSendCode.setEnabled(true);
        btnSendCode.setText("发送验证码");
        // Reset so that the next successful send counts down from 60 again.
        timeNow = 60;
        if (timer != null) {
            timer.cancel();
        }
    }

    // ==========================登录IM系统===========================================

    private void IMLogin() {
        // 登录
        final String account = MySelfInfo.getInstance(LoginActivity.this).getUserId();
        final String token = MySelfInfo.getInstance(LoginActivity.this).getImToken();
        // Uses the user id and IM token held in MySelfInfo; the returned future stays in
        // loginRequest until a callback clears it.
        loginRequest = NimUIKit.login(new LoginInfo(account, token), new RequestCallback<LoginInfo>() {

            @Override
            public void onSuccess(LoginInfo param) {

                // Clears the pending request first, then caches the account in AppCache and
                // persists account and token through Preferences.
                onLoginDone();
                AppCache.setAccount(account);
                saveLoginInfo(account, token);

                // 初始化消息提醒
                initNotificationConfig();

                // 用户中心跳转页面
                Intent intent;
                // A new-user flag of 1 routes to profile completion and any other value goes to
                // the main screen; finish drops login from the back stack.
                if (MySelfInfo.getInstance(LoginActivity.this).getNewUser() == 1) {
                    intent = new Intent(LoginActivity.this, PlayerInfoActivity.class);
                } else {
                    intent = new Intent(LoginActivity.this, MainActivity.class);
                }
                startActivity(intent);
                finish();
            }

            @Override
            public void onFailed(int code) {
                onLoginDone();
                // Codes 302 and 404 show the generic failure string; any other code, e.g. 408, is
                // appended after the failure text.
                if (code == 302 || code == 404) {
                    ToastUtils.showLong(R.string.login_failed);
                } else {
                    ToastUtils.showLong("登录失败: " + code);
                }
            }

            @Override
            public void onException(Throwable exception) {
                ToastUtils.showLong(R.string.login_exception);
                exception.printStackTrace();
                // The exception path also clears the request, so every callback leaves
                // loginRequest null.
                onLoginDone();
            }
        });
    }

    private void initNotificationConfig() {
        // 初始化消息提醒
        NIMClient.toggleNotification(UserPreferences.getNotificationToggle());

        // 加载状态栏配置
        StatusBarNotificationConfig statusBarNotificationConfig = UserPreferences.getStatusConfig();
        // When no status-bar config has been saved yet, the AppCache default is used and stored,
        // so later logins read the saved copy.
        if (statusBarNotificationConfig == null) {
            statusBarNotificationConfig = AppCache.getNotificationConfig();
            UserPreferences.setStatusConfig(statusBarNotificationConfig);
        }
        // 更新配置
        NIMClient.updateStatusBarNotificationConfig(statusBarNotificationConfig);
    }

    private void onLoginDone() {
        // A null future means no IM login is in flight.
        loginRequest = null;
    }

    private void saveLoginInfo(final String account, final String token) {
        Preferences.saveUserAccount(account);
        Preferences.saveUserToken(token);
    }
}
