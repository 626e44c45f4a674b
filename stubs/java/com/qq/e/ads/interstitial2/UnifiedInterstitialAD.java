package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;

/**
 * Stand-in for the GDT ad SDK's interstitial: loadAD → onADReceive (then valid);
 * showAsPopupWindow → onADOpened, onADExposure, onADClosed. Empty code id: onNoAD.
 */
public class UnifiedInterstitialAD {
    private final String codeId;
    private final UnifiedInterstitialADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean valid;

    public UnifiedInterstitialAD(Activity activity, String codeId, UnifiedInterstitialADListener listener) {
        this.codeId = codeId;
        this.listener = listener;
    }

    public void setVideoOption(VideoOption option) {
    }

    public void setMediaListener(UnifiedInterstitialMediaListener listener) {
    }

    public void loadAD() {
        if (TextUtils.isEmpty(codeId)) {
            handler.post(() -> listener.onNoAD(AdError.NO_CODE_ID));
            return;
        }
        handler.post(() -> {
            valid = true;
            listener.onADReceive();
        });
    }

    public boolean isValid() {
        return valid;
    }

    /**
     * Nothing is shown here: opened, exposure and closed are reported back to back. The GDT SDK
     * instead shows a popup and calls onADClosed only when the user closes it.
     */
    public void showAsPopupWindow(Activity activity) {
        valid = false;
        handler.post(() -> {
            listener.onADOpened();
            listener.onADExposure();
            listener.onADClosed();
        });
    }
}
