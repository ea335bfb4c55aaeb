// Stand-in for the NIM IM SDK (com.netease.nimlib.sdk.uinfo.model), not served by the registry: an
// account's name, gender and avatar.
package com.netease.nimlib.sdk.uinfo.model;

import com.netease.nimlib.sdk.uinfo.constant.GenderEnum;

public class NimUserInfo {
    private final String account;
    private final String name;
    private final GenderEnum gender;
    private final String avatar;

    public NimUserInfo(String account, String name, GenderEnum gender, String avatar) {
        this.account = account;
        this.name = name;
        this.gender = gender;
        this.avatar = avatar;
    }

    public String getAccount() {
        return account;
    }

    public String getName() {
        return name;
    }

    public GenderEnum getGenderEnum() {
        return gender;
    }

    public String getAvatar() {
        return avatar;
    }
}
