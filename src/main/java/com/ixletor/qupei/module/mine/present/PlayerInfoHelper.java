/*
 * Sends profile edits and photo deletions through HttpMethods and reports each outcome to the
 * PlayerInfoView as a boolean. A profile update writes sex and birth date into the MySelfInfo
 * cache only inside onNext, so the error path leaves the cache untouched.
 */
package com.ixletor.qupei.module.mine.present;

import android.content.Context;

import com.ixletor.base.api.subscribers.ProgressSubscriber;
import com.ixletor.base.api.subscribers.SubscriberOnErrorListener;
import com.ixletor.base.api.subscribers.SubscriberOnNextListener;
import com.ixletor.qupei.api.http.HttpMethods;
import com.ixletor.qupei.cache.MySelfInfo;
import com.ixletor.qupei.module.login.view.PlayerInfoView;

public class PlayerInfoHelper {

    private Context context;

    private PlayerInfoView playerInfoView;

    public PlayerInfoHelper(Context context, final PlayerInfoView playerInfoView) {
        this.context = context;
        this.playerInfoView = playerInfoView;
    }

    /**
     * sex must be an integer string, or Integer.valueOf throws NumberFormatException inside
     * onNext. birthDate is stored unchanged.
     */
    public void updatePlayerInfo(final String sex, final String birthDate) {
        HttpMethods.getInstance().updateUserInfo(new ProgressSubscriber<>(new SubscriberOnNextListener() {
            @Override
            public void onNext(Object userinfo) {
                // For sex "1" the cache stores 1; both cache writes happen before
                // updateInfoViewResult(true), so the view can read the new values at once.
                MySelfInfo.getInstance(context).setSex(Integer.valueOf(sex));
                MySelfInfo.getInstance(context).setBirthDate(birthDate);
                playerInfoView.updateInfoViewResult(true);
            }
        }, new SubscriberOnErrorListener() {
            @Override
            public boolean onError(Throwable e) {
                playerInfoView.updateInfoViewResult(false);
                return false;
            }
        }, context), sex, birthDate);
    }

    /**
     * picId goes into the request as an int; picCallback gets true from onNext and false from the
     * error listener, so the view hears about both outcomes.
     */
    public void deletePic(int picId) {
        HttpMethods.getInstance().deletePlayerPhoto(new ProgressSubscriber<>(new SubscriberOnNextListener() {
            @Override
            public void onNext(Object object) {
                playerInfoView.picCallback(true);
            }
        }, new SubscriberOnErrorListener() {
            @Override
            public boolean onError(Throwable e) {
                playerInfoView.picCallback(false);
                return false;
            }
        }, context), picId);
    }
}
