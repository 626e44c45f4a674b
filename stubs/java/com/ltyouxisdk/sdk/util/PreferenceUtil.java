package com.ltyouxisdk.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the publisher SDK's preferences, on SharedPreferences. SDKApplication calls init.
 */
public class PreferenceUtil {
    private static PreferenceUtil instance;
    private final SharedPreferences preferences;

    private PreferenceUtil(Context context) {
        preferences = context.getSharedPreferences("ltsdk", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        instance = new PreferenceUtil(context.getApplicationContext());
    }

    public static PreferenceUtil getInstance() {
        return instance;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void saveBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void saveString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
