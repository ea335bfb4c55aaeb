// Stand-in for the NIM IM SDK (com.netease.nimlib.sdk.msg.constant), not served by the registry:
// whether a stored message was sent (Out) or received (In) by its owner.
package com.netease.nimlib.sdk.msg.constant;

public enum MsgDirectionEnum {
    Out, In
}
