package com.ltyouxisdk.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import com.ltyouxisdk.sdk.bean.SDKGameAccountParam;
import com.ltyouxisdk.sdk.bean.SDKLoginUser;
import com.ltyouxisdk.sdk.bean.SDKPayParam;
import com.ltyouxisdk.sdk.bean.SDKShareParam;
import com.ltyouxisdk.sdk.wechat.BindListener;
import com.ltyouxisdk.sdk.wechat.ShareListener;

/**
 * Stand-in for the publisher SDK (sign-in, billing, WeChat): no account server, no billing, no
 * WeChat here. Login gives a guest user; pay answers unpaid unless a test has called setPaid(true);
 * WeChat bind and share fail. Every answer is posted to the main looper.
 */
public class SDKHelper {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static NewSDKCallBack callBack;
    private static boolean paid;

    /**
     * For tests only: makes the next payments succeed.
     */
    public static void setPaid(boolean paid) {
        SDKHelper.paid = paid;
    }

    public static void init(Activity activity, NewSDKCallBack sdkCallBack) {
        callBack = sdkCallBack;
        handler.post(() -> callBack.initSuccess());
    }

    public static void login() {
        final SDKLoginUser user = new SDKLoginUser("guest_" + System.currentTimeMillis(), "guest");
        handler.post(() -> callBack.loginSuccess(user));
    }

    public static void quickLogout() {
        handler.post(() -> callBack.logoutSuccess());
    }

    public static void gameAccount(SDKGameAccountParam param) {
        handler.post(() -> callBack.gameAccountSuccess());
    }

    public static void pay(final SDKPayParam param) {
        handler.post(() -> {
            if (paid) {
                callBack.paySuccess(param.getCp_order_id());
            } else {
                callBack.payFailed(-1, "unpaid");
            }
        });
    }

    public static void wechatBind(final BindListener listener) {
        handler.post(listener::onError);
    }

    public static void wechatShare(SDKShareParam param, final ShareListener listener) {
        handler.post(listener::onError);
    }

    public static void exit() {
        handler.post(() -> callBack.exit());
    }

    public static void onPause() {
    }

    public static void onResume() {
    }

    public static void onStart() {
    }

    public static void onRestart() {
    }

    public static void onStop() {
    }

    public static void onDestroy() {
    }

    public static void onNewIntent(Intent intent) {
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public static void onConfigurationChanged(Configuration newConfig) {
    }
}
