package com.ltyouxisdk.sdk.wechat;

/**
 * Stand-in for the publisher SDK's WeChat bind listener.
 */
public interface BindListener {
    void onSuccess(String code);

    void onError();
}
