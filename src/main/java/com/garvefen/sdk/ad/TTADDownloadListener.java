/*
 * Forwards app download progress events from the openadsdk download listener to JS. Each event is
 * sent as a state string together with the AdInfo, which now carries the app name.
 */
package com.garvefen.sdk.ad;

import com.garvefen.sdk.bean.AdInfo;
import com.garvefen.sdk.manager.SendJsManager;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;

import org.egret.egretnativeandroid.EgretNativeAndroid;

public class TTADDownloadListener extends SendJsManager implements TTAppDownloadListener {
    /**
     * Must be non-null, because every callback except onIdle writes the app name into it.
     */
    private final AdInfo mAdInfo;

    public TTADDownloadListener(AdInfo adInfo, EgretNativeAndroid nativeAndroid) {
        super(nativeAndroid);
        this.mAdInfo = adInfo;
    }

    /**
     * Idle is the only event not reported to JS.
     */
    @Override
    public void onIdle() {
    }

    @Override
    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
        sendToJS("download_active", appName);
    }

    @Override
    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
        sendToJS("download_paused", appName);
    }

    @Override
    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
        sendToJS("download_failed", appName);
    }

    @Override
    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
        sendToJS("download_finished", appName);
    }

    @Override
    public void onInstalled(String fileName, String appName) {
        sendToJS("installed", appName);

    }

    /**
     * Writes the app name into the shared AdInfo before sending it, so the name stays on that
     * object after the call. Byte counts and file names are not forwarded.
     */
    private void sendToJS(String state, String appName) {
        mAdInfo.setAppName(appName);
        sendToJS(state, mAdInfo);
    }
}
