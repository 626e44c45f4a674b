package com.ltyouxisdk.sdk.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for the publisher SDK's toast helper.
 */
public class ToastUtil {
    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
