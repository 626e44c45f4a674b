package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the GDT ad SDK's old native express view. The stand-in serves no old native
 * express ads, so nothing makes one; it is here for the listener types.
 */
public abstract class NativeExpressADView extends FrameLayout {

    public interface AdData {
        int getAdPatternType();
    }

    protected NativeExpressADView(Context context) {
        super(context);
    }

    public abstract AdData getBoundData();

    public abstract void setMediaListener(NativeExpressMediaListener listener);

    public abstract void render();
}
