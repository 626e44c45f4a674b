package com.ltyouxisdk.sdk.framework.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.ltyouxisdk.sdk.framework.okhttp.OkHttpUtils;
import com.ltyouxisdk.sdk.framework.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for the publisher SDK's built request: runs it on OkHttp's threads and answers the
 * callback on the main looper. An I/O failure is code 0, a status that is not 2xx is that status
 * with "request failed … NNN", a body that can't be read as asked is code 1.
 */
public class RequestCall {
    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    public <T> void execute(final Callback<T> callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        OkHttpUtils.client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(() -> callback.fail(new com.ltyouxisdk.okhttp3.Call(call), 0, e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        IOException e = new IOException("request failed , response's code is : " + r.code());
                        handler.post(() -> callback.fail(new com.ltyouxisdk.okhttp3.Call(call), r.code(), e));
                        return;
                    }
                    final T result = callback.parse(r, handler);
                    handler.post(() -> callback.deliver(result));
                } catch (Exception e) {
                    handler.post(() -> callback.fail(new com.ltyouxisdk.okhttp3.Call(call), 1, e));
                }
            }
        });
    }
}
