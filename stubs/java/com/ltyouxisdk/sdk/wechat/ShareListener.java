package com.ltyouxisdk.sdk.wechat;

/**
 * Stand-in for the publisher SDK's WeChat share listener.
 */
public interface ShareListener {
    void onSuccess();

    void onError();
}
