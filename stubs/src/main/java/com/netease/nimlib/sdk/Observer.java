// Stands in for the IM SDK's client (not served by any registry): an observer of events, called on the main thread.
package com.netease.nimlib.sdk;

public interface Observer<T> {
    void onEvent(T t);
}
