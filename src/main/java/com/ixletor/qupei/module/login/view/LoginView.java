/*
 * Callbacks that LoginHelepr invokes after WeChat login, SMS code requests and phone login.
 */
package com.ixletor.qupei.module.login.view;

public interface LoginView {
    // 微信登陆回调
    void wxLoginBack(boolean result);

    void smsCodeCallback();

    void phoneLoginCallback(boolean isSuccess);
}
