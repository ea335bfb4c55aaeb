// Stand-in for the NIM IM SDK (com.netease.nimlib.sdk.friend), not served by the registry: the
// signed-in account's friends, their aliases and notify switches (see NimServer). A verify request
// waits for the other side, which this app never answers; a direct add makes friends at once.
package com.netease.nimlib.sdk.friend;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NimServer;
import com.netease.nimlib.sdk.friend.constant.FriendFieldEnum;
import com.netease.nimlib.sdk.friend.constant.VerifyType;
import com.netease.nimlib.sdk.friend.model.AddFriendData;

import java.util.Map;

public class FriendService {

    public InvocationFuture<Void> addFriend(AddFriendData data) {
        if (!NimServer.exists(data.getAccount())) {
            return new InvocationFuture<>(404, null);
        }
        if (data.getVerifyType() == VerifyType.DIRECT_ADD) {
            NimServer.makeFriends(NimServer.current(), data.getAccount());
        } else {
            NimServer.requests.add(NimServer.current() + "/" + data.getAccount());
        }
        return new InvocationFuture<>(200, null);
    }

    public InvocationFuture<Void> deleteFriend(String account) {
        NimServer.unfriend(NimServer.current(), account);
        return new InvocationFuture<>(200, null);
    }

    public InvocationFuture<Void> updateFriendFields(String account, Map<FriendFieldEnum, Object> fields) {
        if (fields.containsKey(FriendFieldEnum.ALIAS)) {
            NimServer.setAlias(NimServer.current(), account, (String) fields.get(FriendFieldEnum.ALIAS));
        }
        return new InvocationFuture<>(200, null);
    }

    public boolean isNeedMessageNotify(String account) {
        return NimServer.notifyOn(NimServer.current(), account);
    }

    public InvocationFuture<Void> setMessageNotify(String account, boolean notify) {
        NimServer.setNotify(NimServer.current(), account, notify);
        return new InvocationFuture<>(200, null);
    }
}
