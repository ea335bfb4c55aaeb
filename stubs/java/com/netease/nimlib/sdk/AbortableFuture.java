// Stand-in for the NIM IM SDK (com.netease.nimlib.sdk), not served by the registry: a pending IM
// request that can be given up.
package com.netease.nimlib.sdk;

public interface AbortableFuture<T> {
    boolean abort();
}
