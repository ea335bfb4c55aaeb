// Stand-in for the NIM IM SDK (com.netease.nimlib.sdk.msg.attachment), not served by the
// registry: a recorded voice file and its length in milliseconds.
package com.netease.nimlib.sdk.msg.attachment;

import java.io.File;

public class AudioAttachment implements MsgAttachment {
    private final File file;
    private final long duration;

    public AudioAttachment(File file, long duration) {
        this.file = file;
        this.duration = duration;
    }

    public String getPath() {
        return file.getPath();
    }

    public long getDuration() {
        return duration;
    }

    @Override
    public String toJson(boolean send) {
        return "{\"path\":\"" + getPath() + "\",\"dur\":" + duration + "}";
    }
}
