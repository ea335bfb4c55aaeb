// Stand-in for the NIM IM SDK (com.netease.nimlib.sdk.msg.attachment), not served by the
// registry: the payload of a non-text message, sent as its JSON text.
package com.netease.nimlib.sdk.msg.attachment;

public interface MsgAttachment {
    String toJson(boolean send);
}
