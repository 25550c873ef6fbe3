// Stands in for the okhttputils library's request object (com.zhy.http.okhttp), which no registry
// serves: sends the POST through okhttp3 (form-encoded, multipart when a file was added) without
// blocking, and hands the answer to the callback on the main thread.
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class RequestCall {

    private final String mUrl;
    private final Map<String, String> mHeaders;
    private final Map<String, String> mParams;
    private final String mFileKey;
    private final String mFileName;
    private final File mFile;

    public RequestCall(String url, Map<String, String> headers, Map<String, String> params,
                       String fileKey, String fileName, File file) {
        mUrl = url;
        mHeaders = headers;
        mParams = params;
        mFileKey = fileKey;
        mFileName = fileName;
        mFile = file;
    }

    public void execute(final StringCallback callback) {
        RequestBody body;
        if (mFile != null) {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> param : mParams.entrySet()) {
                multipart.addFormDataPart(param.getKey(), param.getValue());
            }
            // Every file is sent as application/octet-stream here. The library guesses the MIME
            // type from the file name.
            multipart.addFormDataPart(mFileKey, mFileName,
                    RequestBody.create(MediaType.parse("application/octet-stream"), mFile));
            body = multipart.build();
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> param : mParams.entrySet()) {
                form.add(param.getKey(), param.getValue());
            }
            body = form.build();
        }
        Request.Builder request = new Request.Builder().url(mUrl).post(body);
        for (Map.Entry<String, String> header : mHeaders.entrySet()) {
            request.addHeader(header.getKey(), header.getValue());
        }
        final String debugTag = OkHttpUtils.getInstance().getDebugTag();
        OkHttpUtils.getInstance().getOkHttpClient().newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(callback, call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        deliverError(callback, call, new IOException("HTTP " + r.code() + " from " + mUrl));
                        return;
                    }
                    final String text = r.body().string();
                    if (debugTag != null) {
                        Log.d(debugTag, mUrl + " -> " + text);
                    }
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(text);
                        }
                    });
                } catch (IOException e) {
                    deliverError(callback, call, e);
                }
            }
        });
    }

    private static void deliverError(final StringCallback callback, final Call call, final Exception e) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e);
            }
        });
    }
}
