// Stand-in for the NIM UIKit (com.netease.nim.uikit.impl.cache), not served by the registry: user
// infos, read from the in-process IM service each time.
package com.netease.nim.uikit.impl.cache;

import com.netease.nimlib.sdk.NimServer;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

public class NimUserInfoCache {

    private static final NimUserInfoCache instance = new NimUserInfoCache();

    public static NimUserInfoCache getInstance() {
        return instance;
    }

    public NimUserInfo getUserInfo(String account) {
        return NimServer.userInfo(account);
    }
}
