package com.qq.e.ads.rewardvideo;

/**
 * Stand-in for the GDT ad SDK's reward verification settings; there is no verification server
 * here, so they are not kept.
 */
public class ServerSideVerificationOptions {

    public static class Builder {
        public Builder setUserId(String userId) {
            return this;
        }

        public Builder setCustomData(String customData) {
            return this;
        }

        public ServerSideVerificationOptions build() {
            return new ServerSideVerificationOptions();
        }
    }
}
