package com.ltyouxisdk.okhttp3;

/**
 * Stand-in for the publisher SDK's repackaged OkHttp call: what a failed FileCallBack is handed.
 */
public class Call {
    private final okhttp3.Call call;

    public Call(okhttp3.Call call) {
        this.call = call;
    }

    @Override
    public String toString() {
        return call.request().toString();
    }
}
