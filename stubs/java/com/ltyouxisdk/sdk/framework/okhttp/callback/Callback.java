package com.ltyouxisdk.sdk.framework.okhttp.callback;

import android.os.Handler;

import com.ltyouxisdk.okhttp3.Call;

import okhttp3.Response;

/**
 * Stand-in for the publisher SDK's request callback. parse runs off the main thread; deliver and
 * fail run on the main looper.
 */
public abstract class Callback<T> {

    protected boolean needShowLoading() {
        return true;
    }

    public abstract T parse(Response response, Handler mainHandler) throws Exception;

    public abstract void deliver(T result);

    public abstract void fail(Call call, int code, Exception e);
}
