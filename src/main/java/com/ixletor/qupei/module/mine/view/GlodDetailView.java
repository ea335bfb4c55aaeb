package com.ixletor.qupei.module.mine.view;

import com.ixletor.qupei.module.mine.model.CoinDetails;

/**
 * Despite its name, datalist is a single CoinData object, not a list.
 */
public interface GlodDetailView {

    void callback(CoinDetails.CoinData datalist);

}
