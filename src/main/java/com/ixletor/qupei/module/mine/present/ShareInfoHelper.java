/*
 * Fetches share content of a given type and adjusts two fields of the returned ShareData before
 * handing it to the ShareInfoView.
 */
package com.ixletor.qupei.module.mine.present;

import android.content.Context;

import com.ixletor.base.api.subscribers.ProgressSubscriber;
import com.ixletor.base.api.subscribers.SubscriberOnNextListener;
import com.ixletor.qupei.api.http.HttpMethods;
import com.ixletor.qupei.module.main.model.ShareData;
import com.ixletor.qupei.module.mine.view.ShareInfoView;

/**
 * Description: 分享
 */

public class ShareInfoHelper {
    private Context context;
    private ShareInfoView shareInfoView;

    public ShareInfoHelper(Context context, ShareInfoView shareInfoView) {
        this.context = context;
        this.shareInfoView = shareInfoView;
    }

    public void getShareInfoData(int type) {
        HttpMethods.getInstance().getShareInfoData(new ProgressSubscriber<>(new SubscriberOnNextListener<ShareData>() {
            @Override
            public void onNext(ShareData result) {
                // The response is changed in place: type becomes its own pic_sub_type and
                // share_type records the type this call requested; reading the parameter inside
                // onNext relies on it being effectively final.
                result.type = result.pic_sub_type;
                result.share_type = type;
                shareInfoView.getShareInfoResult(result);
            }
        }, context), type);
    }
}
