package com.ixletor.qupei.module.master.view;

import com.ixletor.qupei.module.master.model.ApprenticeData;
import com.ixletor.qupei.module.mine.model.SendInviteInfo;

import java.util.List;

/**
 * Callbacks that InviteCodeHelper invokes from onNext of its requests.
 */
public interface InviteCodeView {
    /**
     * is_credit receives the server's is_invited value.
     */
    void getInviteCodeResult(int is_credit,List<ApprenticeData> data);
    void sendInviteCodeResult(SendInviteInfo obj);
}
