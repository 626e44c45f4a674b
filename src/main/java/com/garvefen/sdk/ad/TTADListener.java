/*
 * Bridges ByteDance ad SDK callbacks to the game's JavaScript layer. One listener instance serves
 * splash, express banner or interstitial, full-screen video and rewarded video ads, and turns each
 * callback into a state string such as ad_show, ad_error or ad_close. Every event goes through the
 * private sendToJS(event, dataMap), which hides the loading dialog, merges the AdInfo fields into
 * the payload and passes a {state, data} map to the inherited sendToJS. Video load callbacks
 * register this object as the interaction listener before showing the ad. Express loads store the
 * ad so that onRenderSuccess can place it in the container from setExpressContainer, or otherwise
 * show it as an interstitial.
 */
package com.garvefen.sdk.ad;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.garvefen.sdk.bean.AdInfo;
import com.garvefen.sdk.dialog.LoadingDialog;
import com.garvefen.sdk.manager.SendJsManager;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.ltyouxisdk.sdk.util.GsonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.egret.egretnativeandroid.EgretNativeAndroid;

/**
 * 穿山甲事件回调监听
 */

public class TTADListener extends SendJsManager implements TTAdNative.SplashAdListener,
        TTSplashAd.AdInteractionListener,
        TTAdNative.NativeExpressAdListener,
        TTNativeExpressAd.ExpressAdInteractionListener,
        TTNativeExpressAd.AdInteractionListener,
        TTAdNative.FullScreenVideoAdListener,
        TTFullScreenVideoAd.FullScreenVideoAdInteractionListener,
        TTAdNative.RewardVideoAdListener,
        TTRewardVideoAd.RewardAdInteractionListener {

    private static final String TAG = "TTInteractionListener";

    //上下文
    private final Activity mActivity;
    //广告数据
    private final AdInfo mAdInfo;

    //广告父容器
    private FrameLayout mBannerContainer;
    //插屏模板广告，渲染成功后展示
    private TTNativeExpressAd mInteractionAd;

    /**
     * 初始化
     *
     * @param activity      当前Activity
     * @param nativeAndroid JS底层
     * @param info          广告数据
     */
    public TTADListener(Activity activity, EgretNativeAndroid nativeAndroid, AdInfo info) {
        // The loading dialog is shown only when both nativeAndroid is non-null and the ad asks for
        // it. In that case info must not be null. Every later event hides the dialog again through
        // sendToJS.
        super(nativeAndroid);
        mActivity = activity;
        mAdInfo = info;

        if (nativeAndroid != null){
            if (info.isLoadingFlag()){
                LoadingDialog.onShowDialog(activity);
            }
        }
    }

    /**
     * 设置广告父容器
     *
     * @param container 父容器
     */
    public void setExpressContainer(FrameLayout container) {
        // Must be called before an express ad loads and renders, because onNativeExpressAdLoad and
        // onRenderSuccess read this field at that moment to choose between banner and
        // interstitial.
        mBannerContainer = container;
    }

    @Override
    public void onAdClicked(View view, int type) {
        Log.d(TAG, "onAdClicked()");
        //广告被点击
        sendToJS("ad_clicked");
    }

    /**
     * The view and type arguments are not forwarded, so JS only learns that an ad appeared; the
     * no-argument onAdShow below sends the same state.
     */
    @Override
    public void onAdShow(View view, int type) {
        Log.d(TAG, "onAdShow(View view, int type)");
        //广告展示成功
        sendToJS("ad_show");
    }

    /**
     * Render failures reuse ad_error with the SDK's own code and message, so by state alone JS
     * cannot tell them apart from load errors.
     */
    @Override
    public void onRenderFail(View view, String msg, int code) {
        Log.d(TAG, "onRenderFail()");
        //广告渲染失败
        HashMap<String, Object> params = new HashMap<>();
        params.put("code", code);
        params.put("message", msg);
        sendToJS("ad_error", params);
    }

    @Override
    public void onRenderSuccess(View view, float width, float height) {
        Log.d(TAG, "onRenderSuccess() view是否空： " + (view != null));
        Log.d(TAG, "onRenderSuccess() width==" + width);
        Log.d(TAG, "onRenderSuccess() height==" + height);
        //广告渲染完成
        sendToJS("ad_show");
        // A rendered ad is attached only if setExpressContainer was called first; otherwise it
        // is shown as an interstitial. Old views are cleared, so the container holds one ad at a
        // time.
        if (mBannerContainer != null) {
            mBannerContainer.setVisibility(View.VISIBLE);
            mBannerContainer.removeAllViews();
            mBannerContainer.addView(view);
        } else if (mInteractionAd != null) {
            // mInteractionAd holds the last ad of the loaded list, so when several ads arrive
            // without a container, the interstitial shown is that last one.
            mInteractionAd.showInteractionExpressAd(mActivity);
        }
    }

    @Override
    public void onAdSkip() {
        Log.d(TAG, "onAdSkip()");
        //广告跳过
        sendToJS("ad_skip");
    }

    @Override
    public void onAdTimeOver() {
        Log.d(TAG, "onAdTimeOver()");
        //广告倒计时结束
        sendToJS("ad_time_over");
    }

    /**
     * Load failure callback shared by the load listener interfaces; the SDK code and message go to
     * JS unchanged under ad_error.
     */
    @Override
    public void onError(int code, String msg) {
        Log.d(TAG, "onError()");
        //广告请求失败
        HashMap<String, Object> params = new HashMap<>();
        params.put("code", code);
        params.put("message", msg);
        sendToJS("ad_error", params);
    }

    /**
     * Reported as ad_error with the fixed code 1 and message Timeout; onVideoError uses the same
     * code 1 with a different message.
     */
    @Override
    public void onTimeout() {
        Log.d(TAG, "onTimeout()");
        HashMap<String, Object> params = new HashMap<>();
        params.put("code", 1);
        params.put("message", "Timeout");
        sendToJS("ad_error", params);
    }

    /**
     * The loaded splash ad is neither shown nor given a listener here; only ad_show is sent.
     */
    @Override
    public void onSplashAdLoad(TTSplashAd ad) {
        Log.d(TAG, "onSplashAdLoad()");
        //开屏广告加载成功
        sendToJS("ad_show");
    }

    @Override
    public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
        Log.d(TAG, "onRewardVideoAdLoad()");
        //激励视频广告回调
        ttRewardVideoAd.setRewardAdInteractionListener(this);
        // Download-type ads get a separate TTADDownloadListener built from the same AdInfo and
        // nativeAndroid, so download callbacks are handled there and not in this class.
        if (ttRewardVideoAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            ttRewardVideoAd.setDownloadListener(new TTADDownloadListener(mAdInfo, nativeAndroid));
        }

        // Shown as soon as it loads, after both listeners are set, so events raised during
        // playback reach this object.
        ttRewardVideoAd.showRewardVideoAd(mActivity);
    }

    /**
     * ad_show is sent here and again from onAdShow, so JS may receive that state twice for one
     * video.
     */
    @Override
    public void onRewardVideoCached() {
        Log.d(TAG, "onRewardVideoCached()");
        //激励视频广告回调：加载完成
        sendToJS("ad_show");
    }

    @Override
    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
        Log.d(TAG, "onFullScreenVideoAdLoad()");
        //全屏视频广告回调
        ttFullScreenVideoAd.setFullScreenVideoAdInteractionListener(this);
        if (ttFullScreenVideoAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            ttFullScreenVideoAd.setDownloadListener(new TTADDownloadListener(mAdInfo, nativeAndroid));
        }
        // Same order as the rewarded case: interaction listener, optional download listener, then
        // an immediate show.
        ttFullScreenVideoAd.showFullScreenVideoAd(mActivity);
    }

    @Override
    public void onFullScreenVideoCached() {
        Log.d(TAG, "onFullScreenVideoCached()");
        //全屏视频：加载完成
        sendToJS("ad_show");
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
        //模板广告加载成功
        Log.d(TAG, "onNativeExpressAdLoad()");
        Log.d(TAG, "list.size()==" + ads.size());
        // Each ad is rendered and wired up; the render result comes back through onRenderSuccess
        // or onRenderFail.
        for (TTNativeExpressAd ad : ads) {
            ad.render();
            //设置下载回调
            if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                ad.setDownloadListener(new TTADDownloadListener(mAdInfo, nativeAndroid));
            }
            // The slide interval is in milliseconds, so 30 * 1000 = 30000 ms, or 30 seconds
            // between banner rotations.
            ad.setSlideIntervalTime(30 * 1000);
            // Shown in onRenderSuccess, once rendered, unless it goes into the container.
            mInteractionAd = ad;
            //设置消息回调
            ad.setExpressInteractionListener(this);
            //点击关闭
            if (mBannerContainer != null) {
                // Dislike handling is set only in banner mode. Showing, choosing, cancelling or
                // refusing the panel all route to onAdDismiss, which sends ad_close and so empties
                // and hides the container.
                ad.setDislikeCallback(mActivity, new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onShow() {
                        TTADListener.this.onAdDismiss();
                    }

                    @Override
                    public void onSelected(int position, String s) {
                        Log.d(TAG, "onItemClick()" + s);
                        TTADListener.this.onAdDismiss();
                    }

                    @Override
                    public void onCancel() {
                        TTADListener.this.onAdDismiss();
                    }

                    @Override
                    public void onRefuse() {
                        TTADListener.this.onAdDismiss();
                    }
                });
            }
        }
    }

    @Override
    public void onAdShow() {
        // 广告展示成功
        Log.d(TAG, "onAdShow()");
        sendToJS("ad_show");
    }

    /**
     * A tap on the video's bar is reported to JS as an ordinary ad_clicked.
     */
    @Override
    public void onAdVideoBarClick() {
        //广告点击
        Log.d(TAG, "onAdVideoBarClick()");
        sendToJS("ad_clicked");
    }

    /**
     * Also reached from the dislike callbacks above; the single-argument sendToJS clears the
     * banner container on ad_close.
     */
    @Override
    public void onAdDismiss() {
        // 广告消失
        Log.d(TAG, "onAdDismiss()");
        sendToJS("ad_close");
    }

    /**
     * Video close takes the same ad_close path, including the container cleanup, as onAdDismiss.
     */
    @Override
    public void onAdClose() {
        Log.d(TAG, "onAdClose()");
        sendToJS("ad_close");
    }

    /**
     * Playback completion reuses ad_time_over, the state the splash countdown sends when it ends.
     */
    @Override
    public void onVideoComplete() {
        //广告播放完成
        Log.d(TAG, "onVideoComplete()");
        sendToJS("ad_time_over");
    }

    @Override
    public void onVideoError() {
        //广告播放错误
        Log.d(TAG, "onVideoError()");
        HashMap<String, Object> params = new HashMap<>();
        params.put("code", 1);
        params.put("message", "VideoError");
        sendToJS("ad_error", params);
    }

    /**
     * Forwards the SDK verdict as is, and JS reads rewardVerify to decide on the reward. AdInfo
     * fields are merged into this same map afterwards, so an AdInfo field with one of these names
     * would replace that key.
     */
    @Override
    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
        //奖励验证
        Log.d(TAG, "onRewardVerify()");
        HashMap<String, Object> dataMap = new HashMap<>();
        dataMap.put("rewardVerify", rewardVerify);
        dataMap.put("rewardAmount", rewardAmount);
        dataMap.put("rewardName", rewardName);
        dataMap.put("errorCode", errorCode);
        dataMap.put("errorMsg", errorMsg);
        sendToJS("ad_reward_verify", dataMap);
    }

    /**
     * Same ad_skip state as the splash onAdSkip, so JS sees one skip event for both ad kinds.
     */
    @Override
    public void onSkippedVideo() {
        //广告播放跳过
        Log.d(TAG, "onSkippedVideo()");
        sendToJS("ad_skip");
    }

    /**
     * Entry point for callbacks with no extra data. It forwards an empty map, then on ad_close
     * only removes the banner views and sets the container to GONE, so it takes no layout space.
     */
    @Override
    public void sendToJS(@NonNull String event) {
        HashMap<String, Object> dataMap = new HashMap<String, Object>();
        sendToJS(event, dataMap);

        //关闭广告
        if (event.equals("ad_close")) {
            if (mBannerContainer != null) {
                mBannerContainer.removeAllViews();
                mBannerContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 发送数据到JS
     *
     * @param event   事件
     * @param dataMap 自定义数据
     */
    private void sendToJS(@NonNull String event, HashMap<String, Object> dataMap) {
        // Runs for every event, so the loading dialog opened in the constructor closes on the
        // first callback, whether success or error.
        LoadingDialog.onDismissDialog(mActivity);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("state", event);
        // AdInfo is turned into JSON and read back as a map, which flattens its fields into data
        // beside the event keys; putAll lets AdInfo keys win on a name clash.
        if (mAdInfo != null) {
            String json = GsonUtil.bean2Json(mAdInfo);
            Map<String, Object> jsonMap = GsonUtil.json2Map(json, String.class, Object.class);
            dataMap.putAll(jsonMap);
        }
        params.put("data", dataMap);
        // The payload handed on has the shape {state: event, data: {...}}.
        super.sendToJS(params);
    }
}
