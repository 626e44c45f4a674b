package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/**
 * Stand-in for the TT ad SDK's splash ad: a solid placeholder view that reports onAdShow once
 * attached, onAdClicked when tapped and onAdTimeOver after a 3 s countdown.
 */
public class TTSplashAd {
    private static final long COUNTDOWN_MILLIS = 3000;

    private final View splashView;
    private AdInteractionListener listener;

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    /**
     * The placeholder has no skip control, so onAdSkip is never called. The SDK's splash view
     * calls onAdSkip when its skip button is tapped.
     */
    TTSplashAd(Context context) {
        splashView = new View(context);
        splashView.setBackgroundColor(Color.rgb(255, 120, 0));
        splashView.setOnClickListener(v -> {
            if (listener != null) listener.onAdClicked(v, getInteractionType());
        });
        splashView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                TTAdSdk.post(() -> {
                    if (listener != null) listener.onAdShow(v, getInteractionType());
                });
                TTAdSdk.postDelayed(() -> {
                    if (listener != null) listener.onAdTimeOver();
                }, COUNTDOWN_MILLIS);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Never a download ad here.
     */
    public int getInteractionType() {
        return 3;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public View getSplashView() {
        return splashView;
    }
}
