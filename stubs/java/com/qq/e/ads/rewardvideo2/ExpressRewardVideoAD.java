/*
 * A load with a code id posts a reset of shown, a 30-minute elapsedRealtime expiry, then
 * onAdLoaded and onVideoCached; showAD sets shown at once and posts the sequence with a random
 * transId reward.
 */
package com.qq.e.ads.rewardvideo2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the GDT ad SDK's express reward video: loadAD → onAdLoaded, onVideoCached;
 * showAD → onShow, onExpose, onVideoComplete, onReward (a fresh "transId"), onClose. Empty code
 * id: onError.
 */
public class ExpressRewardVideoAD {
    private static final long VALID_MILLIS = 30 * 60 * 1000;

    private final String codeId;
    private final ExpressRewardVideoAdListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long expireTimestamp;
    private boolean shown;

    public ExpressRewardVideoAD(Activity activity, String codeId, ExpressRewardVideoAdListener listener) {
        this.codeId = codeId;
        this.listener = listener;
    }

    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
    }

    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
    }

    public void loadAD() {
        if (TextUtils.isEmpty(codeId)) {
            handler.post(() -> listener.onError(AdError.NO_CODE_ID));
            return;
        }
        handler.post(() -> {
            shown = false;
            expireTimestamp = SystemClock.elapsedRealtime() + VALID_MILLIS;
            listener.onAdLoaded();
            listener.onVideoCached();
        });
    }

    public boolean hasShown() {
        return shown;
    }

    public long getExpireTimestamp() {
        return expireTimestamp;
    }

    public void showAD(Activity activity) {
        shown = true;
        handler.post(() -> {
            listener.onShow();
            listener.onExpose();
            listener.onVideoComplete();
            Map<String, Object> reward = new HashMap<>();
            reward.put("transId", UUID.randomUUID().toString());
            listener.onReward(reward);
            listener.onClose();
        });
    }
}
