package com.ltyouxisdk.sdk;

import android.app.Application;

import com.ltyouxisdk.sdk.util.PreferenceUtil;

/**
 * Stand-in for the publisher SDK's Application: makes PreferenceUtil usable.
 */
public class SDKApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        PreferenceUtil.init(this);
    }
}
