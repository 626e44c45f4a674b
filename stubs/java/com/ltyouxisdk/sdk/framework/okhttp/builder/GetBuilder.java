package com.ltyouxisdk.sdk.framework.okhttp.builder;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * Stand-in for the publisher SDK's GET builder: params go into the query string.
 */
public class GetBuilder extends OkHttpRequestBuilder {
    @Override
    protected Request.Builder request() {
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, Object> param : params.entrySet()) {
            urlBuilder.addQueryParameter(param.getKey(), String.valueOf(param.getValue()));
        }
        return new Request.Builder().url(urlBuilder.build());
    }
}
