// Stand-in for the NIM voice/video SDK (com.netease.nimlib.sdk.avchat), not served by the
// registry: the room one has joined.
package com.netease.nimlib.sdk.avchat.model;

public class AVChatData {
}
