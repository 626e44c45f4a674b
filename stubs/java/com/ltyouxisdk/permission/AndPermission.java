package com.ltyouxisdk.permission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the publisher SDK's permission helper: checks each permission with
 * checkSelfPermission and answers onGranted(all) or onDenied(the denied ones) on the main looper;
 * setting().start() opens the app's details settings page.
 */
public class AndPermission {
    private final Context context;

    private AndPermission(Context context) {
        this.context = context;
    }

    public static AndPermission with(Context context) {
        return new AndPermission(context);
    }

    public Runtime runtime() {
        return new Runtime();
    }

    public class Runtime {
        private List<String> permissions = new ArrayList<>();
        private Action<List<String>> granted;
        private Action<List<String>> denied;

        public Runtime permission(String... permissions) {
            this.permissions = Arrays.asList(permissions);
            return this;
        }

        public Runtime onGranted(Action<List<String>> granted) {
            this.granted = granted;
            return this;
        }

        public Runtime onDenied(Action<List<String>> denied) {
            this.denied = denied;
            return this;
        }

        public Setting setting() {
            return new Setting();
        }

        /**
         * This stub only checks the current grants, so a permission not yet granted goes straight
         * to onDenied. The AndPermission library instead asks the user through the system
         * permission dialog first.
         */
        public void start() {
            final List<String> deniedList = new ArrayList<>();
            for (String permission : permissions) {
                if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    deniedList.add(permission);
                }
            }
            new Handler(Looper.getMainLooper()).post(() -> {
                if (deniedList.isEmpty()) {
                    if (granted != null) granted.onAction(permissions);
                } else if (denied != null) {
                    denied.onAction(deniedList);
                }
            });
        }
    }

    public class Setting {
        public void start() {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
