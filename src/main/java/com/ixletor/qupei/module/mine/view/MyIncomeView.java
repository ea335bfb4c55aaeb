/*
 * Receives DiamonDetails.DiamonData for the income screen through a single callback.
 */
package com.ixletor.qupei.module.mine.view;

import com.ixletor.qupei.module.mine.model.DiamonDetails;

public interface MyIncomeView {

    void callback(DiamonDetails.DiamonData data);
}
