/*
 * Single callback that receives the ShareData a share-info request returns.
 */
package com.ixletor.qupei.module.mine.view;

import com.ixletor.qupei.module.main.model.ShareData;

public interface ShareInfoView {
    void getShareInfoResult(ShareData shareData);
}
