/*
 * Initializes two ad SDKs when the app process starts. After SDKApplication's own setup, it reads
 * the ad ids and name through Constants, initializes TTAdSdk asynchronously with a callback that
 * only logs the outcome, and then initializes GDTADManager with its own id.
 */
package com.garvefen.sdk;

import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.ltyouxisdk.sdk.SDKApplication;
import com.qq.e.comm.managers.GDTADManager;

/**
 * 全局Application，初始化广告SDK
 */
public class GameApplication extends SDKApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        // getMetaIntValue returns a number, and appending "" turns it into the String that appId
        // expects; the GDT id below is built the same way.
        String tt_appId = Constants.getMetaIntValue(this, "AD_TT_APP_ID") + "";
        String tt_appName = Constants.getMetaValue(this, "AD_TT_APP_NAME");

        Log.d("AdSdk", "tt_appId:" + tt_appId);
        Log.d("AdSdk", "tt_appName:" + tt_appName);

        // With asyncInit(true) the init finishes later, so success or failure is known only
        // through the callback, which logs and does nothing else.
        TTAdSdk.init(this,
                new TTAdConfig.Builder()
                        .appId(tt_appId)
                        .useTextureView(true) //使用TextureView控件播放视频
                        .appName(tt_appName)
                        .titleBarTheme(1)
                        .allowShowNotify(true) //是否允许sdk展示通知栏提示
                        .directDownloadNetworkType(4)//允许直接下载的网络状态
                        .supportMultiProcess(true)
                        .asyncInit(true)
                        .build(),
                new TTAdSdk.InitCallback() {
                    @Override
                    public void success() {
                        Log.d("AdSdk", "TTAdSdk init success");
                    }

                    @Override
                    public void fail(int code, String msg) {
                        Log.d("AdSdk", "TTAdSdk init fail： code = " + code + "  msg=" + msg);
                    }
                });


        String gdt_appId = Constants.getMetaIntValue(this, "AD_GDT_APP_ID") + "";
        Log.d("AdSdk", "gdt_appId:" + gdt_appId);
        GDTADManager.getInstance().initWith(this, gdt_appId);
    }
}
