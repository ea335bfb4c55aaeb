/*
 * Fetches coin details through HttpMethods with no parameters and hands the CoinData result
 * straight to the GlodDetailView.
 */
package com.ixletor.qupei.module.mine.present;

import android.app.Activity;

import com.ixletor.base.api.subscribers.ProgressSubscriber;
import com.ixletor.base.api.subscribers.SubscriberOnNextListener;
import com.ixletor.qupei.api.http.HttpMethods;
import com.ixletor.qupei.module.mine.model.CoinDetails;
import com.ixletor.qupei.module.mine.view.GlodDetailView;

public class GlodDetailHelper {
    private Activity activity;
    private GlodDetailView glodDetailView;

    public GlodDetailHelper(Activity activity, GlodDetailView view) {
        this.activity = activity;
        this.glodDetailView = view;
    }

    /**
     * Each call issues a fresh request and passes the result unchanged to callback; this class
     * registers no error listener, so only the success path reaches the view.
     */
    public void getData() {
        HttpMethods.getInstance().getCoinDetails(new ProgressSubscriber<>(new SubscriberOnNextListener<CoinDetails.CoinData>() {
            @Override
            public void onNext(CoinDetails.CoinData result) {
                glodDetailView.callback(result);
            }
        }, activity));
    }
}
