/*
 * Callbacks for invite results: the invited flag with the invited users, and the server's reply to
 * a submitted code.
 */
package com.ixletor.qupei.module.master.view;

import com.ixletor.qupei.module.master.model.ApprenticeData;
import com.ixletor.qupei.module.mine.model.SendInviteInfo;

import java.util.List;

public interface InviteCodeView {
    void getInviteCodeResult(int isInvited,List<ApprenticeData> data);
    void sendInviteCodeResult(SendInviteInfo obj);
}
