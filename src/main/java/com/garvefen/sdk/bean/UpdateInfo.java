/*
 * Holds the server's update response: API and websocket hosts, a flag for whether an update is
 * offered, and where the update APK lives and how big it is. Most getters return the field as it
 * is. The version getter turns its string into an int, the CDN getter normalizes the path, and
 * getApkFile derives the local download file from that version.
 */
package com.garvefen.sdk.bean;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

/**
 * 游戏资源更新对象
 */
public class UpdateInfo {

    private boolean is_update;

    private String api_host;

    private String wss_host;
    //版本号
    private String resources_apk_version;

    private String version_code;
    //更新包存放位置
    private String resources_cdn;
    //更新包名称
    private String resources_apk;
    //更新包大小
    private long apk_size;

    public boolean isIs_update() {
        return is_update;
    }

    public void setIs_update(boolean is_update) {
        this.is_update = is_update;
    }

    public String getApi_host() {
        return api_host;
    }

    public void setApi_host(String api_host) {
        this.api_host = api_host;
    }

    public String getWss_host() {
        return wss_host;
    }

    public void setWss_host(String wss_host) {
        this.wss_host = wss_host;
    }

    /**
     * Falls back to 1 when the string is null, empty or not an integer: "12" gives 12, but "1.2"
     * gives 1.
     */
    public int getResources_apk_version() {
        int version = 1;
        try {
            if (!TextUtils.isEmpty(resources_apk_version)) {
                version = Integer.parseInt(resources_apk_version);
            }
        } catch (NumberFormatException ignored) {
        }
        return version;
    }

    public void setResources_apk_version(String resources_apk_version) {
        this.resources_apk_version = resources_apk_version;
    }

    public String getVersion_code() {
        return version_code;
    }

    public void setVersion_code(String version_code) {
        this.version_code = version_code;
    }

    public String getResources_cdn() {
        // Appends a trailing slash once and stores the result, so later calls return the same
        // value: "res" becomes "res/", and "res/" stays unchanged.
        if (!resources_cdn.endsWith("/")) {
            resources_cdn = resources_cdn + "/";
        }
        return resources_cdn;
    }

    public void setResources_cdn(String resources_cdn) {
        this.resources_cdn = resources_cdn;
    }

    public String getResources_apk() {
        return resources_apk;
    }

    public void setResources_apk(String resources_apk) {
        this.resources_apk = resources_apk;
    }

    public long getApk_size() {
        return apk_size;
    }

    public void setApk_size(long apk_size) {
        this.apk_size = apk_size;
    }

    public File getApkFile(Context context) {
        // The file sits in the app's external cache directory and is named after the parsed
        // version, e.g. 12_update.apk; every unparsable version maps to 1_update.apk.
        return new File(context.getExternalCacheDir(), getResources_apk_version() + "_update.apk");
    }
}
