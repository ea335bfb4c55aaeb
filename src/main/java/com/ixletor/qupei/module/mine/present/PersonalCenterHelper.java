/*
 * Loads the player's profile and banner data for the personal center view. getPlayerInfo copies
 * each profile field of the returned UserInfo into the MySelfInfo cache, stores the whole object
 * there too, and only then passes it to the PersonalCenterView, so the view and later MySelfInfo
 * readers see the same values. getBanner forwards the banner response for the requested type to
 * the view unchanged.
 */
package com.ixletor.qupei.module.mine.present;

import android.content.Context;

import com.ixletor.base.api.subscribers.ProgressSubscriber;
import com.ixletor.base.api.subscribers.SubscriberOnErrorListener;
import com.ixletor.base.api.subscribers.SubscriberOnNextListener;
import com.ixletor.qupei.api.http.HttpMethods;
import com.ixletor.qupei.cache.AppCache;
import com.ixletor.qupei.cache.MySelfInfo;
import com.ixletor.qupei.module.mine.model.BannerData;
import com.ixletor.qupei.module.mine.model.UserInfo;
import com.ixletor.qupei.module.mine.view.PersonalCenterView;

public class PersonalCenterHelper {

    private Context mContext;

    private PersonalCenterView personalCenterView;

    public PersonalCenterHelper(Context context, PersonalCenterView personalCenterView) {
        mContext = context;
        this.personalCenterView = personalCenterView;
    }

    public void getPlayerInfo() {
        HttpMethods.getInstance().getPlayInfo(new ProgressSubscriber<>(new SubscriberOnNextListener<UserInfo>() {
            @Override
            public void onNext(UserInfo userinfo) {
                // These setters all run before personalCenterView.result, so code triggered by
                // that callback can already read the refreshed values from MySelfInfo.
                MySelfInfo.getInstance(mContext).setUserName(userinfo.getNick_name());
                MySelfInfo.getInstance(mContext).setUserHeadUrl(userinfo.getHeader_url());
                MySelfInfo.getInstance(mContext).setSex(userinfo.getSex());
                MySelfInfo.getInstance(mContext).setBindPhoneNumber(userinfo.getPhone());
                MySelfInfo.getInstance(mContext).setImToken(userinfo.getIm_token());
                MySelfInfo.getInstance(mContext).setNowExpValue(userinfo.getExperience());
                MySelfInfo.getInstance(mContext).setBirthDate(userinfo.getBirthday());
                MySelfInfo.getInstance(mContext).setCity(userinfo.getCity());
                MySelfInfo.getInstance(mContext).setMoodStr(userinfo.getMood_sig());
                MySelfInfo.getInstance(mContext).setConstellation(userinfo.getConstellation());
                MySelfInfo.getInstance(mContext).setLevel(userinfo.getGame_level());
                // Unlike the lines above, this lookup uses AppCache.getContext() rather than
                // mContext.
                MySelfInfo.getInstance(AppCache.getContext()).setUserInfo(userinfo);
                personalCenterView.result(userinfo);
            }
        }, new SubscriberOnErrorListener() {
            @Override
            public boolean onError(Throwable e) {
                // On failure the view receives null instead of a UserInfo, so result must handle
                // null; the cached MySelfInfo values stay as they were.
                personalCenterView.result(null);
                return false;
            }
        }, mContext, false));
    }

    public void getBanner(String bannerType) {
        HttpMethods.getInstance().getBanner(new ProgressSubscriber<>(new SubscriberOnNextListener<BannerData>() {
            @Override
            public void onNext(BannerData bannerData) {
                personalCenterView.bannerResult(bannerData);
            }
        }, mContext, false), bannerType);
    }

}
