/*
 * Runs the launch screen for a native game. Unless the stored agreement flag is already set, a
 * consent dialog comes first. After that the screen requests storage and phone-state permissions,
 * posts a signed request for ad configuration, and shows a splash ad from whichever of two ad
 * networks the server reply names. Every way out of that flow ends in goToMainActivity, which
 * swaps in the game layout and hands the views to GameHelper: a request error, an unparsable
 * reply, no type-5 entry, an unknown network name, or an ad that is skipped, times out, fails or
 * is dismissed. mDeniedPermissions carries a denied permission list from loadAd to onResume, so
 * the flow picks up again after the user returns from system settings. The other lifecycle, key,
 * intent and result callbacks forward to SDKHelper, and pause and resume also drive the engine
 * object.
 */
package com;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garvefen.sdk.ApiServer;
import com.garvefen.sdk.Constants;
import com.garvefen.sdk.GameHelper;
import com.garvefen.sdk.ad.QQADListener;
import com.garvefen.sdk.ad.TTADDownloadListener;
import com.garvefen.sdk.ad.TTADListener;
import com.garvefen.sdk.bean.AdInfo;
import com.garvefen.sdk.dialog.AlertDialog;
import com.garvefen.sdk.dialog.FirstDialog;
import com.garvefen.sdk.dialog.LoadingDialog;
import com.garvefen.sdk.manager.AdManager;
import com.garvefen.sdk.manager.MD5Manager;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.companyname.R;
import com.ltyouxisdk.permission.Action;
import com.ltyouxisdk.permission.AndPermission;
import com.ltyouxisdk.sdk.SDKHelper;
import com.ltyouxisdk.sdk.framework.okhttp.OkHttpUtils;
import com.ltyouxisdk.sdk.framework.okhttp.callback.StringCallback;
import com.ltyouxisdk.sdk.util.GsonUtil;
import com.ltyouxisdk.sdk.util.LOG;
import com.ltyouxisdk.sdk.util.PreferenceUtil;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends Activity {
    private static final String TAG = "MainActivity";
    /**
     * Created as the first step of onCreate, before the OpenGL check, so it exists even when
     * onCreate returns early.
     */
    private EgretNativeAndroid nativeAndroid;
    /**
     * Created only when the server names the first network in initAd's switch, and used only by
     * loadSplashAd.
     */
    private TTAdNative mTTAdNative;
    /**
     * Set in initQQAd and read again only by that network's click callback, to log the ad's extra
     * data.
     */
    private SplashAD mSplashAD;
    /**
     * Looked up once in onCreate from the splash layout. After goToMainActivity replaces the
     * layout, this field still points to the old view.
     */
    private FrameLayout mSplashContainer;
    /**
     * Non-null only between a denial that leaves permissions missing and the onResume that finds
     * them all granted.
     */
    private List<String> mDeniedPermissions;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        nativeAndroid = new EgretNativeAndroid(this);
        // Without OpenGL ES 2.0 the activity shows a toast and stops here with no layout set, so
        // neither the ads nor the game are loaded.
        if (!nativeAndroid.checkGlEsVersion()) {
            Toast.makeText(this, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
            return;
        } else {
            setContentView(R.layout.activity_splash);
        }

        Uri uri = getIntent().getData();
        // Only intent data with a non-empty scheme is reported to GameHelper as a wake-up; a plain
        // launcher start carries no data and skips this.
        if (uri != null) {
            String scheme = uri.getScheme();
            if (!TextUtils.isEmpty(scheme)) {
                LOG.d(TAG, "Scheme=" + scheme);
                // 应用唤醒
                GameHelper.getInstance().onBrowserScheme();
            }
        }

        mSplashContainer = findViewById(R.id.splash_container);

        // The LTSDK_DEBUG manifest metadata is passed as the default value, so it decides whether
        // the consent dialog appears when no agreement has been stored yet.
        boolean firstOpenApp = PreferenceUtil.getInstance().getBoolean("first_open_agree", Constants.getMetaBooleanValue(this, "LTSDK_DEBUG"));
        if (firstOpenApp) {
            loadAd();
        } else {
            // On this path loadAd is reached only through onAgree, so the splash layout stays
            // until the user agrees.
            FirstDialog mFirstDialog = new FirstDialog(this);
            mFirstDialog.onShow(new FirstDialog.Listener() {
                @Override
                public void onAgree() {
                    loadAd();
                }
            });
        }
    }


    private void loadAd() {
        // 申请存储和手机信息权限
        String[] permissions = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE
        };

        // Asks for the three permissions at runtime; when all are granted, onGranted goes straight
        // to getAdConfig.
        AndPermission.with(this)
                .runtime()
                .permission(permissions)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        getAdConfig();
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        // The denied list is checked again here, and below API 23 every entry
                        // counts as granted. If any permission is still missing, the settings
                        // prompt is shown, and onResume goes on once the list is granted.
                        if (allPermissionsGranted(data)) {
                            getAdConfig();
                        } else {
                            // Keeps the exact denied list so that onResume can check the same
                            // permissions again after the user visits settings.
                            mDeniedPermissions = data;
                            new AlertDialog(MainActivity.this).setPermissionView("我们需要手机信息和手机存储权限，来实现更好的体验，是否去设置？").show();
                        }
                    }
                })
                .start();
    }


    // 获取广告配置
    private void getAdConfig() {
        Map<String, Object> params = new HashMap<>();
        params.put("package_code", getPackageName());
        params.put("platform_code", "bc");
        params.put("os", "1");

        // The sign is computed over package_code, platform_code and os only, and then added to the
        // map, so it is not part of its own input.
        String sign = MD5Manager.getInstance().getSign(params);
        LOG.d(TAG, "getAdConfig sign=" + sign);

        params.put("sign", sign);
        // Posts to the config URL from ApiServer with needShowLoading returning false, so no
        // loading indicator covers the splash layout.
        OkHttpUtils.post().url(ApiServer.getConfig())
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    protected boolean needShowLoading() {
                        return false;
                    }

                    // Also called with code 1 from onResponse's catch block, so request failures
                    // and parse failures both open the game without an ad.
                    @Override
                    public void onError(int code, String msg) {
                        LOG.e(TAG, "getAdConfig onError:" + msg);
                        // 获取失败，直接跳转到游戏
                        goToMainActivity();
                    }

                    @Override
                    public void onResponse(String response) {
                        LOG.d(TAG, "getAdConfig response:" + response);

                        try {
                            boolean findSplashAd = false;
                            AdInfo mAdInfo = new AdInfo();

                            // The reply must be a JSON array; anything else throws and goes to
                            // onError. Example:
                            // [{"type":3},{"type":5,"isp_name":"A","ad_code_id":"123"}] fills
                            // AdInfo with name A and code 123, and then initAd runs.
                            JSONArray jsonArray = new JSONArray(response);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                // type 5 为闪屏广告
                                if (jsonObject.optInt("type") == 5) {
                                    // If several entries have type 5, each one overwrites the same
                                    // AdInfo, so the last of them wins.
                                    findSplashAd = true;
                                    String name = jsonObject.optString("isp_name");
                                    mAdInfo.setName(name);

                                    String codeId = jsonObject.optString("ad_code_id");
                                    mAdInfo.setCodeId(codeId);
                                }
                            }

                            if (findSplashAd) {
                                initAd(mAdInfo);
                            } else {
                                LOG.e(TAG, "没有闪屏广告参数");
                                // 没有闪屏广告，直接跳转到游戏
                                goToMainActivity();
                            }
                        } catch (Exception e) {
                            // 解析失败，直接跳转到游戏
                            onError(1, "Exception:" + e.getMessage());
                        }

                    }
                });
    }

    /**
     * 初始化广告SDK
     */
    private void initAd(AdInfo mAdInfo) {
        // A name matching neither case falls to default, which shows no ad and goes straight to
        // the game.
        switch (mAdInfo.getName()) {
            // This network needs an ad-native instance from the SDK's ad manager before
            // loadSplashAd can call mTTAdNative.
            case "穿山甲":
                mTTAdNative = TTAdSdk.getAdManager().createAdNative(this);
                loadSplashAd(mAdInfo);
                break;
            // The other network builds its own SplashAD inside initQQAd, so no native instance is
            // created here.
            case "优量汇":
                initQQAd(mAdInfo);
                break;
            default:
                goToMainActivity();
                break;
        }
    }


    /**
     * 检查是否已获得所有动态权限
     */
    private boolean allPermissionsGranted(List<String> permissions) {
        // Below API 23 the loop is skipped and the method returns true. An empty list also returns
        // true, and the first missing permission returns false at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    private void initQQAd(AdInfo mAdInfo) {
        LOG.d(TAG, "优量汇:");
        LOG.d(TAG, "mTTAdInfo:" + mAdInfo.toString());

        // The skip view is passed to SplashAD. It becomes visible only in onADLoaded, and onADTick
        // keeps its label updated with the seconds left.
        View skipView = findViewById(R.id.skip_view);
        TextView skipTextView = findViewById(R.id.skip_view_text);

        QQADListener mQQADListener = new QQADListener(this, null, mAdInfo) {

            @Override
            public void onADDismissed() {
                LOG.d(TAG, "onADDismissed()");
                // A dismissed ad and a missing ad both lead to the game; a click only reports to
                // GameHelper and stays on the ad.
                goToMainActivity();
            }

            @Override
            public void onADClicked() {
                LOG.d(TAG, "onADClicked()");
                if (mSplashAD != null && mSplashAD.getExt() != null) {
                    LOG.d(TAG, "mSplashAD.getExt():" + mSplashAD.getExt().toString());
                }
                GameHelper.getInstance().onSplashAdClicked();
            }


            @Override
            public void onNoAD(AdError adError) {
                LOG.d(TAG, "onNoAD():" + adError.getErrorMsg());
                goToMainActivity();
            }

            @Override
            public void onADTick(long millisUntilFinished) {
                super.onADTick(millisUntilFinished);
                // Uses integer division. Example: 2400 ms left gives 2400 / 1000 = 2, so the label
                // reads the click_to_skip text followed by " 2S".
                String text = getString(R.string.click_to_skip) + " " + millisUntilFinished / 1000 + "S";
                skipTextView.setText(text);
            }

            @Override
            public void onADLoaded(long expireTimestamp) {
                super.onADLoaded(expireTimestamp);
                skipView.setVisibility(View.VISIBLE);
                // Closes any loading dialog on this activity once the ad has loaded.
                LoadingDialog.onDismissDialog(MainActivity.this);
            }
        };
        mSplashAD = new SplashAD(this, skipView, mAdInfo.getCodeId(), mQQADListener, 3000);
        // Fetches and shows in one call. From here on, the listener callbacks alone decide when
        // the game opens.
        mSplashAD.fetchAndShowIn(mSplashContainer);
    }

    private void loadSplashAd(AdInfo mAdInfo) {
        LOG.d(TAG, "穿山甲:");
        LOG.d(TAG, "mTTAdInfo:" + mAdInfo.toString());
        // 创建广告位
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(mAdInfo.getCodeId())
                .setImageAcceptedSize(1080, 1920)
                .build();

        // The load ends in one of three callbacks. onTimeout and onError go straight to the game,
        // and onSplashAdLoad attaches the ad view.
        mTTAdNative.loadSplashAd(adSlot, new TTADListener(this, null, mAdInfo) {

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                // The interaction listener reports clicks to GameHelper and stays on the ad; a
                // skip or the end of the countdown opens the game.
                super.onSplashAdLoad(ad);

                //设置SplashView的交互监听器
                ad.setSplashInteractionListener(new TTADListener(MainActivity.this, null, mAdInfo) {
                    @Override
                    public void onAdClicked(View view, int type) {
                        super.onAdClicked(view, type);
                        GameHelper.getInstance().onSplashAdClicked();
                    }

                    @Override
                    public void onAdSkip() {
                        goToMainActivity();
                    }

                    @Override
                    public void onAdTimeOver() {
                        goToMainActivity();
                    }
                });

                // 下载类广告设置下载监听
                if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    // Only download-type ads get a download listener; other interaction types skip
                    // this step.
                    ad.setDownloadListener(new TTADDownloadListener(mAdInfo, null));
                }

                View view = ad.getSplashView();
                // The view is attached only while the container exists and the activity is not
                // finishing; otherwise the game opens instead. removeAllViews keeps at most one
                // splash view in the container.
                if (mSplashContainer != null && !MainActivity.this.isFinishing()) {
                    mSplashContainer.setVisibility(View.VISIBLE);

                    //把SplashView 添加到ViewGroup中
                    mSplashContainer.removeAllViews();
                    mSplashContainer.addView(view);
                } else {
                    goToMainActivity();
                }
            }

            @Override
            public void onTimeout() {
                super.onTimeout();
                LOG.d(TAG, "onSplashAdLoad: onTimeout()");
                goToMainActivity();
            }

            @Override
            public void onError(int code, String message) {
                super.onError(code, message);
                LOG.d(TAG, "onError()");
                goToMainActivity();
            }
        }, 3000);

    }

    /**
     * Replaces the splash layout with the game layout, so the splash container and skip views are
     * no longer on screen. GameHelper is then given the engine, the loading tip and the progress
     * bar. The buttons set up below take user input or send JSON commands through
     * GameHelper.callNative.
     */
    private void goToMainActivity() {
        setContentView(R.layout.activity_main);

        TextView loadTips = findViewById(R.id.loadTips);
        ProgressBar progressBar = findViewById(R.id.barprogress);

        GameHelper.getInstance().init(this, nativeAndroid);
        GameHelper.getInstance().setView(loadTips, progressBar);

        EditText userId = findViewById(R.id.userId);
        EditText mediaExtra = findViewById(R.id.mediaExtra);

        findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a new AdManager on each click and passes it the user id and media extra
                // text typed at that moment.
                AdManager mAdManager = new AdManager(MainActivity.this, nativeAndroid);
                mAdManager.adTest(MainActivity.this, userId.getText().toString(), mediaExtra.getText().toString());
            }

        });

        findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> params = new HashMap<>();
                // 微信绑定
                params.put("state", "wechat_bind");
                // Sends a JSON object whose only key is state, here wechat_bind; buttons 4 and 5
                // follow the same form.
                GameHelper.getInstance().callNative(GsonUtil.bean2Json(params));
            }

        });

        findViewById(R.id.button3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> params = new HashMap<>();
                // 复制文本
                params.put("state", "copy_text");
                params.put("data", "copy_text");
                // The only command here that has a data field; both state and data are copy_text.
                GameHelper.getInstance().callNative(GsonUtil.bean2Json(params));
            }

        });


        findViewById(R.id.button4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> params = new HashMap<>();
                // 震动
                params.put("state", "vibrator");
                GameHelper.getInstance().callNative(GsonUtil.bean2Json(params));
            }

        });


        findViewById(R.id.button5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> params = new HashMap<>();
                // 停止震动
                params.put("state", "vibrator_end");
                GameHelper.getInstance().callNative(GsonUtil.bean2Json(params));
            }

        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Engine pause and resume are guarded by a null check, while SDKHelper is told in every
        // case.
        if (nativeAndroid != null) {
            nativeAndroid.pause();
        }
        SDKHelper.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (nativeAndroid != null) {
            nativeAndroid.resume();
        }
        SDKHelper.onResume();
        GameHelper.getInstance().onResume();
        // After a denial, if the user comes back with every saved permission granted, the list is
        // cleared before getAdConfig runs, so a later resume does not fetch the config again.
        if (mDeniedPermissions != null && allPermissionsGranted(mDeniedPermissions)) {
            mDeniedPermissions = null;
            getAdConfig();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        SDKHelper.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDKHelper.onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKHelper.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SDKHelper.onDestroy();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is consumed on both press and release, since the method returns true, and
        // SDKHelper.exit runs only on release. All other keys use the default dispatch.
        boolean result = true;
        int keyCode = event.getKeyCode();
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                int action = event.getAction();
                if (action == KeyEvent.ACTION_UP) {
                    SDKHelper.exit();
                }
                break;
            default:
                result = super.dispatchKeyEvent(event);
                break;
        }
        return result;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent goes only to SDKHelper; the URI check in onCreate does not run again for
        // it.
        SDKHelper.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each result is forwarded to SDKHelper after the framework has handled it.
        SDKHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SDKHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SDKHelper.onConfigurationChanged(newConfig);
    }

}
