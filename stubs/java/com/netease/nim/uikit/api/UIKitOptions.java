// Stand-in for the NIM UIKit (com.netease.nim.uikit.api), not served by the registry: the kit's
// options read by the chat screen.
package com.netease.nim.uikit.api;

import com.netease.nimlib.sdk.media.record.RecordType;

public class UIKitOptions {
    public int maxInputTextLength = 5000;
    public boolean shouldHandleReceipt = true;
    public RecordType audioRecordType = RecordType.AAC;
    public int audioRecordMaxTime = 120;
}
