// Stand-in for the NIM IM SDK (com.netease.nimlib.sdk.media.record), not served by the registry.
package com.netease.nimlib.sdk.media.record;

public enum RecordType {
    AMR, AAC
}
