// Stand-in for the NIM voice/video SDK (com.netease.nimlib.sdk.avchat), not served by the
// registry: what happens in the room one is in.
package com.netease.nimlib.sdk.avchat;

import java.util.Map;

public interface AVChatStateObserver {

    void onJoinedChannel(int code, String audioFile, String videoFile, int elapsed);

    void onUserJoined(String account);

    void onUserLeave(String account, int event);

    void onReportSpeaker(Map<String, Integer> speakers, int mixedEnergy);
}
