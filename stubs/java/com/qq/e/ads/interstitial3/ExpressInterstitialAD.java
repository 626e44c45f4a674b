/*
 * Load posts onAdLoaded then onVideoCached to the main looper, or onError for an empty code id;
 * show posts onShow through onClose in one batch.
 */
package com.qq.e.ads.interstitial3;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qq.e.ads.nativ.express2.VideoOption2;
import com.qq.e.comm.util.AdError;

/**
 * Stand-in for the GDT ad SDK's express interstitial (full or half screen): load → onAdLoaded,
 * onVideoCached; show → onShow, onExpose, onVideoComplete, onClose. Empty code id: onError.
 */
public class ExpressInterstitialAD {
    private final String codeId;
    private final ExpressInterstitialAdListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ExpressInterstitialAD(Activity activity, String codeId, ExpressInterstitialAdListener listener) {
        this.codeId = codeId;
        this.listener = listener;
    }

    public void setVideoOption(VideoOption2 option) {
    }

    private void load() {
        if (TextUtils.isEmpty(codeId)) {
            handler.post(() -> listener.onError(AdError.NO_CODE_ID));
            return;
        }
        handler.post(() -> {
            listener.onAdLoaded();
            listener.onVideoCached();
        });
    }

    public void loadFullScreenAD() {
        load();
    }

    public void loadHalfScreenAD() {
        load();
    }

    private void show() {
        handler.post(() -> {
            listener.onShow();
            listener.onExpose();
            listener.onVideoComplete();
            listener.onClose();
        });
    }

    public void showFullScreenAD(Activity activity) {
        show();
    }

    public void showHalfScreenAD(Activity activity) {
        show();
    }
}
