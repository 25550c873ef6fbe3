// Stands in for the okhttputils library (com.zhy.http.okhttp.OkHttpUtils), which no registry serves:
// the entry point of the form-POST chain HttpConnected uses, over one shared okhttp3 client.
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.PostFormBuilder;

import okhttp3.OkHttpClient;

public class OkHttpUtils {

    private static OkHttpUtils sInstance;

    private final OkHttpClient mOkHttpClient = new OkHttpClient();
    private volatile String mDebugTag;

    public static synchronized OkHttpUtils getInstance() {
        if (sInstance == null) {
            sInstance = new OkHttpUtils();
        }
        return sInstance;
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    /**
     * From now on every request's URL and answer are logged under the given tag.
     */
    public OkHttpUtils debug(String tag, boolean showResponse) {
        mDebugTag = showResponse ? tag : null;
        return this;
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    public String getDebugTag() {
        return mDebugTag;
    }
}
