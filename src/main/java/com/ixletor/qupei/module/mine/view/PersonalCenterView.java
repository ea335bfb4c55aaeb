/*
 * Personal-center screen callbacks: one delivers the UserInfo, the other the BannerData, each from
 * a separate request.
 */
package com.ixletor.qupei.module.mine.view;

import com.ixletor.qupei.module.mine.model.BannerData;
import com.ixletor.qupei.module.mine.model.UserInfo;

public interface PersonalCenterView {

    void result(UserInfo userInfo);
    void bannerResult(BannerData bannerData);
}
