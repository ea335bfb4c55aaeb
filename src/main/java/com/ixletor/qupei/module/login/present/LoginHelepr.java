/*
 * Presenter that sends three login requests through the HttpMethods singleton, each wrapped in a
 * ProgressSubscriber bound to the stored Context. On success, profile fields from the response are
 * copied into MySelfInfo and the LoginView is then notified. For SMS login, phoneCode must request
 * a code before loginByPhone can submit it. WeChat login uses onLogin with the code and state it
 * is given.
 */
package com.ixletor.qupei.module.login.present;

import android.content.Context;

import com.ixletor.base.api.subscribers.ProgressSubscriber;
import com.ixletor.base.api.subscribers.SubscriberOnErrorListener;
import com.ixletor.base.api.subscribers.SubscriberOnNextListener;
import com.ixletor.qupei.api.http.HttpMethods;
import com.ixletor.qupei.cache.MySelfInfo;
import com.ixletor.qupei.module.login.model.PhoneLoginData;
import com.ixletor.qupei.module.login.model.WXLoginInfo;
import com.ixletor.qupei.module.login.view.LoginView;

public class LoginHelepr {
    private Context mContext;
    private LoginView mView;

    /**
     * The view may be null; every callback checks it before use, while the MySelfInfo writes still
     * happen.
     */
    public LoginHelepr(Context context, LoginView view) {
        mContext = context;
        mView = view;
    }

    /**
     * WeChat login; code and state are passed to wxLogin in this order.
     */
    public void onLogin(String code, String state) {
        HttpMethods.getInstance().wxLogin(new ProgressSubscriber<>(new SubscriberOnNextListener<WXLoginInfo>() {
            @Override
            public void onNext(WXLoginInfo wxLoginInfo) {
                // All fields are cached before the view is told of success, so wxLoginBack(true)
                // can rely on the stored profile.
                MySelfInfo.getInstance(mContext).setUserName(wxLoginInfo.getNick_name());
                MySelfInfo.getInstance(mContext).setUserHeadUrl(wxLoginInfo.getHeader_url());
                MySelfInfo.getInstance(mContext).setToken(wxLoginInfo.getToken());
                MySelfInfo.getInstance(mContext).setUserId(String.valueOf(wxLoginInfo.getUser_id()));
                MySelfInfo.getInstance(mContext).setNewUser(wxLoginInfo.getNew_flag());
                MySelfInfo.getInstance(mContext).setUserSig(wxLoginInfo.getTencent_sign());
                MySelfInfo.getInstance(mContext).setImToken(wxLoginInfo.getIm_token());
                if (mView != null) {
                    mView.wxLoginBack(true);
                }
            }


        }, new SubscriberOnErrorListener() {
            @Override
            public boolean onError(Throwable e) {
                if (mView != null) {
                    mView.wxLoginBack(false);
                }
                // Returns true after the view has been told of the failure; how the flag is used
                // is up to ProgressSubscriber.
                return true;
            }
        }, mContext), code, state);
    }

    public void phoneCode(String phoneNumber) {
        // The response body is ignored and only success calls smsCodeCallback; no error listener
        // is passed, so this class sends the view no failure callback.
        HttpMethods.getInstance().getloginCode(new ProgressSubscriber<>(new SubscriberOnNextListener() {
            @Override
            public void onNext(Object o) {
                if (mView != null) mView.smsCodeCallback();
            }
        }, mContext), phoneNumber);
    }

    /**
     * phoneNumber is final because the anonymous listener captures it and saves it after the login
     * succeeds.
     */
    public void loginByPhone(final String phoneNumber, String smsCode) {
        HttpMethods.getInstance().loginByPhone(new ProgressSubscriber<>(new SubscriberOnNextListener<PhoneLoginData>() {
            @Override
            public void onNext(PhoneLoginData phoneLoginData) {
                MySelfInfo.getInstance(mContext).setUserName(phoneLoginData.getNick_name());
                MySelfInfo.getInstance(mContext).setUserHeadUrl(phoneLoginData.getHeader_url());
                MySelfInfo.getInstance(mContext).setToken(phoneLoginData.getToken());
                MySelfInfo.getInstance(mContext).setUserId(phoneLoginData.getUser_id());
                MySelfInfo.getInstance(mContext).setNewUser(Integer.valueOf(phoneLoginData.getNew_flag()));
                MySelfInfo.getInstance(mContext).setImToken(phoneLoginData.getIm_token());
                // Unlike onLogin, no user signature is stored here; the number the user entered is
                // saved as the bound phone number.
                MySelfInfo.getInstance(mContext).setBindPhoneNumber(phoneNumber);
                if (mView != null) {
                    mView.phoneLoginCallback(true);
                }
            }
        }, new SubscriberOnErrorListener() {
            @Override
            public boolean onError(Throwable e) {
                if (mView != null) {
                    mView.phoneLoginCallback(false);
                }
                return true;
            }
        }, mContext), phoneNumber, smsCode);
    }
}
