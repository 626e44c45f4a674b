package com.qq.e.ads.banner2;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

/**
 * Stand-in for the GDT ad SDK's banner: a solid placeholder layout; loadAD → onADReceive, then
 * onADExposure once it is shown; a tap onADClicked. Empty code id: onNoAD.
 */
public class UnifiedBannerView extends FrameLayout {
    private final String codeId;
    private final UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String codeId, UnifiedBannerADListener listener) {
        super(activity);
        this.codeId = codeId;
        this.listener = listener;
        setBackgroundColor(Color.rgb(76, 175, 80));
        setOnClickListener(v -> listener.onADClicked());
    }

    public void loadAD() {
        Handler handler = new Handler(Looper.getMainLooper());
        if (TextUtils.isEmpty(codeId)) {
            handler.post(() -> listener.onNoAD(AdError.NO_CODE_ID));
            return;
        }
        handler.post(() -> {
            listener.onADReceive();
            handler.post(() -> {
                if (isShown()) listener.onADExposure();
            });
        });
    }

    public void destroy() {
        setOnClickListener(null);
    }
}
