// Stand-in for the NIM UIKit (com.netease.nim.uikit.api.model.main), not served by the registry:
// the push text and payload of a message, when an app sets one.
package com.netease.nim.uikit.api.model.main;

import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.Map;

public interface CustomPushContentProvider {
    String getPushContent(IMMessage message);

    Map<String, Object> getPushPayload(IMMessage message);
}
