package com.qq.e.ads.nativ.express2;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Stand-in for one GDT native express (new API) ad: a solid placeholder view; render() reports
 * onRenderSuccess to the event listener, a tap reports onClick.
 */
public class NativeExpressADData2 {
    private final View adView;
    private AdEventListener listener;

    NativeExpressADData2(Context context) {
        adView = new View(context);
        adView.setBackgroundColor(Color.rgb(156, 39, 176));
        adView.setOnClickListener(v -> {
            if (listener != null) listener.onClick();
        });
    }

    public int getECPMLevel() {
        return 0;
    }

    public int getVideoDuration() {
        return 0;
    }

    public void setAdEventListener(AdEventListener listener) {
        this.listener = listener;
    }

    public void render() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onRenderSuccess();
        });
    }

    public View getAdView() {
        return adView;
    }

    public void destroy() {
        listener = null;
    }
}
