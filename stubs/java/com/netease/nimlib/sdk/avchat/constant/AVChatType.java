// Stand-in for the NIM voice/video SDK (com.netease.nimlib.sdk.avchat), not served by the
// registry: the kind of call.
package com.netease.nimlib.sdk.avchat.constant;

public enum AVChatType {
    AUDIO, VIDEO
}
