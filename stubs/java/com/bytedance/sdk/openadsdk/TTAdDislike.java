package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the TT ad SDK's "not interested" (close) callback type.
 */
public interface TTAdDislike {

    interface DislikeInteractionCallback {
        void onShow();

        void onSelected(int position, String value);

        void onCancel();

        void onRefuse();
    }
}
