/*
 * Receives RechargeResult.RechargeData for the gold screen through one callback.
 */
package com.ixletor.qupei.module.mine.view;

import com.ixletor.qupei.module.mine.model.RechargeResult;

public interface MyGlodView {

    void callback(RechargeResult.RechargeData data);
}
