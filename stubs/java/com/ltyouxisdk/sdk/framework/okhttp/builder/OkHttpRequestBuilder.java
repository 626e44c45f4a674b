package com.ltyouxisdk.sdk.framework.okhttp.builder;

import com.ltyouxisdk.sdk.framework.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Request;

/**
 * Stand-in for the publisher SDK's request builder: url, params and headers.
 */
public abstract class OkHttpRequestBuilder {
    protected String url;
    protected final Map<String, Object> params = new LinkedHashMap<>();
    private final Map<String, Object> headers = new LinkedHashMap<>();

    public OkHttpRequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    public OkHttpRequestBuilder params(Map<String, Object> params) {
        this.params.putAll(params);
        return this;
    }

    public OkHttpRequestBuilder headers(Map<String, Object> headers) {
        this.headers.putAll(headers);
        return this;
    }

    protected abstract Request.Builder request();

    public RequestCall build() {
        Request.Builder builder = request();
        for (Map.Entry<String, Object> header : headers.entrySet()) {
            builder.header(header.getKey(), String.valueOf(header.getValue()));
        }
        return new RequestCall(builder.build());
    }
}
