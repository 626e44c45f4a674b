package com.ltyouxisdk.sdk.framework.okhttp;

import com.ltyouxisdk.sdk.framework.okhttp.builder.GetBuilder;
import com.ltyouxisdk.sdk.framework.okhttp.builder.PostFormBuilder;

import okhttp3.OkHttpClient;

/**
 * Stand-in for the publisher SDK's HTTP helper, on OkHttp: get()/post() builders whose calls run
 * off the main thread and answer on the main looper.
 */
public class OkHttpUtils {
    public static final OkHttpClient client = new OkHttpClient();

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }
}
