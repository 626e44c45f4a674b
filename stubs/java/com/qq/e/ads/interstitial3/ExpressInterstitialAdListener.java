package com.qq.e.ads.interstitial3;

import com.qq.e.comm.util.AdError;

/**
 * Stand-in for the GDT ad SDK's express interstitial listener.
 */
public interface ExpressInterstitialAdListener {
    void onAdLoaded();

    void onVideoCached();

    void onShow();

    void onExpose();

    void onClick();

    void onVideoComplete();

    void onClose();

    void onError(AdError adError);
}
