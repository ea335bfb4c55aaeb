/*
 * Receives ranking list data (RankListResult.RankListData) through a single callback method.
 */
package com.ixletor.qupei.module.mine.view;

import com.ixletor.qupei.module.mine.model.RankListResult;

public interface RanklistView {

    void callback(RankListResult.RankListData data);
}
