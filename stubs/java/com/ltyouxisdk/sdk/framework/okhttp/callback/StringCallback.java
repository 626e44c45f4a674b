package com.ltyouxisdk.sdk.framework.okhttp.callback;

import android.os.Handler;

import com.ltyouxisdk.okhttp3.Call;

import okhttp3.Response;

/**
 * Stand-in for the publisher SDK's text callback.
 */
public abstract class StringCallback extends Callback<String> {

    public abstract void onError(int code, String message);

    public abstract void onResponse(String response);

    public void onResponse(String response, int id) {
        onResponse(response);
    }

    @Override
    public String parse(Response response, Handler mainHandler) throws Exception {
        return response.body().string();
    }

    @Override
    public void deliver(String result) {
        onResponse(result, 0);
    }

    @Override
    public void fail(Call call, int code, Exception e) {
        onError(code, e.getMessage());
    }
}
