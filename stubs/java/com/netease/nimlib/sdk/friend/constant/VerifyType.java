// Stand-in for the NIM IM SDK (com.netease.nimlib.sdk.friend.constant), not served by the
// registry: add a friend at once, or ask first.
package com.netease.nimlib.sdk.friend.constant;

public enum VerifyType {
    DIRECT_ADD, VERIFY_REQUEST
}
