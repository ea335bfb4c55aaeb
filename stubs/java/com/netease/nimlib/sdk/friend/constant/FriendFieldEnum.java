// Stand-in for the NIM IM SDK (com.netease.nimlib.sdk.friend.constant), not served by the
// registry: the friend fields one can set.
package com.netease.nimlib.sdk.friend.constant;

public enum FriendFieldEnum {
    ALIAS
}
