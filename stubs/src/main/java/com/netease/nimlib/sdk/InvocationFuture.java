// Stands in for the IM SDK's client (not served by any registry): a pending request; the callback may be set after the call returned.
package com.netease.nimlib.sdk;

public interface InvocationFuture<T> {
    void setCallback(RequestCallback<T> callback);
}
