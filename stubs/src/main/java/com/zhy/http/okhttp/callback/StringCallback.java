// Stands in for the okhttputils library's StringCallback (com.zhy.http.okhttp.callback), which no
// registry serves: receives a request's body as text, or the failure, on the main thread.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;

public abstract class StringCallback {

    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(String response);
}
