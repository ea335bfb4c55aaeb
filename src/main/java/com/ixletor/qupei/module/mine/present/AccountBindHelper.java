/*
 * Sends a name, phone number and ID card number through HttpMethods and notifies the
 * AccountBindView once the request reaches onNext.
 */
package com.ixletor.qupei.module.mine.present;

import android.content.Context;

import com.ixletor.base.api.subscribers.ProgressSubscriber;
import com.ixletor.base.api.subscribers.SubscriberOnNextListener;
import com.ixletor.qupei.api.http.HttpMethods;
import com.ixletor.qupei.module.mine.view.AccountBindView;

public class AccountBindHelper {
    private Context context;
    private AccountBindView view;

    public AccountBindHelper(Context context, AccountBindView view) {
        this.context = context;
        this.view = view;
    }

    /**
     * The response object is ignored and view.callback() takes no arguments; this class registers
     * no error listener, so only the success path reaches the view.
     */
    public void submit(String name, String phone, String idCard) {
        HttpMethods.getInstance().setWithdrawalAco(new ProgressSubscriber<>(new SubscriberOnNextListener() {
            @Override
            public void onNext(Object o) {
                view.callback();
            }
        }, context), name, phone, idCard);
    }
}
