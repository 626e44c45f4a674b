package org.egret.egretnativeandroid;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Egret native engine: no renderer. It keeps the game URL and a plain root
 * layout, keeps the JS interfaces by name, and logs what is sent to the game. callFromJS plays the
 * game's egret.ExternalInterface.call(name, message).
 */
public class EgretNativeAndroid {
    private static final String TAG = "EgretNativeAndroid";

    public final Config config = new Config();

    private final Activity activity;
    private final Map<String, INativePlayer.INativeInterface> interfaces = new HashMap<>();
    private FrameLayout rootLayout;

    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public long loadingTimeout;
        public String preloadPath;
        public boolean immersiveMode;
        public boolean useCutout;
    }

    public EgretNativeAndroid(Activity activity) {
        this.activity = activity;
    }

    public boolean checkGlEsVersion() {
        return true;
    }

    public boolean initialize(String url) {
        Log.d(TAG, "initialize:" + url);
        rootLayout = new FrameLayout(activity);
        rootLayout.setBackgroundColor(Color.BLACK);
        return true;
    }

    public FrameLayout getRootFrameLayout() {
        return rootLayout;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface nativeInterface) {
        interfaces.put(name, nativeInterface);
    }

    /**
     * The game's side receiving a message.
     */
    public void callExternalInterface(String name, String message) {
        Log.d(TAG, name + ":" + message);
    }

    /**
     * The game calling egret.ExternalInterface.call(name, message).
     */
    public void callFromJS(String name, String message) {
        INativePlayer.INativeInterface nativeInterface = interfaces.get(name);
        if (nativeInterface != null) {
            nativeInterface.callback(message);
        }
    }

    public void pause() {
        Log.d(TAG, "pause");
    }

    public void resume() {
        Log.d(TAG, "resume");
    }

    public void exitGame() {
        Log.d(TAG, "exitGame");
        activity.finish();
    }

    public String getRuntimeVersion() {
        return "stand-in";
    }
}
