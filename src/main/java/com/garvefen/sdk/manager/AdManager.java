/*
 * Loads ads from two providers, chosen by the name string in each AdInfo. "穿山甲" requests go
 * through a TTAdNative loader built in the constructor, with a TTADListener as callback. "优量汇"
 * requests go to a new QQADListener that does its own loading. Each public show method picks one
 * ad form: interaction, full-screen video, reward video or banner. Any other name matches no case,
 * and nothing loads. Screen size is measured lazily and cached, banners share one bottom-centred
 * FrameLayout added to the activity on first use, and adTest builds a picker dialog that fills an
 * AdInfo from fixed code-ID tables.
 */
package com.garvefen.sdk.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.garvefen.sdk.Constants;
import com.garvefen.sdk.ad.QQADListener;
import com.garvefen.sdk.ad.TTADListener;
import com.garvefen.sdk.bean.AdInfo;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.companyname.R;
import com.ltyouxisdk.sdk.util.GsonUtil;
import com.ltyouxisdk.sdk.util.LOG;
import com.ltyouxisdk.sdk.util.PreferenceUtil;

import org.egret.egretnativeandroid.EgretNativeAndroid;

public class AdManager {
    private static final String TAG = "AdManager";

    /**
     * Cached pixel sizes; 0 means not yet measured, so a measurement that returns 0 is taken again
     * on the next call.
     */
    private int mScreenWidth, mScreenHeight;

    /**
     * Bound to the activity once and reused for every TT load request in this class.
     */
    private final TTAdNative mTTAdNative;
    private FrameLayout mExpressContainer;
    private final Activity mActivity;
    private final EgretNativeAndroid nativeAndroid;

    public AdManager(Activity mActivity, EgretNativeAndroid nativeAndroid) {
        //step1:创建TTAdNative对象,用于调用广告请求接口
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(mActivity);
        this.mActivity = mActivity;
        this.nativeAndroid = nativeAndroid;
    }

    /**
     * The container is created hidden; it is shown only by whatever receives it through
     * setExpressContainer or loadBannerExpressAd.
     */
    private FrameLayout getExpressContainer() {
        if (mExpressContainer == null) {
            mExpressContainer = new FrameLayout(mActivity);
            mExpressContainer.setVisibility(View.GONE);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            // The bottom margin is an eighth of the screen width, so a 1080 px wide screen gives
            // 135 px.
            params.bottomMargin = getScreenWidth() / 8;
            // addContentView runs only on the first call, because the field is non-null
            // afterwards, so every banner shares this one view.
            mActivity.addContentView(mExpressContainer, params);
        }
        return mExpressContainer;
    }

    private int getScreenWidth() {
        if (mScreenWidth == 0) {
            mScreenWidth = Constants.getPhoneWidthPixels(mActivity);
        }
        return mScreenWidth;
    }

    private int getScreenHeight() {
        if (mScreenHeight == 0) {
            mScreenHeight = Constants.getPhoneHeightPixels(mActivity);
        }
        return mScreenHeight;
    }

    /**
     * Holds the fields common to all TT slot requests, and each request asks for a single ad;
     * callers add orientation or an accepted size before build().
     */
    private AdSlot.Builder getAdSlotBuilder(AdInfo mAdInfo) {
        AdSlot.Builder builder = new AdSlot.Builder();
        builder.setCodeId(mAdInfo.getCodeId())
                .setSupportDeepLink(true)
                .setUserID(mAdInfo.getUserId())
                .setMediaExtra(mAdInfo.getMediaExtra())
                .setAdCount(1);
        return builder;
    }

    public void showModuleAd(AdInfo mAdInfo) {
        // The loading flag is cleared before the request is made.
        mAdInfo.setLoadingFlag(false);
        LOG.d(TAG, "mAdInfo:" + GsonUtil.bean2Json(mAdInfo));
        switch (mAdInfo.getName()) {
            case "穿山甲":
                AdSlot.Builder builder = getAdSlotBuilder(mAdInfo);
                // Both width and height must be set; if either is null, the slot is built without
                // an accepted size.
                if (mAdInfo.getWidth() != null && mAdInfo.getHeight() != null) {
                    // Height keeps the requested aspect ratio at full screen width, using integer
                    // division: 1080 * 388 / 690 = 607 px. Both sides are then converted to dp.
                    int height = getScreenWidth() * mAdInfo.getHeight() / mAdInfo.getWidth();
                    builder.setExpressViewAcceptedSize(
                            Constants.pxToDp(getScreenWidth()),
                            Constants.pxToDp(height)
                    );
                } else {
                    LOG.d(TAG, "未传广告宽高 不使用setExpressViewAcceptedSize");
                }
                AdSlot adSlot = builder.build();
                // The TT interaction load gets a fresh TTADListener for each request, carrying the
                // same AdInfo.
                mTTAdNative.loadInteractionExpressAd(adSlot, new TTADListener(mActivity, nativeAndroid, mAdInfo));
                break;
            case "优量汇":
                QQADListener mQQADListener = new QQADListener(mActivity, nativeAndroid, mAdInfo);
                mQQADListener.loadNativeExpressAd();
                break;
        }
    }

    public void showNewModuleAd(AdInfo mAdInfo) {
        mAdInfo.setLoadingFlag(false);
        LOG.d(TAG, "mAdInfo:" + GsonUtil.bean2Json(mAdInfo));
        switch (mAdInfo.getName()) {
            case "穿山甲":
                LOG.d(TAG, "getScreenWidth:" + getScreenWidth());
                LOG.d(TAG, "getScreenHeight:" + getScreenHeight());
                // The value is 2 when width exceeds height and 1 otherwise, so a square screen
                // counts as 1; for example, 2340x1080 gives 2.
                int orientation = getScreenWidth() > getScreenHeight() ? 2 : 1;
                AdSlot.Builder builder = getAdSlotBuilder(mAdInfo);
                builder.setOrientation(orientation);//必填参数，期望视频的播放方向：TTAdConstant.HORIZONTAL 或 TTAdConstant.VERTICAL
                if (mAdInfo.getWidth() != null && mAdInfo.getHeight() != null) {
                    int height = getScreenWidth() * mAdInfo.getHeight() / mAdInfo.getWidth();
                    builder.setExpressViewAcceptedSize(
                            Constants.pxToDp(getScreenWidth()),
                            Constants.pxToDp(height)
                    );
                } else {
                    LOG.d(TAG, "未传广告宽高 不使用setExpressViewAcceptedSize");
                }
                AdSlot adSlot = builder.build();
                // Same full-screen video load as showVideoAd, but it sets the loading flag and,
                // when width and height are given, the accepted size.
                mTTAdNative.loadFullScreenVideoAd(adSlot, new TTADListener(mActivity, nativeAndroid, mAdInfo));
                break;
            case "优量汇":
                QQADListener mQQADListener = new QQADListener(mActivity, nativeAndroid, mAdInfo);
                mQQADListener.loadNativeExpressAd2();
                break;
        }
    }

    /**
     * Unlike the interaction and banner methods, this one leaves the loading flag as it is and
     * sets no accepted size.
     */
    public void showVideoAd(AdInfo mAdInfo) {
        LOG.d(TAG, "mAdInfo:" + GsonUtil.bean2Json(mAdInfo));
        switch (mAdInfo.getName()) {
            case "穿山甲":
                LOG.d(TAG, "getScreenWidth:" + getScreenWidth());
                LOG.d(TAG, "getScreenHeight:" + getScreenHeight());
                int orientation = getScreenWidth() > getScreenHeight() ? 2 : 1;
                AdSlot.Builder builder = getAdSlotBuilder(mAdInfo);
                builder.setOrientation(orientation);//必填参数，期望视频的播放方向：TTAdConstant.HORIZONTAL 或 TTAdConstant.VERTICAL
                AdSlot adSlot = builder.build();
                mTTAdNative.loadFullScreenVideoAd(adSlot, new TTADListener(mActivity, nativeAndroid, mAdInfo));
                break;
            case "优量汇":
                QQADListener mQQADListener = new QQADListener(mActivity, nativeAndroid, mAdInfo);
                mQQADListener.loadFullScreenVideoAd();
                break;
        }
    }

    /**
     * Builds the same orientation-only slot as showVideoAd, but requests a reward video instead.
     */
    public void showRewardVideoAd(AdInfo mAdInfo) {
        LOG.d(TAG, "mAdInfo:" + GsonUtil.bean2Json(mAdInfo));
        switch (mAdInfo.getName()) {
            case "穿山甲":
                LOG.d(TAG, "getScreenWidth:" + getScreenWidth());
                LOG.d(TAG, "getScreenHeight:" + getScreenHeight());
                int orientation = getScreenWidth() > getScreenHeight() ? 2 : 1;
                AdSlot.Builder builder = getAdSlotBuilder(mAdInfo);
                builder.setOrientation(orientation);//必填参数，期望视频的播放方向：TTAdConstant.HORIZONTAL 或 TTAdConstant.VERTICAL
                AdSlot adSlot = builder.build();
                mTTAdNative.loadRewardVideoAd(adSlot, new TTADListener(mActivity, nativeAndroid, mAdInfo));
                break;
            case "优量汇":
                QQADListener mQQADListener = new QQADListener(mActivity, nativeAndroid, mAdInfo);
                mQQADListener.loadExpressRewardVideoAd();
                break;
        }
    }

    /**
     * Sizing follows showModuleAd; the difference is that both providers receive the shared bottom
     * container.
     */
    public void showBannerAd(AdInfo mAdInfo) {
        mAdInfo.setLoadingFlag(false);
        LOG.d(TAG, "mAdInfo:" + GsonUtil.bean2Json(mAdInfo));
        switch (mAdInfo.getName()) {
            case "穿山甲":
                AdSlot.Builder builder = getAdSlotBuilder(mAdInfo);
                if (mAdInfo.getWidth() != null && mAdInfo.getHeight() != null) {
                    int height = getScreenWidth() * mAdInfo.getHeight() / mAdInfo.getWidth();
                    builder.setExpressViewAcceptedSize(
                            Constants.pxToDp(getScreenWidth()),
                            Constants.pxToDp(height)
                    );
                } else {
                    LOG.d(TAG, "未传广告宽高 不使用setExpressViewAcceptedSize");
                }
                AdSlot adSlot = builder.build();
                TTADListener listener = new TTADListener(mActivity, nativeAndroid, mAdInfo);
                // The TT listener is handed the container before loading, while the QQ path gets
                // it as an argument.
                listener.setExpressContainer(getExpressContainer());
                mTTAdNative.loadBannerExpressAd(adSlot, listener);
                break;
            case "优量汇":
                QQADListener mQQADListener = new QQADListener(mActivity, nativeAndroid, mAdInfo);
                mQQADListener.loadBannerExpressAd(getExpressContainer());
                break;
        }
    }

    public void adTest(final Activity activity, final String userId, final String mediaExtra) {
        final String[] items = {"全屏视频", "激励视频", "模块插屏", "新模块插屏", "Banner", "Banner2"};
        // Both code-ID arrays run parallel to items and are indexed by the tapped position;
        // ttCodeIds repeats one entry for positions 2 and 3, and qqCodeIds repeats one for 4 and
        // 5.
        final String[] ttCodeIds = {"CSJ_CODE_ID_1", "CSJ_CODE_ID_2", "CSJ_CODE_ID_3", "CSJ_CODE_ID_3", "CSJ_CODE_ID_4", "CSJ_CODE_ID_5"};
        final String[] qqCodeIds = {"GDT_CODE_ID_1", "GDT_CODE_ID_2", "GDT_CODE_ID_3", "GDT_CODE_ID_4", "GDT_CODE_ID_5", "GDT_CODE_ID_5"};

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity, R.style.AlertDialog);

        alertBuilder.setTitle("选择广告方式");
        alertBuilder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                final AdInfo mAdInfo = new AdInfo();
                // The provider name comes from the preference AD_NAME and defaults to "穿山甲"; any
                // other value leaves the code ID unset, and the show methods then match no case.
                String name = PreferenceUtil.getInstance().getString("AD_NAME", "穿山甲");
                switch (name) {
                    case "穿山甲":
                        mAdInfo.setCodeId(ttCodeIds[which]);
                        break;
                    case "优量汇":
                        mAdInfo.setCodeId(qqCodeIds[which]);
                        break;
                }
                mAdInfo.setName(name);
                mAdInfo.setUserId(userId);
                mAdInfo.setMediaExtra(mediaExtra);

                switch (which) {
                    case 0:
                        showVideoAd(mAdInfo);//全屏视频广告
                        break;
                    case 1:
                        showRewardVideoAd(mAdInfo);//激励视频
                        break;
                    case 2:
                        showModuleAd(mAdInfo);//模块插屏广告
                        break;
                    case 3:
                        showNewModuleAd(mAdInfo);//新模块插屏广告
                        break;
                    case 4://模块Banner广告
                        // These fixed sizes feed the aspect-ratio height in showBannerAd; on a
                        // 1080 px wide screen, 690x388 gives 607 px and 600x90 gives 162 px.
                        mAdInfo.setWidth(690);
                        mAdInfo.setHeight(388);
                        showBannerAd(mAdInfo);
                        break;
                    case 5://模块Banner广告
                        mAdInfo.setWidth(600);
                        mAdInfo.setHeight(90);
                        showBannerAd(mAdInfo);
                        break;
                }
                // Closes the picker right after the request is issued; the ad result arrives
                // through the listener.
                dialogInterface.dismiss();
            }
        });
        AlertDialog dialog = alertBuilder.create();
        dialog.show();
    }
}
