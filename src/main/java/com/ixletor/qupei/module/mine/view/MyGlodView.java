package com.ixletor.qupei.module.mine.view;

import com.ixletor.qupei.module.mine.model.RechargeResult;

/**
 * Despite its name, datalist is a single RechargeData object, not a list.
 */
public interface MyGlodView {

    void callback(RechargeResult.RechargeData datalist);
}
