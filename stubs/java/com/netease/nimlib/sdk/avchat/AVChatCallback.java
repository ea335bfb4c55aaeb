// Stand-in for the NIM voice/video SDK (com.netease.nimlib.sdk.avchat), not served by the
// registry: the answer to a room request.
package com.netease.nimlib.sdk.avchat;

public interface AVChatCallback<T> {

    void onSuccess(T result);

    /** 417: the room exists already. */
    void onFailed(int code);

    void onException(Throwable exception);
}
