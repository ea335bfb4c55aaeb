// Stand-in for the NIM IM SDK's voice recorder (com.netease.nimlib.sdk.media.record), not served
// by the registry. A device: it writes an empty audio file and measures the time between start
// and completion; under a second is too short and fails, the max time stops it.
package com.netease.nimlib.sdk.media.record;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;

public class AudioRecorder {

    private final Context context;
    private final RecordType type;
    private final int maxSec;
    private final IAudioRecordCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private File file;
    private long startedAt;
    private boolean recording;

    private final Runnable maxReached = new Runnable() {
        @Override
        public void run() {
            if (recording) {
                recording = false;
                callback.onRecordReachedMaxTime(maxSec);
            }
        }
    };

    public AudioRecorder(Context context, RecordType type, int maxSec, IAudioRecordCallback callback) {
        this.context = context;
        this.type = type;
        this.maxSec = maxSec;
        this.callback = callback;
    }

    public boolean isRecording() {
        return recording;
    }

    public void startRecord() {
        callback.onRecordReady();
        try {
            file = File.createTempFile("audio", type == RecordType.AAC ? ".aac" : ".amr", context.getCacheDir());
        } catch (IOException e) {
            callback.onRecordFail();
            return;
        }
        recording = true;
        startedAt = SystemClock.elapsedRealtime();
        handler.postDelayed(maxReached, maxSec * 1000L);
        callback.onRecordStart(file, type);
    }

    public void completeRecord(boolean cancel) {
        if (!recording) {
            return;
        }
        stop();
        long length = SystemClock.elapsedRealtime() - startedAt;
        if (cancel) {
            callback.onRecordCancel();
        } else if (length < 1000) {
            callback.onRecordFail();
        } else {
            callback.onRecordSuccess(file, length, type);
        }
    }

    /** Ends a recording stopped at the max time: sent when isSuccess, else dropped. */
    public void handleEndRecord(boolean isSuccess, int duration) {
        stop();
        if (isSuccess && file != null) {
            callback.onRecordSuccess(file, duration * 1000L, type);
        } else {
            callback.onRecordCancel();
        }
    }

    private void stop() {
        recording = false;
        handler.removeCallbacks(maxReached);
    }
}
