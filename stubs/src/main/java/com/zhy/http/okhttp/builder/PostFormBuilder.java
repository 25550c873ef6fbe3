// Stands in for the okhttputils library's POST builder (com.zhy.http.okhttp), which no registry
// serves: collects url, headers, form parameters and an optional file for one POST.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class PostFormBuilder {

    private String mUrl;
    private final Map<String, String> mHeaders = new LinkedHashMap<>();
    private final Map<String, String> mParams = new LinkedHashMap<>();
    private String mFileKey;
    private String mFileName;
    private File mFile;

    public PostFormBuilder url(String url) {
        mUrl = url;
        return this;
    }

    public PostFormBuilder addHeader(String key, String value) {
        mHeaders.put(key, value);
        return this;
    }

    public PostFormBuilder addParams(String key, String value) {
        mParams.put(key, value);
        return this;
    }

    public PostFormBuilder addFile(String name, String filename, File file) {
        // Each call here replaces the file kept by an earlier call. The library's builder keeps a
        // list and sends every file added.
        mFileKey = name;
        mFileName = filename;
        mFile = file;
        return this;
    }

    public RequestCall build() {
        return new RequestCall(mUrl, mHeaders, mParams, mFileKey, mFileName, mFile);
    }
}
