// Stand-in for the NIM IM SDK (com.netease.nimlib.sdk.msg.constant), not served by the registry:
// the kind of conversation; this app only has one-to-one chats.
package com.netease.nimlib.sdk.msg.constant;

public enum SessionTypeEnum {
    P2P
}
