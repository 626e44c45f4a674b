package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.text.TextUtils;

import java.util.Collections;
import java.util.List;
import java.util.function.BiConsumer;

/**
 * Stand-in for the TT ad SDK's ad loader. An empty code id answers onError; otherwise the ad loads
 * at once, every answer posted to the main looper.
 */
public class TTAdNative {
    static final int ERROR_NO_CODE_ID = 40006;

    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    /**
     * An ad request without a code id is answered with onError.
     */
    private static boolean rejected(AdSlot slot, BiConsumer<Integer, String> onError) {
        if (!TextUtils.isEmpty(slot.codeId)) {
            return false;
        }
        TTAdSdk.post(() -> onError.accept(ERROR_NO_CODE_ID, "code id is empty"));
        return true;
    }

    /**
     * This stub ignores timeout and never calls onTimeout; the SDK reports onTimeout when the
     * splash ad does not load in time.
     */
    public void loadSplashAd(AdSlot slot, final SplashAdListener listener, int timeout) {
        if (rejected(slot, listener::onError)) {
            return;
        }
        final TTSplashAd ad = new TTSplashAd(context);
        TTAdSdk.post(() -> listener.onSplashAdLoad(ad));
    }

    private void loadExpressAd(AdSlot slot, final NativeExpressAdListener listener) {
        if (rejected(slot, listener::onError)) {
            return;
        }
        final TTNativeExpressAd ad = new TTNativeExpressAd(context, slot);
        TTAdSdk.post(() -> listener.onNativeExpressAdLoad(Collections.singletonList(ad)));
    }

    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpressAd(slot, listener);
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpressAd(slot, listener);
    }

    public void loadFullScreenVideoAd(AdSlot slot, final FullScreenVideoAdListener listener) {
        if (rejected(slot, listener::onError)) {
            return;
        }
        final TTFullScreenVideoAd ad = new TTFullScreenVideoAd();
        TTAdSdk.post(() -> {
            listener.onFullScreenVideoAdLoad(ad);
            listener.onFullScreenVideoCached();
        });
    }

    public void loadRewardVideoAd(AdSlot slot, final RewardVideoAdListener listener) {
        if (rejected(slot, listener::onError)) {
            return;
        }
        final TTRewardVideoAd ad = new TTRewardVideoAd();
        TTAdSdk.post(() -> {
            listener.onRewardVideoAdLoad(ad);
            listener.onRewardVideoCached();
        });
    }
}
