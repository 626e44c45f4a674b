/*
 * Static helpers that read the app's manifest meta-data, screen size and version code, fetch the
 * saved cookie and start the system package installer. All three meta-data getters share one
 * private lookup. That lookup never returns null, so a missing package or an app without meta-data
 * reads as empty, zero or false instead of failing. Nothing is cached: each call asks the package
 * manager or window manager again.
 */
package com.garvefen.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.ltyouxisdk.sdk.util.LOG;
import com.ltyouxisdk.sdk.util.PreferenceUtil;

import java.io.File;

/**
 * 常用工具：manifest meta-data、屏幕尺寸、版本号、安装包
 */
public class Constants {
    private static final String TAG = "Constants";

    private static Bundle getMetaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? new Bundle() : info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            LOG.e(TAG, "getMetaData:" + e.getMessage());
            return new Bundle();
        }
    }

    public static String getMetaValue(Context context, String key) {
        Object value = getMetaData(context).get(key);
        // A missing key gives an empty string, and non-text values come back as their text, so an
        // integer meta-data value 5 reads as "5".
        return value == null ? "" : value.toString();
    }

    public static int getMetaIntValue(Context context, String key) {
        // Bundle gives 0 here, and false in the boolean getter below, for a key that is missing or
        // holds another type.
        return getMetaData(context).getInt(key);
    }

    public static boolean getMetaBooleanValue(Context context, String key) {
        return getMetaData(context).getBoolean(key);
    }

    public static int pxToDp(float px) {
        // Uses the system display density and rounds half up: 100 px at density 3.0 is 33.33 +
        // 0.5, truncated to 33.
        return (int) (px / Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    private static DisplayMetrics getDisplayMetrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    public static int getPhoneWidthPixels(Activity activity) {
        return getDisplayMetrics(activity).widthPixels;
    }

    public static int getPhoneHeightPixels(Activity activity) {
        return getDisplayMetrics(activity).heightPixels;
    }

    public static int getAppVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * 下载请求带上SDK保存的cookie
     */
    public static String getCookie(Context context) {
        return PreferenceUtil.getInstance().getString("cookie", "");
    }

    public static void installApk(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
