// Stands in for the IM SDK's client (not served by any registry): login and logout.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.AbortableFuture;

public interface AuthService {
    /** Fails with 302 for a wrong account or token. */
    AbortableFuture<LoginInfo> login(LoginInfo info);

    void logout();
}
