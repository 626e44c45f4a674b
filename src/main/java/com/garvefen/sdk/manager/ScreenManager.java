/*
 * Reports whether the activity's window has a display cutout, and answers false below Android 9.
 */
package com.garvefen.sdk.manager;

import android.app.Activity;
import android.os.Build;
import android.view.WindowInsets;

/**
 * 刘海屏判断
 */
public class ScreenManager {

    public static boolean hasNotchInScreen(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        // Root insets are null until the decor view is attached, which also yields false.
        return insets != null && insets.getDisplayCutout() != null;
    }
}
