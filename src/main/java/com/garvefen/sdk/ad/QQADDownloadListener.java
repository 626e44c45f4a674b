/*
 * Receives the download-confirmation hook that the com.qq.e ad SDK calls for reward videos set up
 * in QQADListener. It only writes the int and string arguments to the debug log and sends nothing
 * to JS.
 */
package com.garvefen.sdk.ad;

import android.app.Activity;
import android.util.Log;

import com.garvefen.sdk.manager.SendJsManager;
import com.qq.e.comm.compliance.DownloadConfirmCallBack;
import com.qq.e.comm.compliance.DownloadConfirmListener;

import org.egret.egretnativeandroid.EgretNativeAndroid;

public class QQADDownloadListener extends SendJsManager implements DownloadConfirmListener {
    private static final String TAG = "QQADListener";

    public QQADDownloadListener(EgretNativeAndroid nativeAndroid) {
        super(nativeAndroid);
    }


    @Override
    public void onDownloadConfirm(Activity activity, int i, String s, DownloadConfirmCallBack downloadConfirmCallBack) {
        Log.d(TAG, "onDownloadConfirm()");
        Log.d(TAG, "i=" + i);
        Log.d(TAG, "s=" + s);
    }

}
