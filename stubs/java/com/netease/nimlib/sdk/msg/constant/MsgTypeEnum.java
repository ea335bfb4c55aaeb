// Stand-in for the NIM IM SDK (com.netease.nimlib.sdk.msg.constant), not served by the registry:
// the kinds of message this app sends.
package com.netease.nimlib.sdk.msg.constant;

public enum MsgTypeEnum {
    text, audio, custom
}
