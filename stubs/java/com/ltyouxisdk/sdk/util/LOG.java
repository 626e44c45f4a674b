package com.ltyouxisdk.sdk.util;

import android.util.Log;

/**
 * Stand-in for the publisher SDK's logger, on android.util.Log.
 */
public class LOG {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
