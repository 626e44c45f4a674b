/*
 * Requests a splash ad from the TT SDK as soon as the activity is created, with a loading dialog
 * on screen and a 3000 ms load limit. When the ad loads, its view is placed in the splash
 * container, and an interaction listener waits for a skip or the end of the display time.
 * mForceGoMain links the lifecycle callbacks: once the activity has been stopped, the next
 * onResume leaves for MainActivity instead of waiting on the ad.
 */
package com.garvefen.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.MainActivity;
import com.garvefen.sdk.ad.TTADDownloadListener;
import com.garvefen.sdk.ad.TTADListener;
import com.garvefen.sdk.bean.AdInfo;
import com.garvefen.sdk.dialog.LoadingDialog;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.companyname.R;

/**
 * 开屏广告
 */
public class SplashActivity extends Activity {
    /**
     * Shows a splash ad and then opens MainActivity. Every outcome (skip, time over, load timeout,
     * load error, no usable container, return after leaving) ends in goToMainActivity.
     */
    private static final String TAG = "AdSdk";

    //开屏广告加载超时时间(ms)
    private static final int AD_TIME_OUT = 3000;
    //展示广告的container
    private FrameLayout mSplashContainer;
    //是否强制跳转到主页面
    private boolean mForceGoMain;

    //穿山甲SDK
    private TTAdNative mTTAdNative;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mSplashContainer = findViewById(R.id.splash_container);

        //创建TTAdNative对象
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(this);

        //请求广告
        loadSplashAd();
    }

    @Override
    protected void onResume() {
        // The flag is false on the first resume after onCreate and becomes true only in onStop, so
        // this branch runs only when the user comes back to this screen.
        if (mForceGoMain) {
            goToMainActivity();
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mForceGoMain = true;
    }

    /**
     * 加载开屏广告
     */
    private void loadSplashAd() {
        //创建开屏广告请求参数AdSlot
        AdInfo mAdInfo = new AdInfo();
        mAdInfo.setCodeId("YOUR_SPLASH_CODE_ID");

        Log.d(TAG, "mAdInfo:" + mAdInfo.toString());

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(mAdInfo.getCodeId())
                .setImageAcceptedSize(1080, 1920)
                .build();
        //请求广告，对请求回调的广告作渲染处理
        LoadingDialog.onShowDialog(this);
        // AD_TIME_OUT is passed as the last argument, so a slow load ends in onTimeout after 3000
        // ms instead of leaving the dialog up.
        mTTAdNative.loadSplashAd(adSlot, new TTADListener(this, null, mAdInfo) {
            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                // Each override calls super first so that TTADListener's own handling runs before
                // this class navigates.
                super.onSplashAdLoad(ad);
                ad.setSplashInteractionListener(new TTADListener(SplashActivity.this, null, mAdInfo) {
                    @Override
                    public void onAdSkip() {
                        goToMainActivity();
                    }

                    @Override
                    public void onAdTimeOver() {
                        goToMainActivity();
                    }
                });

                // 下载类广告
                if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    ad.setDownloadListener(new TTADDownloadListener(mAdInfo, null)); // 注册下载监听器
                }
                View view = ad.getSplashView();
                // The ad view is shown only if the container exists and the activity is not
                // already finishing; otherwise the ad is dropped and the app moves on.
                if (mSplashContainer != null && !SplashActivity.this.isFinishing()) {
                    mSplashContainer.setVisibility(View.VISIBLE);
                    mSplashContainer.removeAllViews();
                    mSplashContainer.addView(view);
                } else {
                    goToMainActivity();
                }
            }

            @Override
            public void onTimeout() {
                super.onTimeout();
                Log.d(TAG, "onSplashAdLoad: onTimeout()");
                goToMainActivity();
            }

            @Override
            public void onError(int code, String message) {
                super.onError(code, message);
                goToMainActivity();
            }
        },AD_TIME_OUT);
    }

    /**
     * Shared exit path: it dismisses the dialog shown in loadSplashAd, starts MainActivity with no
     * transition animation, and calls finish to take the splash off the back stack.
     */
    private void goToMainActivity() {
        LoadingDialog.onDismissDialog(this);
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        this.overridePendingTransition(0, 0);
        mSplashContainer.removeAllViews();
        finish();
    }
}
