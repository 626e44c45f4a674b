/*
 * Runs the startup update flow of an Android game shell. requestPhp asks a signed update API for
 * hosts and APK data, and either downloads a newer APK or moves on to the resource check. The
 * resource check fetches package.json from the CDN, a map of relative file paths to MD5 hashes,
 * and compares each entry with the cached file or the bundled asset. Files that differ are
 * downloaded one at a time, and GameHelper's login runs when the queue is empty. enterGame then
 * starts the Egret runtime on the local game URL, passing the hosts and the timing log as query
 * parameters. sourceUrl, loadList, the counters and logStr are shared across async callbacks, so
 * requestPhp or test must run before enterGame, and setView must run before any progress update.
 */
package com.garvefen.sdk.manager;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garvefen.sdk.ApiServer;
import com.garvefen.sdk.Constants;
import com.garvefen.sdk.GameHelper;
import com.garvefen.sdk.bean.UpdateInfo;
import com.garvefen.sdk.dialog.AlertDialog;
import com.companyname.R;
import com.ltyouxisdk.okhttp3.Call;
import com.ltyouxisdk.sdk.framework.okhttp.OkHttpUtils;
import com.ltyouxisdk.sdk.framework.okhttp.callback.FileCallBack;
import com.ltyouxisdk.sdk.framework.okhttp.callback.JsonCallback;
import com.ltyouxisdk.sdk.framework.okhttp.callback.StringCallback;
import com.ltyouxisdk.sdk.util.GsonUtil;
import com.ltyouxisdk.sdk.util.LOG;
import com.ltyouxisdk.sdk.util.PreferenceUtil;
import com.ltyouxisdk.sdk.util.ToastUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.egret.egretnativeandroid.EgretNativeAndroid;

public class UpdateManager {

    private static final String TAG = "UpdateManager";

    /**
     * Progress values are percentages on a 0–100 scale, matching the bar maximum set in setView.
     */
    private static final int MAX = 100;

    private final Activity mActivity;
    private final String preloadPath;
    /**
     * Never requested over the network here: it is the URL given to the Egret runtime, and its
     * directory part names the cache subfolder built by getFileDirByUrl.
     */
    private static final String gameUrl = "http://localhost/game/index.html";
    private static final String verFile = "package.json";

    private String sourceUrl;
    private String serverUrl;
    private String webSocket;
    private ImageView loadImageView;
    private TextView loadTips;
    private ProgressBar progressBar;
    /**
     * loadTotal is the number of files queued by checkUpdate; loadFinish counts completed
     * downloads; both feed the fraction shown by showProgress().
     */
    private int loadTotal;
    private int loadFinish;
    /**
     * Queue of manifest paths still to download, consumed from the front by updateNext.
     */
    private ArrayList<String> loadList;
    private File apkFile;
    /**
     * Accumulates "$" + message + elapsed milliseconds entries from pushLog and is sent to the
     * game in the launch URL.
     */
    private String logStr = "";
    public String gameName;

    private final Long startTime;

    public UpdateManager(Activity activity) {
        this.mActivity = activity;
        // Root of the downloaded resource cache; enterGame also hands it to the Egret config so
        // the runtime reads the same files.
        preloadPath = activity.getExternalFilesDir("bc_game") + "/";
        this.startTime = System.currentTimeMillis();
    }

    //测试 使用
    public void test() {
        // Skips the update API and uses a fixed CDN, so serverUrl and webSocket stay unset.
        sourceUrl = "http://test.resources.example/vt2-1/";
        startUpdate();
    }

    public void requestPhp() {
        pushLog("sdk初始化成功");
        loadTips("正在请求数据...");
        pushLog("请求php：");
        LOG.d(TAG, "requestPhp ");
        Map<String, Object> params = new HashMap<>();
        params.put("resources_version", 1524565);
        params.put("game_type", 2);
        params.put("platform_code", "lt");
        // 1 为 android
        params.put("os", "1");
        params.put("version", Constants.getAppVersionCode(mActivity));
        params.put("package_code", mActivity.getPackageName());
        params.put("time", System.currentTimeMillis() / 1000);   //当前时间 秒级

        // The signature is computed before "sign" is added, so it covers every other parameter but
        // not itself.
        String sign = MD5Manager.getInstance().getSign(params);
        LOG.d(TAG, "requestPhp sign=" + sign);
        params.put("sign", sign);
        OkHttpUtils.get().url(ApiServer.update()).params(params).build().execute(new JsonCallback<UpdateInfo>() {

            @Override
            protected boolean needShowLoading() {
                return false;
            }

            @Override
            public void onError(int code, String message) {
                LOG.e(TAG, "requestPhp onError:" + message);
                onUpdateError("请求更新接口失败" + getErrorMessage(code, message));
            }

            @Override
            public void onResponse(UpdateInfo response) {
                // The whole response is also cached as JSON under "update_info".
                PreferenceUtil.getInstance().saveString("update_info", GsonUtil.bean2Json(response));

                sourceUrl = response.getResources_cdn();
                serverUrl = response.getApi_host();
                webSocket = response.getWss_host();
                // An APK update needs both the server flag and a strictly higher version code,
                // e.g. server 12 against installed 11 downloads, while 11 against 11 goes on to
                // the resource check.
                if (response.isIs_update() && response.getResources_apk_version() > Constants.getAppVersionCode(mActivity)) {
                    //需要更新
                    downAPK(response);
                } else {
                    startUpdate();
                }
            }
        });
    }

    /**
     * 下载安装包
     */
    private void downAPK(final UpdateInfo response) {
        // With no APK URL, the flow falls back to the resource update instead of stopping.
        if (TextUtils.isEmpty(response.getResources_apk())) {
            startUpdate();
            return;
        }
        LOG.d(TAG, GsonUtil.bean2Json(response));

        // Any earlier download is deleted and parent folders are created so FileCallBack can write
        // a fresh file at that path.
        File file = response.getApkFile(mActivity);
        if (file.exists()) {
            if (file.delete()) {
                LOG.d(TAG, "更新文件已存在，并删除成功");
            }
        }
        File fileDir = file.getParentFile();
        if (fileDir != null && !fileDir.exists()) {
            if (fileDir.mkdirs()) {
                LOG.d(TAG, "更新文件夹创建");
            }
        }
        OkHttpUtils.get().url(response.getResources_apk())
                .build()
                .execute(new FileCallBack(file.getParentFile().getPath(), file.getName()) {
                    @Override
                    public void inProgress(float progress, long total, int id) {
                        // When the total length is unknown (-1), the negated progress value is
                        // treated as a byte count and divided by the server's apk size, e.g.
                        // -2,500,000 over 10,000,000 gives 0.25, shown as 25.
                        if (total == -1) {
                            progress = progress * -1;
                            progress = progress / response.getApk_size();
                        }
                        showProgress((int) (progress * 100));
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LOG.d(TAG, "loadFile onError:" + e.getMessage());
                        onUpdateError("下载更新包失败" + getErrorMessage(id, e.getMessage()));

                    }

                    @Override
                    public void onResponse(File file, int id) {
                        // Kept so onResume can retry installation after the user comes back, for
                        // example from the install-permission screen.
                        apkFile = file;
                        LOG.d(TAG, "file:" + file);
                        Constants.installApk(mActivity, file);
                    }
                });
    }

    public void startUpdate() {
        loadTips("正在检查更新...");
        loadVersion();
    }

    private void loadVersion() {
        // The random query value makes each manifest URL unique, so no cached copy is served.
        String url = sourceUrl + verFile + "?v=" + Math.random();
        LOG.d(TAG, url);
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            protected boolean needShowLoading() {
                return false;
            }

            @Override
            public void onResponse(String response, int id) {
                onResponse(response);
            }

            @Override
            public void onResponse(String response) {
                pushLog("加载版本号完毕：");
                try {
                    Map<String, String> versionMap = GsonUtil.json2Map(response, String.class, String.class);
                    checkUpdate(versionMap);
                } catch (Exception e) {
                    // Parse failures are reported as code 1, which getErrorMessage renders as a
                    // JSON format error.
                    onError(1, e.getMessage());
                }
            }

            @Override
            public void onError(int code, String message) {
                LOG.e(TAG, "loadVersion onError: code=" + code + " msg=" + message);
                onUpdateError("CDN获取package.json失败" + getErrorMessage(code, message));
            }
        });
    }

    /**
     * Counters and queue are rebuilt on each run. A local file missing from both cache and assets
     * hashes to an empty string, never matches, and is queued. The comparison is case-sensitive
     * against the lowercase hex from getFileMD5.
     */
    private void checkUpdate(Map<String, String> map) {
        LOG.d(TAG, "checkUpdate");
        loadTips("正在更新中");
        showProgress();
        loadList = new ArrayList<>();
        loadTotal = 0;
        loadFinish = 0;
        for (Map.Entry<String, String> mapEntry : map.entrySet()) {
            String key = mapEntry.getKey();
            String md5 = mapEntry.getValue();
            // Entries whose path would resolve outside the cache folder are skipped and never
            // downloaded.
            if (!isInsideGameDir(key)) {
                LOG.e(TAG, "文件路径无效: " + key);
                continue;
            }
            // 获取文件MD5值
            String fileMd5 = getFileMD5(key);
            if (!md5.equals(fileMd5)) {
                loadList.add(key);
                loadTotal++;
                LOG.d(TAG, "key: " + key);
                LOG.d(TAG, "md5: " + md5);
                LOG.d(TAG, "fileMd5: " + fileMd5);
            }
        }
        LOG.d(TAG, "需要更新的文件:" + loadList.toString());
        pushLog("搜索更新资源完毕：");
        // Starts the serial download chain; with nothing queued this goes straight to login.
        updateNext(map);
    }


    private void showProgress() {
        // Guards the division below when no files are queued.
        if (loadTotal == 0) return;
        // Multiplying before dividing keeps integer precision, e.g. 3 of 8 gives 300 / 8 = 37.
        final int progress = loadFinish * MAX / loadTotal;
        loadTips("正在更新中(" + loadFinish + "/" + loadTotal + ")");
        LOG.d(TAG, progress + " " + loadFinish + " " + loadTotal);
        // 进度条
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setProgress(progress);
            }
        });
    }

    /**
     * Overload for the APK download, which already supplies a percentage.
     */
    private void showProgress(final int progress) {
        // 进度条
        loadTips("正在下载资源包");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setProgress(progress);
            }
        });
    }

    /**
     * 获取文件MD5值
     *
     * @param url 文件路径
     * @return MD5串
     */
    private String getFileMD5(String url) {
        InputStream ins = null;
        StringBuilder sb = new StringBuilder();
        try {
            byte[] buffer = new byte[8192];
            int len;
            // 创建具有指定算法名称的信息摘要
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // A downloaded copy in the cache takes precedence over the asset bundled under
            // "game/", so the hash reflects what the runtime will load.
            String path = preloadPath + getFileDirByUrl() + url;
            File file = new File(path);
            if (file.exists()) {
                ins = new FileInputStream(file);
            } else {
                ins = mActivity.getResources().getAssets().open("game/" + url);
            }
            while ((len = ins.read(buffer)) != -1) {
                // 将指定的字节信息更新到摘要
                digest.update(buffer, 0, len);
            }
            ins.close();
            // 获得摘要
            byte[] fileArray = digest.digest();
            for (byte b : fileArray) {
                // 摘要转为16进制字符串
                String temp = Integer.toHexString(b & 0xff);
                if (temp.length() == 1) {
                    temp = "0" + temp;
                }
                sb.append(temp);
            }
        } catch (Exception e) {
            LOG.e(TAG, "Assets不存在文件: " + e.getMessage());
        } finally {
            if (ins != null) {
                try {
                    ins.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }

    private String getFileDirByUrl() {
        String baseUrl = gameUrl.substring(0, gameUrl.lastIndexOf('/') + 1);
        return baseUrl.replaceFirst("://", "/").replace(":", "#0A");
    }

    /**
     * Canonical paths resolve ".." and symlinks, so "../x.js" lands outside and is rejected. The
     * trailing separator stops a sibling such as "gameX" from passing the prefix test, and any
     * IOException counts as outside.
     */
    private boolean isInsideGameDir(String url) {
        if (url == null) return false;
        try {
            File baseDir = new File(preloadPath + getFileDirByUrl());
            String basePath = baseDir.getCanonicalPath() + File.separator;
            String filePath = new File(preloadPath + getFileDirByUrl() + url).getCanonicalPath();
            return filePath.startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    public void enterGame(EgretNativeAndroid nativeAndroid) {
        if (nativeAndroid != null) {
            nativeAndroid.config.showFPS = false;
            nativeAndroid.config.fpsLogTime = 30;
            nativeAndroid.config.disableNativeRender = true;
            nativeAndroid.config.clearCache = false;
            nativeAndroid.config.loadingTimeout = 0;
            nativeAndroid.config.preloadPath = preloadPath;
            // tab is fixed at 0, so the immersive branch always runs, and the notch result is only
            // logged.
            int tab = 0;
            boolean hasNotchInScreen = ScreenManager.hasNotchInScreen(mActivity);
            LOG.d(TAG, "hasNotchInScreen==" + hasNotchInScreen);

            // 刘海屏 可以设置参数
            if (tab == 0) {
                nativeAndroid.config.immersiveMode = true;
                nativeAndroid.config.useCutout = false;
            }
            String url = gameUrl + "?native=1"
                    + "&hosts=" + sourceUrl
                    + "&serverUrl=" + serverUrl
                    + "&webSocket=" + webSocket
                    + "&gameName=" + gameName
                    + "&log=" + logStr
                    + "&tab=" + tab
                    + "&splashAdClicked=" + GameHelper.getInstance().isSplashAdClicked()
                    + "&browserScheme=" + GameHelper.getInstance().isBrowserScheme()
                    + "&packageName=" + mActivity.getPackageName();
            LOG.d(TAG, "url==" + url);
            // On failure the activity's content is left unchanged and only a toast is shown.
            if (!nativeAndroid.initialize(url)) {
                onToast("Initialize native failed.");
                return;
            }
            // The runtime view replaces the content, then the tips image is laid over it
            // full-screen until hideLogo hides it.
            mActivity.setContentView(nativeAndroid.getRootFrameLayout());
            mActivity.addContentView(getLoadImageView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Posts to the UI thread so it can be called from network callbacks; it does nothing while the
     * activity is finishing or before setView supplies the TextView.
     */
    private void loadTips(final String text) {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadTips != null) {
                    loadTips.setText(text);
                }
            }
        });
    }

    /**
     * Each successful download calls back into this method, so only one file downloads at a time;
     * an error stops the chain at the failed file and only shows a dialog.
     */
    private void updateNext(final Map<String, String> map) {
        if (loadList.isEmpty()) {
            pushLog("更新资源完毕：");
            loadTips("正在登录账号...");
            GameHelper.getInstance().onLogin();
        } else {
            String url = loadList.remove(0);
            loadFile(url, map);
        }
    }

    private void loadFile(final String url, final Map<String, String> map) {
        try {
            String v = map.get(url);
            // The manifest hash doubles as the version query, so changed content gets a new URL.
            String path = sourceUrl + url + "?v=" + v;
            // Written inside the cache folder, where getFileMD5 looks first, so the next run sees
            // the file as current.
            final File file = new File(preloadPath + getFileDirByUrl() + url);
            if (file.exists()) {
                if (file.delete()) {
                    LOG.d(TAG, "更新文件已存在，并删除成功");
                }
            }
            File fileDir = file.getParentFile();
            if (fileDir != null && !fileDir.exists()) {
                if (fileDir.mkdirs()) {
                    LOG.d(TAG, "更新文件夹创建");
                }
            }
            LOG.d(TAG, path);
            OkHttpUtils.get().url(path)
                    .build()
                    .execute(new FileCallBack(file.getParentFile().getPath(), file.getName()) {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            LOG.d(TAG, "loadFile onError:" + e.getMessage());
                            onUpdateError("下载资源失败" + getErrorMessage(id, e.getMessage()));
                        }

                        @Override
                        public void onResponse(File file, int id) {
                            LOG.d(TAG, "下载成功:" + file.getPath());
                            loadFinish++;
                            showProgress();
                            updateNext(map);
                        }

                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setView(TextView loadTips, ProgressBar progressBar) {
        this.loadTips = loadTips;
        this.progressBar = progressBar;
        // The maximum must match the 0–100 values that both showProgress overloads compute.
        this.progressBar.setMax(MAX);
    }

    /**
     * Hides the full-screen overlay that enterGame adds over the game view.
     */
    public void hideLogo() {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadImageView != null) {
                    loadImageView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Created lazily once; later calls return the same view.
     */
    public ImageView getLoadImageView() {
        if (loadImageView == null) {
            loadImageView = new ImageView(mActivity);
            loadImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            loadImageView.setImageResource(R.drawable.tips);
        }
        return loadImageView;
    }

    public void onToast(final String text) {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(mActivity, text);
            }
        });
    }

    // 复制功能
    public void copy(final String text) {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        // Puts the text on the clipboard as a plain-text clip with an empty label, then confirms
        // with a toast.
        ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData mClip = ClipData.newPlainText("", text);
        cm.setPrimaryClip(mClip);
        onToast("复制成功");
    }

    /**
     * Synchronized because several callbacks append to the shared string, e.g. message "X" at 250
     * ms adds "$X250".
     */
    private synchronized void pushLog(String logStr) {
        LOG.d(TAG, "UpdateLog:" + logStr);
        this.logStr += "$" + logStr + (System.currentTimeMillis() - startTime);
    }

    /**
     * 更新错误提示
     */
    private void onUpdateError(String msg) {
        // Every update failure ends here; the flow does not continue until the dialog's own
        // handling acts.
        AlertDialog alertDialog = new AlertDialog(mActivity);
        alertDialog.setUpdateErrorView(msg).show();
    }

    /**
     * With no connected network, only the network hint is returned. Otherwise code 0 adds nothing,
     * 1 adds the JSON error, and any other code is printed. A message containing "request failed"
     * shows its last three characters as the server status, e.g. a message ending in "404" shows
     * 404.
     */
    private String getErrorMessage(int code, String msg) {
        StringBuilder sb = new StringBuilder();
        if (!isNetworkAvailable()) {
            sb.append("\n请检查网络~");
            return sb.toString();
        } else {
            if (code == 0) {
                sb.append("");
            } else if (code == 1) {
                sb.append("\n").append("接口返回数据Json格式错误~");
            } else {
                sb.append("\n").append("错误码:").append(code);
            }
            sb.append("\n");
            if (msg != null && msg.contains("request failed")) {
                sb.append("服务器状态码:").append(msg.substring(msg.length() - 3));
            } else {
                sb.append("错误信息:").append(msg);
            }
        }
        return sb.toString();
    }

    /**
     * 再回到游戏后，安装包是否存在
     */
    public void onResume() {
        if (apkFile != null && apkFile.exists()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                //Android O之后需要权限
                if (mActivity.getPackageManager().canRequestPackageInstalls()) {
                    Constants.installApk(mActivity, apkFile);
                } else {
                    new AlertDialog(mActivity)
                            .setInstallErrorView("需要允许来自此来源的应用权限")
                            .show();
                }
            } else {
                Constants.installApk(mActivity, apkFile);
            }
        }
    }

    /**
     * Returns true as soon as any network reports CONNECTED; a null manager or an empty list
     * counts as offline.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        NetworkInfo[] info = cm.getAllNetworkInfo();
        if ((info == null) || (info.length <= 0))
            return false;
        else {
            for (NetworkInfo networkInfo : info) {
                if (networkInfo.getState() == NetworkInfo.State.CONNECTED)
                    return true;
            }
        }
        return false;
    }

}
