package com.qq.e.ads.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

import java.util.Map;

/**
 * Stand-in for the GDT ad SDK's splash ad: a solid placeholder view in the container, then
 * onADLoaded, onADPresent, onADExposure, onADTick each second and onADDismissed after 3 s or when
 * the skip view is tapped; a tap on the ad reports onADClicked. Empty code id: onNoAD.
 */
public class SplashAD {
    private static final long DURATION_MILLIS = 3000;

    private final Activity activity;
    private final View skipView;
    private final String codeId;
    private final SplashADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public SplashAD(Activity activity, View skipView, String codeId, SplashADListener listener, int fetchDelay) {
        this.activity = activity;
        this.skipView = skipView;
        this.codeId = codeId;
        this.listener = listener;
    }

    public void fetchAndShowIn(ViewGroup container) {
        if (TextUtils.isEmpty(codeId)) {
            handler.post(() -> listener.onNoAD(AdError.NO_CODE_ID));
            return;
        }
        View adView = new View(activity);
        adView.setBackgroundColor(Color.rgb(33, 150, 243));
        adView.setOnClickListener(v -> listener.onADClicked());
        container.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        skipView.setOnClickListener(v -> dismiss());
        handler.post(() -> {
            listener.onADLoaded(SystemClock.elapsedRealtime() + DURATION_MILLIS);
            listener.onADPresent();
            listener.onADExposure();
        });
        for (long elapsed = 0; elapsed < DURATION_MILLIS; elapsed += 1000) {
            final long left = DURATION_MILLIS - elapsed;
            handler.postDelayed(() -> listener.onADTick(left), elapsed);
        }
        handler.postDelayed(this::dismiss, DURATION_MILLIS);
    }

    private void dismiss() {
        handler.removeCallbacksAndMessages(null);
        listener.onADDismissed();
    }

    public Map<String, String> getExt() {
        return null;
    }
}
