/*
 * Loads one of several com.qq.e ad kinds (full-screen, half-screen or reward video, native
 * template, banner) and serves as the single listener for all of them, turning SDK callbacks into
 * state messages for the JS side. A caller builds an instance with an AdInfo, which may show a
 * loading dialog, and then calls one load method. That method stores the ad object or container in
 * a field, and the shared callbacks test which fields are non-null to decide what to show or
 * attach. Every event goes through the private sendToJS, which dismisses the dialog and adds the
 * AdInfo fields.
 */
package com.garvefen.sdk.ad;

import android.app.Activity;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.garvefen.sdk.Constants;
import com.garvefen.sdk.bean.AdInfo;
import com.garvefen.sdk.dialog.LoadingDialog;
import com.garvefen.sdk.manager.SendJsManager;
import com.ltyouxisdk.sdk.util.GsonUtil;
import com.ltyouxisdk.sdk.util.LOG;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.ads.interstitial3.ExpressInterstitialAD;
import com.qq.e.ads.interstitial3.ExpressInterstitialAdListener;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.ads.nativ.express2.AdEventListener;
import com.qq.e.ads.nativ.express2.NativeExpressAD2;
import com.qq.e.ads.nativ.express2.NativeExpressADData2;
import com.qq.e.ads.nativ.express2.VideoOption2;
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.qq.e.ads.rewardvideo2.ExpressRewardVideoAD;
import com.qq.e.ads.rewardvideo2.ExpressRewardVideoAdListener;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.egret.egretnativeandroid.EgretNativeAndroid;

/**
 * One instance serves one ad request, so the fields for the other ad kinds stay null. Callbacks
 * shared by several listener interfaces, such as onADReceive and onAdLoaded, use this to tell the
 * ad kinds apart.
 */
public class QQADListener extends SendJsManager implements
        SplashADListener,
        UnifiedInterstitialADListener,
        UnifiedInterstitialMediaListener,
        ExpressRewardVideoAdListener,
        ExpressInterstitialAdListener,
        NativeExpressAD.NativeExpressADListener,
        NativeExpressMediaListener,
        NativeExpressAD2.AdLoadListener,
        AdEventListener,
        UnifiedBannerADListener

{
    private static final String TAG = "QQADListener";
    private final Activity mActivity;
    /**
     * Request settings for this instance: read for the code id, user data and size, and serialized
     * into every JS message.
     */
    private final AdInfo mAdInfo;
    //旧代码 半屏广告
    private UnifiedInterstitialAD mHalfScreenAD;
    //新代码全屏视频
    private ExpressInterstitialAD mFullScreenAD2;
    //新代码半屏视频
    private ExpressInterstitialAD mHalfScreenAD2;
    //新代码竖屏视频
    private ExpressRewardVideoAD mRewardVideoAD2;
    /**
     * Parent for native template ads. Only loadNativeAD sets it; otherwise it is null and the
     * NativeExpressADView list callback returns early.
     */
    private FrameLayout container;
    /**
     * First ad of the latest native template load, kept so onRenderSuccess can attach its view and
     * onAdClosed can destroy it.
     */
    private NativeExpressADData2 mNativeExpressADData2;
    //banner 广告
    private UnifiedBannerView mUnifiedBannerView;
    /**
     * Banner parent set by loadBannerExpressAd, filled in onADReceive and hidden and emptied by
     * removeAllViews.
     */
    private FrameLayout mBannerContainer;

    public QQADListener(Activity mActivity, EgretNativeAndroid nativeAndroid, AdInfo mAdInfo) {
        super(nativeAndroid);
        this.mActivity = mActivity;
        this.mAdInfo = mAdInfo;
        // The dialog is shown only when a JS bridge exists and AdInfo asks for it; the first event
        // sent through sendToJS closes it. mAdInfo is dereferenced here whenever nativeAndroid is
        // non-null.
        if (nativeAndroid != null && mAdInfo.isLoadingFlag()) {
            LoadingDialog.onShowDialog(mActivity);
        }
    }

    /*
     * 新代码 全屏广告
     * */
    public void loadFullScreenVideoAd() {
        Log.d(TAG, "loadFullScreenVideoAd()");
        // Uses the same listener callbacks as the half-screen express ad. onAdLoaded picks what to
        // show by which of mFullScreenAD2 and mHalfScreenAD2 is set, so with both set it would
        // show both.
        mFullScreenAD2 = new ExpressInterstitialAD(mActivity, mAdInfo.getCodeId(), this);
        mFullScreenAD2.setVideoOption(getVideoOption2()); // 设置广告播放期间和详情页的视频配置，如是否自动播放、是否静音等
        // This only requests the ad; onAdLoaded shows it.
        mFullScreenAD2.loadFullScreenAD();
    }

    /*
     * 新代码 竖版激励广告
     *  点击下载类广告的下载确认二次弹窗，如不设置将没有二次确认弹窗
     *  设置ServerSideVerificationOptions 可设置服务器验证参数
     * */
    public void loadExpressRewardVideoAd() {
        Log.d(TAG, "loadExpressRewardVideoAd()");
        mRewardVideoAD2 = new ExpressRewardVideoAD(mActivity, mAdInfo.getCodeId(), this);
        //点击下载类广告的下载确认二次弹窗，如不设置将没有二次确认弹窗
        mRewardVideoAD2.setDownloadConfirmListener(new QQADDownloadListener(nativeAndroid));
        // User id and media extra from AdInfo go into the server-side reward verification; the
        // reward itself reaches JS through onReward as ad_reward_verify.
        ServerSideVerificationOptions.Builder builder = new ServerSideVerificationOptions.Builder();
        builder.setUserId(mAdInfo.getUserId());
        builder.setCustomData(mAdInfo.getMediaExtra());
        mRewardVideoAD2.setServerSideVerificationOptions(builder.build());
        // Loading does not show the ad; onVideoCached shows it once the video is cached and not
        // about to expire.
        mRewardVideoAD2.loadAD();//加载广告
    }

    /*
     * 旧代码 半屏广告
     * */
    public void loadNativeExpressAd() {
        Log.d(TAG, "loadNativeExpressAd()");
        // Shown in onADReceive as a popup once valid, which is also where this object gets its
        // media listener.
        mHalfScreenAD = new UnifiedInterstitialAD(mActivity, mAdInfo.getCodeId(), this);
        mHalfScreenAD.setVideoOption(getVideoOption());
        mHalfScreenAD.loadAD();
    }
   /*
     * 新代码 半屏广告
     * */
    public void loadNativeExpressAd2() {
        Log.d(TAG, "loadNativeExpressAd2()");
        // onAdLoaded calls showHalfScreenAD on this object because this field is non-null.
        mHalfScreenAD2 = new ExpressInterstitialAD(mActivity, mAdInfo.getCodeId(), this);
        mHalfScreenAD2.setVideoOption(getVideoOption2());
        mHalfScreenAD2.loadHalfScreenAD();
    }


    /**
     * 新代码 原生模版自渲染
     *
     * @param mExpressContainer 广告展示的父容器
     */
    public void loadNativeAD(FrameLayout mExpressContainer) {
        Log.d(TAG, "loadNativeAD()");
        NativeExpressAD2 mNativeExpressAD2 = new NativeExpressAD2(mActivity, mAdInfo.getCodeId(), this);
        mNativeExpressAD2.setVideoOption2(getVideoOption2());
        /*
         * 单位是dp，传入的宽高为px，需要转换
         * */
        if (mAdInfo.getWidth() == null || mAdInfo.getHeight() == null) {
            LOG.d(TAG, "未传广告宽高 不使用setExpressViewAcceptedSize");
        } else {
            mNativeExpressAD2.setAdSize(Constants.pxToDp(mAdInfo.getWidth()), Constants.pxToDp(mAdInfo.getHeight()));
        }
        mNativeExpressAD2.loadAd(1);//拉取广告，参数为拉取数量
        // Stored after the load request. onRenderSuccess and the NativeExpressADView list callback
        // add the ad view to it, and removeAllViews hides it.
        container = mExpressContainer;

    }


    /**
     * 新代码 banner广告
     *
     * @param mExpressContainer 广告展示的父容器
     */
    public void loadBannerExpressAd(FrameLayout mExpressContainer) {
        Log.d(TAG, "loadBannerExpressAd()");
        // The container is recorded before the banner view exists because onADReceive puts the
        // view into it and sizes it there.
        mBannerContainer = mExpressContainer;
        mUnifiedBannerView = new UnifiedBannerView(mActivity, mAdInfo.getCodeId(), this);
        // Nothing is attached yet; the view is placed when onADReceive fires.
        mUnifiedBannerView.loadAD();
    }

    /**
     * Video settings for the unified interstitial: muted autoplay, with the autoplay policy value
     * 0 passed through unchanged.
     */
    private VideoOption getVideoOption() {
        VideoOption.Builder builder = new VideoOption.Builder();
        builder.setAutoPlayPolicy(0);
        builder.setAutoPlayMuted(true);
        return builder.build();
    }

    /**
     * Video settings shared by the full-screen, half-screen and native template ads: autoplay only
     * on Wi-Fi and muted, with sound left on in the detail page.
     */
    private VideoOption2 getVideoOption2() {
        VideoOption2.Builder builder = new VideoOption2.Builder();
        builder.setAutoPlayPolicy(VideoOption2.AutoPlayPolicy.WIFI)
                .setAutoPlayMuted(true)
                .setDetailPageMuted(false);
        return builder.build();
    }



    /**
     * Fired for both the unified interstitial and the banner, so each branch checks its own field.
     * With both fields null, nothing happens and no event is sent.
     */
    @Override
    public void onADReceive() {
        // 旧代码 半屏广告
        Log.d(TAG, "onADReceive");
        // The media listener is set before the popup is shown so that this ad's video callbacks
        // report to JS.
        if (mHalfScreenAD != null) {
            mHalfScreenAD.setMediaListener(this);
        }
        // An invalid ad is neither shown nor reported, so this callback sends JS no event for it.
        if (mHalfScreenAD != null && mHalfScreenAD.isValid()) {
            //显示方式：弹窗
            mHalfScreenAD.showAsPopupWindow(mActivity);
        }

        //banner  显示条幅广告，需要在父容器中放置UnifiedBannerView
        if (mUnifiedBannerView != null) {
            // Clears any earlier banner view before the new one is added.
            mBannerContainer.removeAllViews();
            // The banner always spans the full screen width; only its height depends on AdInfo.
            int mScreenWidth = Constants.getPhoneWidthPixels(mActivity);
            FrameLayout.LayoutParams params;
            if (mAdInfo.getWidth() == null || mAdInfo.getHeight() == null) {
                LOG.d(TAG, "未传广告宽高 使用屏幕宽度计算");
                Log.d(TAG, "width,=" + mScreenWidth);
                Log.d(TAG, "height=" + Math.round(mScreenWidth / 6.4f));
                // Without a size, the height keeps a 6.4:1 ratio. A 1080 px wide screen gives 1080
                // / 6.4 = 168.75, which rounds to 169 px.
                params = new FrameLayout.LayoutParams(mScreenWidth, Math.round(mScreenWidth / 6.4f));
            } else {
                Log.d(TAG, "width,=" + mAdInfo.getWidth());
                Log.d(TAG, "height=" + mAdInfo.getHeight());
                // Scales the requested aspect ratio to the screen width, multiplying before
                // dividing. For 640x100 on a 1080 px screen: 100 * 1080 / 640 = 168, since 168.75
                // is truncated. A width of 0 throws ArithmeticException.
                int height = mAdInfo.getHeight() * mScreenWidth / mAdInfo.getWidth();
                params = new FrameLayout.LayoutParams(mScreenWidth, height);
            }
            mBannerContainer.addView(mUnifiedBannerView, params);
            // The container becomes visible only after the view is in place; removeAllViews sets
            // it back to GONE.
            mBannerContainer.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Shared by the full-screen and half-screen express ads; it shows whichever of the two this
     * instance loaded.
     */
    @Override
    public void onAdLoaded() {
        //新代码半屏和全屏
        Log.d(TAG, "onAdLoaded");
        if (mHalfScreenAD2 != null) {
            mHalfScreenAD2.showHalfScreenAD(mActivity);
        }
        if (mFullScreenAD2 != null) {
            mFullScreenAD2.showFullScreenAD(mActivity);
        }
    }


    @Override
    public void onVideoCached() {
        //新代码竖屏视频
        Log.d(TAG, "onVideoCached");
        //广告未展示过 且 未过期时展示
        if (mRewardVideoAD2 != null && !mRewardVideoAD2.hasShown()) {
            // 给广告过期时间加个buffer，以防刚好过期ad就无法show的问题
            long delta = 1000L;
            // The SDK expiry is compared with elapsedRealtime minus a 1000 ms margin. With expiry
            // 50000 and now 49500, the test 49500 < 49000 fails, so the ad is not shown and no
            // event reaches JS.
            if (SystemClock.elapsedRealtime() < mRewardVideoAD2.getExpireTimestamp() - delta) {
                mRewardVideoAD2.showAD(mActivity);
            }
        }

    }

    /**
     * Reports the reward video's display. Several other callbacks also send ad_show, so JS may
     * receive it more than once for one ad.
     */
    @Override
    public void onShow() {
        //新代码 竖屏视频
        Log.d(TAG, "onShow");

        sendToJS("ad_show");
    }

    @Override
    public void onExpose() {
        Log.d(TAG, "onExpose");
    }

    @Override
    public void onReward(Map<String, Object> map) {
        /**
         * 功能描述：达到了某一行为后，给用户的奖励
         * */
        Log.d(TAG, "onReward");
        // Only transId is copied from the SDK's reward map. AdInfo fields merged later in sendToJS
        // would replace it if they carried the same key.
        HashMap<String, Object> data = new HashMap<>();
        if (map.containsKey("transId")) {
            //验证服务器回调数据
            data.put("transId", map.get("transId"));
        }
        // The reward event is sent even when transId is absent, carrying only the AdInfo fields.
        sendToJS("ad_reward_verify", data);
    }

    @Override
    public void onADDismissed() {
        // Splash dismissal reports ad_close but, unlike onADClosed, leaves the containers
        // untouched.
        Log.d(TAG, "onADDismissed");

        sendToJS("ad_close");
    }

    @Override
    public void onNoAD(AdError adError) {
        // Load failure for the ad kinds that use this callback. The SDK's code and message go to
        // JS as ad_error, which also closes the loading dialog.
        Log.d(TAG, "onNoAD");
        HashMap<String, Object> data = new HashMap<>();
        data.put("code", adError.getErrorCode());
        data.put("message", adError.getErrorMsg());
        sendToJS("ad_error", data);
    }

    @Override
    public void onADPresent() {
        Log.d(TAG, "onADPresent");
    }

    @Override
    public void onADOpened() {
        // The open callback, exposure and video init or loading all send the same ad_show state.
        Log.d(TAG, "onADOpened");

        sendToJS("ad_show");
    }

    @Override
    public void onADExposure() {
        //旧代码 半屏广告
        Log.d(TAG, "onADExposure");

        sendToJS("ad_show");
    }

    @Override
    public void onADLoaded(long expireTimestamp) {
        //旧代码 插屏视频对象
        Log.d(TAG, "onADLoaded");
    }

    @Override
    public void onADClicked() {
        //旧代码 banner广告

        sendToJS("ad_clicked");
    }

    @Override
    public void onADTick(long millisUntilFinished) {
        Log.d(TAG, "onADTick");
        // 旧代码 插屏视频
    }

    @Override
    public void onADLeftApplication() {
        Log.d(TAG, "onADLeftApplication");
        //旧代码 插屏视频
    }

    /**
     * The no-argument overlay callbacks only report show and close; they do not touch the
     * containers.
     */
    @Override
    public void onADOpenOverlay() {
        //旧代码 插屏视频
        Log.d(TAG, "onADOpenOverlay");

        sendToJS("ad_show");

    }

    @Override
    public void onADCloseOverlay() {
        //旧代码 插屏视频
        Log.d(TAG, "onADCloseOverlay");

        sendToJS("ad_close");

    }

    @Override
    public void onADClosed() {
        //新代码 竖屏视频
        //旧代码 半屏
        Log.d(TAG, "onADClosed");
        // Hides and empties both containers and destroys any banner before reporting the close, so
        // a later onADReceive has no banner to attach.
        removeAllViews();

        sendToJS("ad_close");
    }

    @Override
    public void onVideoInit() {
        //旧代码 半屏广告
        Log.d(TAG, "onVideoInit");

        sendToJS("ad_show");
    }

    @Override
    public void onVideoLoading() {
        //旧代码 半屏广告
        Log.d(TAG, "onVideoLoading");

        sendToJS("ad_show");
    }

    @Override
    public void onVideoReady(long l) {
        //旧代码 半屏广告
        Log.d(TAG, "onVideoReady");
    }

    @Override
    public void onVideoStart() {
        Log.d(TAG, "onVideoStart");
    }

    @Override
    public void onVideoPause() {
        Log.d(TAG, "onVideoPause");
    }

    /**
     * Sent when the video finishes. Unlike the NativeExpressADView version of this callback, it
     * leaves the containers in place.
     */
    @Override
    public void onVideoComplete() {
        //新代码 竖屏视频
        //旧代码 半屏广告
        Log.d(TAG, "onVideoComplete");

        sendToJS("ad_time_over");
    }

    @Override
    public void onClose() {
        Log.d(TAG, "onClose");
        //新代码半屏和旧代码半屏
        sendToJS("ad_close");
    }

    @Override
    public void onError(AdError adError) {
        // onNoAD, onError and onVideoError all build the same payload, so the state string alone
        // does not tell JS which stage failed.
        Log.d(TAG, "onError");
        HashMap<String, Object> data = new HashMap<>();
        data.put("code", adError.getErrorCode());
        data.put("message", adError.getErrorMsg());
        sendToJS("ad_error", data);
    }

    @Override
    public void onVideoError(AdError adError) {
        Log.d(TAG, "onVideoError");
        HashMap<String, Object> data = new HashMap<>();
        data.put("code", adError.getErrorCode());
        data.put("message", adError.getErrorMsg());
        sendToJS("ad_error", data);
    }

    @Override
    public void onVideoPageOpen() {
        Log.d(TAG, "onVideoPageOpen");

        sendToJS("ad_show");
    }

    @Override
    public void onVideoPageClose() {
        //新代码半屏
        Log.d(TAG, "onVideoPageClose");
        sendToJS("ad_close");
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> list) {
        //旧代码 自渲染广告
        Log.d(TAG, "onADLoaded List<NativeExpressADView>");
        // Returns early unless loadNativeAD ran on this instance, because that is the only place
        // container is set.
        if (container == null) {
            return;
        }
        // Clears the previous ad, which also sets the container to GONE; the next check makes it
        // visible again.
        removeAllViews();
        if (container.getVisibility() != View.VISIBLE) {
            container.setVisibility(View.VISIBLE);
        }
        // Only the first view is used; an empty list throws IndexOutOfBoundsException.
        NativeExpressADView adView = list.get(0);
        if (adView.getBoundData().getAdPatternType() == 2) {//如果是视频广告
            adView.setMediaListener(this);
        }
        container.addView(adView);
        // The view is added before render, and the result arrives in onRenderSuccess or
        // onRenderFail.
        adView.render();//广告加载完调用render开始渲染

    }

    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {
        //旧代码 自渲染广告
        Log.d(TAG, "onRenderFail");
        // There is no AdError here, so code 1 and the message onRenderFail are fixed values, the
        // same ones the native template render failure sends.
        HashMap<String, Object> data = new HashMap<>();
        //旧代码自渲染广告没有错误信息
        data.put("code", 1);
        data.put("message", "onRenderFail");
        sendToJS("ad_error", data);
    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
        //旧代码 自渲染广告
        Log.d(TAG, "onRenderSuccess");

        sendToJS("ad_show");

    }


    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {
        //旧代码 自渲染广告
        Log.d(TAG, "onADExposure(NativeExpressADView nativeExpressADView)");

        sendToJS("ad_show");
    }


    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {
        //旧代码 自渲染广告
        Log.d(TAG, "onADClicked");

        sendToJS("ad_clicked");

    }

    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {
        //旧代码 自渲染广告
        Log.d(TAG, "onADClosed(NativeExpressADView nativeExpressADView)");
        removeAllViews();

        sendToJS("ad_close");
    }


    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
        //旧代码 自渲染广告
        Log.d(TAG, "onADLeftApplication");
    }


    @Override
    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
        //旧代码 自渲染广告
        Log.d(TAG, "onADOpenOverlay");
    }


    /**
     * Unlike the no-argument overlay callbacks, closing an overlay on a native view also clears
     * the containers before reporting ad_close.
     */
    @Override
    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
        //旧代码 自渲染广告
        removeAllViews();
        Log.d(TAG, "onADCloseOverlay");

        sendToJS("ad_close");
    }

    @Override
    public void onVideoInit(NativeExpressADView nativeExpressADView) {
        //旧代码 自渲染广告
        Log.d(TAG, "onVideoInit(NativeExpressADView nativeExpressADView)");
    }


    @Override
    public void onVideoLoading(NativeExpressADView nativeExpressADView) {
        //旧代码 自渲染广告
        Log.d(TAG, "onVideoLoading(NativeExpressADView nativeExpressADView)");
    }

    @Override
    public void onVideoCached(NativeExpressADView nativeExpressADView) {
        //旧代码 自渲染广告
        Log.d(TAG, "onVideoCached(NativeExpressADView nativeExpressADView)");
    }


    @Override
    public void onVideoReady(NativeExpressADView nativeExpressADView, long l) {
        //旧代码 自渲染广告
        Log.d(TAG, "onVideoReady(NativeExpressADView nativeExpressADView)");
    }


    @Override
    public void onVideoStart(NativeExpressADView nativeExpressADView) {
        //旧代码 自渲染广告
        Log.d(TAG, "onVideoStart(NativeExpressADView nativeExpressADView)");
    }


    @Override
    public void onVideoPause(NativeExpressADView nativeExpressADView) {
        //旧代码 自渲染广告
        Log.d(TAG, "onVideoPause(NativeExpressADView nativeExpressADView)");
    }


    @Override
    public void onVideoComplete(NativeExpressADView nativeExpressADView) {
        //旧代码 自渲染广告
        Log.d(TAG, "onVideoComplete(NativeExpressADView nativeExpressADView)");
        // Video completion on a native view clears and hides the containers before sending
        // ad_time_over.
        removeAllViews();
        sendToJS("ad_time_over");
    }


    @Override
    public void onVideoError(NativeExpressADView nativeExpressADView, AdError adError) {
        //旧代码 自渲染广告
        Log.d(TAG, "onVideoError(NativeExpressADView nativeExpressADView)");
        HashMap<String, Object> data = new HashMap<>();
        data.put("code", adError.getErrorCode());
        data.put("message", adError.getErrorMsg());
        sendToJS("ad_error", data);
    }


    @Override
    public void onVideoPageOpen(NativeExpressADView nativeExpressADView) {
        //旧代码 自渲染广告
        Log.d(TAG, "onVideoPageOpen(NativeExpressADView nativeExpressADView)");
        // Opening and closing the video page on a native view report ad_show and ad_close without
        // changing any views.
        sendToJS("ad_show");
    }


    @Override
    public void onVideoPageClose(NativeExpressADView nativeExpressADView) {
        //旧代码 自渲染广告
        Log.d(TAG, "onVideoPageClose(NativeExpressADView nativeExpressADView)");
        sendToJS("ad_close");
    }


    /**
     * Overrides the inherited one-argument send so that every state string from this class goes
     * through the private overload with an empty data map.
     */
    @Override
    public void sendToJS(@NonNull String state) {
        HashMap<String, Object> data = new HashMap<>();
        sendToJS(state, data);
    }

    /**
     * Builds a payload of the form {state, data}. The AdInfo is serialized to JSON with Gson and
     * read back as a map, and its entries are merged into data, overwriting event keys with the
     * same name. With mAdInfo null, only the event data is sent.
     */
    private void sendToJS(@NonNull String state, HashMap<String, Object> data) {
        // Runs on every send, so the first event of any kind, including an error, closes the
        // loading dialog shown by the constructor.
        LoadingDialog.onDismissDialog(mActivity);
        HashMap<String, Object> params = new HashMap<>();
        params.put("state", state);
        if (mAdInfo != null) {
            String json = GsonUtil.bean2Json(mAdInfo);
            Map<String, Object> jsonMap = GsonUtil.json2Map(json, String.class, Object.class);
            data.putAll(jsonMap);
        }
        params.put("data", data);
        super.sendToJS(params);
    }

    @Override
    public void onLoadSuccess(List<NativeExpressADData2> list) {
        //新代码原生模版
        mNativeExpressADData2 = list.get(0);
        // Keeps the first ad, makes this class its event listener and renders it; the result comes
        // back through onRenderSuccess or onRenderFail. An empty list throws at get(0).
        Log.i(TAG, "onLoadSuccess:   eCPM level = " + mNativeExpressADData2.getECPMLevel() + "  Video duration: " + mNativeExpressADData2.getVideoDuration());
        mNativeExpressADData2.setAdEventListener(this);
        mNativeExpressADData2.render();
    }

    @Override
    public void onClick() {
        //新代码原生模版
        Log.d(TAG, "onClick");
        sendToJS("ad_clicked");

    }

    @Override
    public void onExposed() {
        //新代码原生模版

        Log.d(TAG, "onExposed");
    }

    @Override
    public void onRenderSuccess() {
        //新代码原生模版

        removeAllViews();
        // removeAllViews has just set the container to GONE, so it is made visible again before
        // the new view is added.
        if (container != null && container.getVisibility() != View.VISIBLE) {
            container.setVisibility(View.VISIBLE);
        }
        Log.d(TAG, "onRenderSuccess");
        // The view is attached only when the ad data, its view and the container all exist;
        // ad_show is sent either way.
        if (mNativeExpressADData2 != null && mNativeExpressADData2.getAdView() != null && container != null) {
            container.addView(mNativeExpressADData2.getAdView());
        }

        sendToJS("ad_show");
    }

    @Override
    public void onRenderFail() {
        //新代码原生模版
        removeAllViews();
        Log.d(TAG, "onRenderFail");
        HashMap<String, Object> data = new HashMap<>();
        //没有错误信息
        data.put("code", 1);
        data.put("message", "onRenderFail");
        sendToJS("ad_error", data);
    }

    @Override
    public void onAdClosed() {
        //新代码原生模版
        Log.d(TAG, "onAdClosed");
        // Views are removed first and the ad data destroyed after, but mNativeExpressADData2 still
        // holds the destroyed object.
        removeAllViews();
        if (mNativeExpressADData2 != null) {
            mNativeExpressADData2.destroy();
        }

        sendToJS("ad_close");
    }

    /**
     * Shared cleanup. A container that is already GONE is skipped, children included. The banner
     * is destroyed and its field set to null, so onADReceive skips its banner branch afterwards.
     */
    private void removeAllViews() {
        if (container != null && container.getVisibility() != View.GONE) {
            container.setVisibility(View.GONE);
            container.removeAllViews();
        }
        if (mBannerContainer != null && mBannerContainer.getVisibility() != View.GONE) {
            mBannerContainer.setVisibility(View.GONE);
            mBannerContainer.removeAllViews();
        }
        if (mUnifiedBannerView != null) {
            mUnifiedBannerView.destroy();
            mUnifiedBannerView = null;
        }
    }

}
