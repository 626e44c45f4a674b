package com.qq.e.comm.util;

/**
 * Stand-in for the GDT ad SDK's error.
 */
public class AdError {
    /**
     * The stand-in's answer to an ad request without a code id.
     */
    public static final AdError NO_CODE_ID = new AdError(4001, "code id is empty");

    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
