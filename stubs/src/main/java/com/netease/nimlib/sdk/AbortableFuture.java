// Stands in for the IM SDK's client (not served by any registry): a pending request that can be abandoned (no callback after abort).
package com.netease.nimlib.sdk;

public interface AbortableFuture<T> extends InvocationFuture<T> {
    boolean abort();
}
