// Stand-in for the NIM IM SDK (com.netease.nimlib.sdk.msg), not served by the registry: sending
// and storing the signed-in account's messages and custom notifications (see NimServer).
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NimServer;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

public class MsgService {

    private String chattingAccount;

    public InvocationFuture<Void> sendMessage(IMMessage msg, boolean resend) {
        return new InvocationFuture<>(NimServer.send(msg), null);
    }

    public void sendCustomNotification(CustomNotification notification) {
        notification.setFromAccount(NimServer.current());
        NimServer.notify(notification);
    }

    /** Tells the peer that the signed-in account has read the session. */
    public void sendMessageReceipt(String sessionId, IMMessage message) {
        NimServer.receipt(NimServer.current(), sessionId);
    }

    /** Replaces the stored message of the same uuid. */
    public void updateIMMessage(IMMessage msg) {
        List<IMMessage> list = NimServer.messages(NimServer.current(), msg.getSessionId());
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getUuid().equals(msg.getUuid())) {
                list.set(i, msg);
            }
        }
    }

    public List<IMMessage> queryMessageListByUuidBlock(List<String> uuids) {
        List<IMMessage> found = new ArrayList<>();
        for (String uuid : uuids) {
            for (IMMessage m : NimServer.allMessages(NimServer.current())) {
                if (m.getUuid().equals(uuid)) {
                    found.add(m);
                }
            }
        }
        return found;
    }

    public void clearUnreadCount(String account, SessionTypeEnum type) {
    }

    public void setChattingAccount(String account, SessionTypeEnum type) {
        chattingAccount = account;
    }
}
