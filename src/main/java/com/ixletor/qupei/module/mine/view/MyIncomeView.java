package com.ixletor.qupei.module.mine.view;

import com.ixletor.qupei.module.mine.model.DiamonDetails;

/**
 * Despite its name, datalist is a single DiamonData object, not a list.
 */
public interface MyIncomeView {

    void callback(DiamonDetails.DiamonData datalist);
}
