// Stand-in for the NIM IM SDK (com.netease.nimlib.sdk), not served by the registry: the answer of
// an IM request.
package com.netease.nimlib.sdk;

public interface RequestCallback<T> {
    void onSuccess(T param);

    void onFailed(int code);

    void onException(Throwable exception);
}
