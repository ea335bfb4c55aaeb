// Stand-in for the NIM voice/video SDK (com.netease.nimlib.sdk.avchat), not served by the
// registry: a room just created.
package com.netease.nimlib.sdk.avchat.model;

public class AVChatChannelInfo {
}
