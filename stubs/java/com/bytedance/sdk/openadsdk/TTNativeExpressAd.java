package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the TT ad SDK's express (interstitial / banner) ad: a solid placeholder view.
 * render() reports onRenderSuccess, showInteractionExpressAd onAdShow, a tap onAdClicked. The view
 * takes the accepted express size (dp) as its own size when one was given.
 */
public class TTNativeExpressAd {
    private final View adView;
    private final AdSlot slot;
    private ExpressAdInteractionListener listener;

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }

    TTNativeExpressAd(Context context, AdSlot slot) {
        this.slot = slot;
        adView = new View(context);
        adView.setBackgroundColor(Color.rgb(0, 150, 136));
        if (slot.expressWidth > 0 && slot.expressHeight > 0) {
            float density = context.getResources().getDisplayMetrics().density;
            adView.setLayoutParams(new ViewGroup.LayoutParams(Math.round(slot.expressWidth * density),
                    Math.round(slot.expressHeight * density)));
        }
        adView.setOnClickListener(v -> {
            if (listener != null) listener.onAdClicked(v, getInteractionType());
        });
    }

    public void render() {
        TTAdSdk.post(() -> {
            if (listener != null) listener.onRenderSuccess(adView, slot.expressWidth, slot.expressHeight);
        });
    }

    /**
     * Never a download ad here.
     */
    public int getInteractionType() {
        return 3;
    }

    /**
     * This stub drops the listener, so no download callbacks arrive; the SDK reports download
     * progress to it for download ads.
     */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void setSlideIntervalTime(int intervalTime) {
    }

    public void showInteractionExpressAd(Activity activity) {
        TTAdSdk.post(() -> {
            if (listener != null) listener.onAdShow(adView, getInteractionType());
        });
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * The callback is ignored here, whereas the SDK calls it when the user dismisses the ad.
     */
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
    }
}
