package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for the TT ad SDK entry point: init logs the app id and answers success on the main
 * looper; getAdManager makes the ad loaders.
 */
public class TTAdSdk {
    private static final TTAdManager adManager = new TTAdManager();

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    public static void init(Context context, TTAdConfig config, final InitCallback callback) {
        Log.d("TTAdSdk", "init appId=" + config.getAppId() + " appName=" + config.getAppName());
        post(callback::success);
    }

    public static TTAdManager getAdManager() {
        return adManager;
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    static void postDelayed(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }
}
