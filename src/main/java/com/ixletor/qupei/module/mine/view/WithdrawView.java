/*
 * Callbacks WithdrawHelper invokes on success: the withdrawable list, the account data (which
 * WithdrawHelper caches afterwards), and the result of submitting a withdrawal.
 */
package com.ixletor.qupei.module.mine.view;

import com.ixletor.qupei.module.mine.model.WithDrawSuccessInfo;
import com.ixletor.qupei.module.mine.model.WithdrawAccountResult;
import com.ixletor.qupei.module.mine.model.WithdrawListResult;

public interface WithdrawView {
    void callbackList(WithdrawListResult.WithdrawListData data);

    void callbackBean(WithdrawAccountResult.WithdrawAccountData data);

    void subCallback(WithDrawSuccessInfo withDrawSuccessInfo);
}
