package com.ltyouxisdk.sdk.util;

import android.content.Context;

/**
 * Stand-in for the publisher SDK's resource lookup by name, on Resources.getIdentifier.
 */
public class MResource {
    private static int get(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getStyleId(Context context, String name) {
        return get(context, name, "style");
    }

    public static int getId(Context context, String name) {
        return get(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return get(context, name, "layout");
    }
}
