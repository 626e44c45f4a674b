/*
 * Builds the messages sent to the Egret JavaScript side. Each state/data overload builds a map
 * with a "state" key and an optional "data" key, and the Object overload serializes the map to
 * JSON with GsonUtil. The JSON is passed to callExternalInterface under the name "sendToJS".
 * Subclasses use the protected nativeAndroid to reach the same bridge.
 */
package com.garvefen.sdk.manager;

import android.support.annotation.NonNull;

import com.ltyouxisdk.sdk.util.GsonUtil;
import com.ltyouxisdk.sdk.util.LOG;

import java.util.HashMap;

import org.egret.egretnativeandroid.EgretNativeAndroid;

public class SendJsManager {
    private final static String TAG = "SendJsManager";
    protected final EgretNativeAndroid nativeAndroid;

    public SendJsManager(EgretNativeAndroid nativeAndroid) {
        this.nativeAndroid = nativeAndroid;
    }

    /**
     * Produces {"state":...} with no data key, which the callers use for failure or empty replies.
     */
    public void sendToJS(@NonNull String state) {
        HashMap<String, Object> hashMap = getParam(state);
        sendToJS(hashMap);
    }

    public void sendToJS(@NonNull String state, Object data) {
        HashMap<String, Object> hashMap = getParam(state);
        hashMap.put("data", data);
        sendToJS(hashMap);
    }

    /**
     * Example: sendToJS("logout_back", true) sends {"state":"logout_back","data":true}.
     */
    public void sendToJS(@NonNull String state, boolean data) {
        HashMap<String, Object> hashMap = getParam(state);
        hashMap.put("data", data);
        sendToJS(hashMap);
    }

    public void sendToJS(@NonNull Object message) {
        String str = GsonUtil.bean2Json(message);
        // With no bridge, the message is only logged. A failed bridge call is logged and not
        // rethrown.
        if (nativeAndroid == null) {
            LOG.d(TAG, "nativeAndroid为空:" + str);
        } else {
            LOG.d(TAG, "sendToJS:" + str);
            try {
                nativeAndroid.callExternalInterface("sendToJS", str);
            } catch (Exception e) {
                LOG.e(TAG, "sendToJS Exception:" + e.getMessage());
            }
        }
    }

    private HashMap<String, Object> getParam(String state) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("state", state);
        return hashMap;
    }

}
