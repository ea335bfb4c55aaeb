package com.ixletor.qupei.module.mine.view;

import com.ixletor.qupei.module.mine.model.RankListResult;

/**
 * Despite its name, datalist is a single RankListData object, not a list.
 */
public interface RanklistView {

    void callback(RankListResult.RankListData datalist);
}
