// Stands in for the IM SDK's client (not served by any registry): the state of the connection.
package com.netease.nimlib.sdk;

public enum StatusCode {
    UNLOGIN, NET_BROKEN, CONNECTING, LOGINING, LOGINED, KICKOUT;

    /** True when the account was logged in elsewhere: no automatic re-login follows. */
    public boolean wontAutoLogin() {
        // This stub's enum has only a few states. The SDK's enum has more, such as PWD_ERROR and
        // FORBIDDEN, for which wontAutoLogin also gives true.
        return this == KICKOUT;
    }
}
