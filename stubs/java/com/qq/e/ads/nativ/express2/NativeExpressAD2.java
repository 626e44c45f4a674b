/*
 * loadAd(count) builds count placeholder ads and posts them in one onLoadSuccess to the main
 * looper; an empty code id posts onNoAD instead.
 */
package com.qq.e.ads.nativ.express2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the GDT native express (new API) loader: loadAd(n) → onLoadSuccess(n ads). Empty
 * code id: onNoAD.
 */
public class NativeExpressAD2 {
    private final Activity activity;
    private final String codeId;
    private final AdLoadListener listener;

    public interface AdLoadListener {
        void onNoAD(AdError adError);

        void onLoadSuccess(List<NativeExpressADData2> list);
    }

    public NativeExpressAD2(Activity activity, String codeId, AdLoadListener listener) {
        this.activity = activity;
        this.codeId = codeId;
        this.listener = listener;
    }

    public void setVideoOption2(VideoOption2 option) {
    }

    public void setAdSize(int width, int height) {
    }

    public void loadAd(int count) {
        Handler handler = new Handler(Looper.getMainLooper());
        if (TextUtils.isEmpty(codeId)) {
            handler.post(() -> listener.onNoAD(AdError.NO_CODE_ID));
            return;
        }
        final List<NativeExpressADData2> ads = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            ads.add(new NativeExpressADData2(activity));
        }
        handler.post(() -> listener.onLoadSuccess(ads));
    }
}
