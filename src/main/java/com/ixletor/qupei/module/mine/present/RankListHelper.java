/*
 * Requests the rank list for a given time type through HttpMethods and passes the RankListData
 * result unchanged to the RanklistView.
 */
package com.ixletor.qupei.module.mine.present;

import android.app.Activity;

import com.ixletor.base.api.subscribers.ProgressSubscriber;
import com.ixletor.base.api.subscribers.SubscriberOnNextListener;
import com.ixletor.qupei.api.http.HttpMethods;
import com.ixletor.qupei.module.mine.model.RankListResult;
import com.ixletor.qupei.module.mine.view.RanklistView;

public class RankListHelper {
    private Activity activity;
    private RanklistView ranklistView;

    public RankListHelper(Activity activity, RanklistView view) {
        this.activity = activity;
        this.ranklistView = view;
    }

    /**
     * timeType is passed through without any check here; each call issues a new request, and only
     * onNext reaches ranklistView.callback since no error listener is registered.
     */
    public void getData(String timeType) {
        HttpMethods.getInstance().getRanklist(new ProgressSubscriber<>(new SubscriberOnNextListener<RankListResult.RankListData>() {
            @Override
            public void onNext(RankListResult.RankListData result) {
                ranklistView.callback(result);
            }
        }, activity), timeType);
    }
}
