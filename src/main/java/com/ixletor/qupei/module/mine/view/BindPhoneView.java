/*
 * Results a phone-binding screen receives: the bind result text and the SMS-code request result.
 */
package com.ixletor.qupei.module.mine.view;

public interface BindPhoneView {

    void onGetBindPhone(String result);

    void onGetSmsCode(Integer result);


}
