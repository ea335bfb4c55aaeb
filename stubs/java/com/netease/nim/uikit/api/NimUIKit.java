// Stand-in for the NIM UIKit (com.netease.nim.uikit), not served by the registry: login and
// logout of the in-process IM service, user infos, friends, and the message view holders the app
// registers. Answers come on the main thread, as the SDK's do.
package com.netease.nim.uikit.api;

import android.os.Handler;
import android.os.Looper;

import com.netease.nim.uikit.api.model.SimpleCallback;
import com.netease.nim.uikit.api.model.user.UserInfoObserver;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NimServer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NimUIKit {

    private static String account;

    public static AbortableFuture<LoginInfo> login(final LoginInfo info, final RequestCallback<LoginInfo> callback) {
        final boolean[] aborted = new boolean[1];
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (aborted[0]) {
                    return;
                }
                int code = NimServer.check(info.getAccount(), info.getToken());
                if (code == 200) {
                    account = info.getAccount();
                    NimServer.login(account);
                    NimUIKitImpl.onlineChanged(account);
                    callback.onSuccess(info);
                } else {
                    callback.onFailed(code);
                }
            }
        });
        return new AbortableFuture<LoginInfo>() {
            @Override
            public boolean abort() {
                aborted[0] = true;
                return true;
            }
        };
    }

    public static void logout() {
        String was = account;
        account = null;
        NimServer.logout();
        if (was != null) {
            NimUIKitImpl.onlineChanged(was);
        }
    }

    /** The signed-in account (on whose behalf a notification is being handled, while it is). */
    public static String getAccount() {
        return NimServer.current();
    }

    private static final Map<Class<?>, Class<? extends MsgViewHolderBase>> viewHolders = new HashMap<>();

    /** Messages whose attachment is of attachClass show in the list through holderClass. */
    public static void registerMsgItemViewHolder(Class<?> attachClass, Class<? extends MsgViewHolderBase> holderClass) {
        viewHolders.put(attachClass, holderClass);
    }

    public static Class<? extends MsgViewHolderBase> getViewHolder(Class<?> attachClass) {
        return viewHolders.get(attachClass);
    }

    public static UserInfoProvider getUserInfoProvider() {
        return new UserInfoProvider();
    }

    public static ContactProvider getContactProvider() {
        return new ContactProvider();
    }

    private static final UserInfoObservable userInfoObservable = new UserInfoObservable();

    public static UserInfoObservable getUserInfoObservable() {
        return userInfoObservable;
    }

    /** User infos from what the game server knows of each account. */
    public static class UserInfoProvider {
        public void getUserInfoAsync(final String account, final SimpleCallback<NimUserInfo> callback) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(true, NimServer.userInfo(account), 200);
                }
            });
        }
    }

    /** The signed-in account's friends. */
    public static class ContactProvider {
        public boolean isMyFriend(String account) {
            return NimServer.isFriend(getAccount(), account);
        }

        public String getAlias(String account) {
            return NimServer.alias(getAccount(), account);
        }
    }

    /** Nothing changes user infos in this process, so observers are only kept. */
    public static class UserInfoObservable {
        private final List<UserInfoObserver> observers = new ArrayList<>();

        public void registerObserver(UserInfoObserver observer, boolean register) {
            if (register) {
                observers.add(observer);
            } else {
                observers.remove(observer);
            }
        }
    }
}
