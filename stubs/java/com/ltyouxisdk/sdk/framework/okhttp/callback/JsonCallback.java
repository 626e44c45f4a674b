package com.ltyouxisdk.sdk.framework.okhttp.callback;

import android.os.Handler;

import com.google.gson.Gson;
import com.ltyouxisdk.okhttp3.Call;

import java.lang.reflect.ParameterizedType;

import okhttp3.Response;

/**
 * Stand-in for the publisher SDK's JSON callback: the body is parsed into T with Gson; a body that
 * is not T fails with code 1.
 */
public abstract class JsonCallback<T> extends Callback<T> {

    public abstract void onError(int code, String message);

    public abstract void onResponse(T response);

    @Override
    public T parse(Response response, Handler mainHandler) throws Exception {
        ParameterizedType type = (ParameterizedType) getClass().getGenericSuperclass();
        T result = new Gson().fromJson(response.body().string(), type.getActualTypeArguments()[0]);
        if (result == null) {
            throw new IllegalStateException("empty body");
        }
        return result;
    }

    @Override
    public void deliver(T result) {
        onResponse(result);
    }

    @Override
    public void fail(Call call, int code, Exception e) {
        onError(code, e.getMessage());
    }
}
