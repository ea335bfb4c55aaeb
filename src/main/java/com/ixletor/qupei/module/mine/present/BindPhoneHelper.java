/*
 * Drives phone binding in two calls: requestSmsCode asks HttpMethods to send a code to the number,
 * then bindPhone submits the number with that code and turns the returned reward into display text
 * for the BindPhoneView.
 */
package com.ixletor.qupei.module.mine.present;

import android.content.Context;

import com.ixletor.base.api.subscribers.ProgressSubscriber;
import com.ixletor.base.api.subscribers.SubscriberOnNextListener;
import com.ixletor.qupei.api.http.HttpMethods;
import com.ixletor.qupei.module.mine.model.BindPhoneInfo;
import com.ixletor.qupei.module.mine.model.TaskData;
import com.ixletor.qupei.module.mine.view.BindPhoneView;

public class BindPhoneHelper {
    private Context mContext;
    private BindPhoneView mBindPhoneView;

    public BindPhoneHelper(Context context, BindPhoneView bindPhoneView) {
        mContext = context;
        mBindPhoneView = bindPhoneView;
    }

    /**
     * The view gets onGetSmsCode(0) whatever the response contains; only cellPhoneNumber goes into
     * the request.
     */
    public void requestSmsCode(String playerId, String cellPhoneNumber) {
        HttpMethods.getInstance().getcode(new ProgressSubscriber<>(new SubscriberOnNextListener() {
            @Override
            public void onNext(Object o) {
                mBindPhoneView.onGetSmsCode(0);
            }
        }, mContext), cellPhoneNumber);
    }

    public void bindPhone(String playerId, String cellPhoneNumber, String smsCode) {
        HttpMethods.getInstance().bingPhone(new ProgressSubscriber<>(new SubscriberOnNextListener<BindPhoneInfo>() {
            @Override
            public void onNext(BindPhoneInfo bindPhoneInfo) {
                // prize_type is 1-based, the enum is 0-based
                TaskData.TaskRewardType type = TaskData.TaskRewardType.values()[bindPhoneInfo.getPrize_type() - 1];
                // For prize_type 1 and prize_count 50, type is the first TaskRewardType constant
                // and rewardStr is "50" followed by its getTaskTypeStr text; a prize_type of 0 or
                // above the constant count throws on the line above.
                String rewardStr = bindPhoneInfo.getPrize_count() + TaskData.getTaskTypeStr(type);
                if (mBindPhoneView != null) {
                    mBindPhoneView.onGetBindPhone(rewardStr);
                }
            }
        }, mContext), cellPhoneNumber, smsCode);
    }

}
