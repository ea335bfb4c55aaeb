/*
 * A screen implements this to receive coin detail data from its presenter.
 */
package com.ixletor.qupei.module.mine.view;

import com.ixletor.qupei.module.mine.model.CoinDetails;

public interface GlodDetailView {

    void callback(CoinDetails.CoinData data);

}
