/*
 * Fetches the global configuration when the app starts and copies its login, withdrawal, payment,
 * apprentice-display and danmu-cost values into the MySelfInfo singleton. Only then does it open
 * LoginActivity and close itself. Navigation lives only in onNext, so nothing here leaves the
 * splash screen if no answer arrives.
 */
package com.ixletor.qupei.module.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixletor.base.api.subscribers.ProgressSubscriber;
import com.ixletor.base.api.subscribers.SubscriberOnNextListener;
import com.ixletor.qupei.api.http.HttpMethods;
import com.ixletor.qupei.cache.AppCache;
import com.ixletor.qupei.cache.MySelfInfo;
import com.ixletor.qupei.module.login.LoginActivity;
import com.ixletor.qupei.module.mine.model.GlobalConfData;

/**
 * Launcher: fetches the global config, stores its flags, then opens the login screen.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ProgressSubscriber gets this activity as its context and false as its last argument;
        // its onNext runs with the parsed GlobalConfData.
        HttpMethods.getInstance().getGlobalConf(new ProgressSubscriber<>(new SubscriberOnNextListener<GlobalConfData>() {
            @Override
            public void onNext(GlobalConfData conf) {
                MySelfInfo info = MySelfInfo.getInstance(AppCache.getContext());
                info.setStatusPhoneLogin(conf.getPhone_login_flag());
                info.setStatusWxLogin(conf.getWeixin_login_flag());
                info.setStatusWxCrash(conf.getWeixin_withdraw_flag());
                info.setStatusWxRecharge(conf.getWeixin_pay_flag());
                info.setStatusShowMaster(conf.getApprentice_display_flag());
                info.setSendDanmuNumber(conf.getSend_message_diamond());
                startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                // Finishing removes the splash screen from the back stack, so Back on the login
                // screen does not return here.
                finish();
            }
        }, this, false));
    }
}
