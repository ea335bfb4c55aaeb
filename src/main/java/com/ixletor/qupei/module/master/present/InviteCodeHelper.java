/*
 * Presenter for invite codes: asks the server for the current user's invite data and submits a
 * code that the user enters. getInviteCode stores the returned code and URL in MySelfInfo, then
 * hands the invited flag and invited-user list to the InviteCodeView. sendInviteCode passes the
 * server's reply straight to the view. Both callbacks use the context and view given to the
 * constructor.
 */
package com.ixletor.qupei.module.master.present;

import android.content.Context;

import com.ixletor.base.api.subscribers.ProgressSubscriber;
import com.ixletor.base.api.subscribers.SubscriberOnNextListener;
import com.ixletor.qupei.api.http.HttpMethods;
import com.ixletor.qupei.cache.MySelfInfo;
import com.ixletor.qupei.module.master.model.InviteInfo;
import com.ixletor.qupei.module.master.view.InviteCodeView;
import com.ixletor.qupei.module.mine.model.SendInviteInfo;

public class InviteCodeHelper {
    private Context mContext;
    private InviteCodeView mView;

    public InviteCodeHelper(Context context, InviteCodeView view) {
        mContext = context;
        mView = view;
    }


    public void getInviteCode() {
        HttpMethods.getInstance().getinvite(new ProgressSubscriber<InviteInfo>(new SubscriberOnNextListener<InviteInfo>() {
            @Override
            public void onNext(InviteInfo obj) {
                // The code and URL are stored before the view is called, so a view that reads
                // MySelfInfo inside getInviteCodeResult already sees the new values.
                MySelfInfo.getInstance(mContext).setInviteCode(obj.getInvite_code());
                MySelfInfo.getInstance(mContext).setInviteUrl(obj.getInvite_url());
                mView.getInviteCodeResult(obj.getIs_invited(), obj.getInvited_user_info());
            }
        }, mContext, false));
    }

    public void sendInviteCode(String code) {
        // The entered code is sent unchanged as the request argument; the reply object goes to the
        // view without any checks.
        HttpMethods.getInstance().validateinvite(new ProgressSubscriber<SendInviteInfo>(new SubscriberOnNextListener<SendInviteInfo>() {
            @Override
            public void onNext(SendInviteInfo obj) {
               mView.sendInviteCodeResult(obj);
            }
        }, mContext), code);
    }



}
