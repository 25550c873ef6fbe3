// Stands in for the IM SDK's client (not served by any registry): its entry point; every service is one object talking HTTP to <sixteen.head>/im/.
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.LoginInfo;

public class NIMClient {
    /** Starts the client afresh; with a LoginInfo it logs in with it. */
    public static void init(Context context, LoginInfo info, SDKOptions options) {
        // Context and options are ignored in this stub, while the NIM SDK uses them to configure
        // its client.
        NimCore.INSTANCE.init(info);
    }

    public static <T> T getService(Class<T> service) {
        return service.cast(NimCore.INSTANCE.service(service));
    }
}
