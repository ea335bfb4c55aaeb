/*
 * Requests diamond details through HttpMethods and passes the DiamonData result unchanged to the
 * MyIncomeView.
 */
package com.ixletor.qupei.module.mine.present;

import android.content.Context;

import com.ixletor.base.api.subscribers.ProgressSubscriber;
import com.ixletor.base.api.subscribers.SubscriberOnNextListener;
import com.ixletor.qupei.api.http.HttpMethods;
import com.ixletor.qupei.module.mine.model.DiamonDetails;
import com.ixletor.qupei.module.mine.view.MyIncomeView;

public class MyIncomeHelper {
    private Context context;
    private MyIncomeView incomeView;

    public MyIncomeHelper(Context context, MyIncomeView incomeView) {
        this.context = context;
        this.incomeView = incomeView;
    }

    /**
     * Each call issues a fresh request; incomeView.callback runs only from onNext because no error
     * listener is registered here, so the view hears only about success.
     */
    public void getData() {
        HttpMethods.getInstance().getDiamonDetails(new ProgressSubscriber<>(new SubscriberOnNextListener<DiamonDetails.DiamonData>() {
            @Override
            public void onNext(DiamonDetails.DiamonData result) {
                incomeView.callback(result);
            }
        }, context));
    }
}
