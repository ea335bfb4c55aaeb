/*
 * Requests coin recharge data through HttpMethods and passes the RechargeData result unchanged to
 * the MyGlodView.
 */
package com.ixletor.qupei.module.mine.present;

import android.app.Activity;

import com.ixletor.base.api.subscribers.ProgressSubscriber;
import com.ixletor.base.api.subscribers.SubscriberOnNextListener;
import com.ixletor.qupei.api.http.HttpMethods;
import com.ixletor.qupei.module.mine.model.RechargeResult;
import com.ixletor.qupei.module.mine.view.MyGlodView;

public class MyGlodHelper {
    private Activity activity;
    private MyGlodView glodView;

    public MyGlodHelper(Activity activity, MyGlodView view) {
        this.activity = activity;
        this.glodView = view;
    }

    /**
     * Each call issues a fresh request; glodView.callback runs only from onNext because no error
     * listener is registered here, so the view hears only about success.
     */
    public void getData() {
        HttpMethods.getInstance().getCoinRecharge(new ProgressSubscriber<>(new SubscriberOnNextListener<RechargeResult.RechargeData>() {
            @Override
            public void onNext(RechargeResult.RechargeData result) {
                glodView.callback(result);
            }
        }, activity));
    }
}
