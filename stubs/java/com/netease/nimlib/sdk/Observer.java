// Stand-in for the NIM IM SDK (com.netease.nimlib.sdk), not served by the registry: a listener of
// what the in-process IM service pushes (messages, receipts, custom notifications).
package com.netease.nimlib.sdk;

public interface Observer<T> {
    void onEvent(T t);
}
