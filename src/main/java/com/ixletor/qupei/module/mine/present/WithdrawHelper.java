/*
 * Presenter for the withdrawal screen. It fetches the list of withdrawable amounts and the
 * withdrawal account, and submits a withdrawal by id; each is one HttpMethods request whose
 * success result goes to a WithdrawView callback. The account data is also stored in the
 * MySelfInfo cache after the view has been notified.
 */
package com.ixletor.qupei.module.mine.present;

import android.content.Context;

import com.ixletor.base.api.subscribers.ProgressSubscriber;
import com.ixletor.base.api.subscribers.SubscriberOnNextListener;
import com.ixletor.qupei.api.http.HttpMethods;
import com.ixletor.qupei.cache.MySelfInfo;
import com.ixletor.qupei.module.mine.model.WithDrawSuccessInfo;
import com.ixletor.qupei.module.mine.model.WithdrawAccountResult;
import com.ixletor.qupei.module.mine.model.WithdrawListResult;
import com.ixletor.qupei.module.mine.view.WithdrawView;

public class WithdrawHelper {

    private WithdrawView view;
    private Context context;

    public WithdrawHelper(Context context, WithdrawView view) {
        this.context = context;
        this.view = view;
    }

    /**
     * 获取可提现金额
     */
    public void getList() {
        HttpMethods.getInstance().getWithdrawals(new ProgressSubscriber<>(new SubscriberOnNextListener<WithdrawListResult.WithdrawListData>() {
            @Override
            public void onNext(WithdrawListResult.WithdrawListData data) {
                view.callbackList(data);
            }
        }, context));
    }

    /**
     * 获取提现账号信息
     */
    public void getAccount() {
        HttpMethods.getInstance().getWithdrawalAco(new ProgressSubscriber<>(new SubscriberOnNextListener<WithdrawAccountResult.WithdrawAccountData>() {
            @Override
            public void onNext(WithdrawAccountResult.WithdrawAccountData data) {
                // The view is updated before caching, so the cache is written only if callbackBean
                // returns normally.
                view.callbackBean(data);
                //缓存数据
                MySelfInfo.getInstance(context).setWithdrawAccountData(data);
            }
        }, context));
    }

    /**
     * 获执行提现
     */
    public void subWithdraw(String id) {
        // Only this request builds its ProgressSubscriber with the extra true argument. The
        // selected id is passed through to withdraw unchanged.
        HttpMethods.getInstance().withdraw(new ProgressSubscriber<>(new SubscriberOnNextListener<WithDrawSuccessInfo>() {
            @Override
            public void onNext(WithDrawSuccessInfo withDrawSuccessInfo) {
                view.subCallback(withDrawSuccessInfo);
            }
        }, context, true), id);
    }


}
