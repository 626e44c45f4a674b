package com.ltyouxisdk.sdk;

import com.ltyouxisdk.sdk.bean.SDKLoginUser;

/**
 * Stand-in for the publisher SDK's callback: the results the game shell listens to.
 */
public interface NewSDKCallBack {
    void initSuccess();

    void initFailed(int code, String message);

    void loginSuccess(SDKLoginUser user);

    void loginFailed(int code, String message);

    void gameAccountSuccess();

    void gameAccountFailed(int code, String message);

    void chatSuccess();

    void chatFailed(int code, String message);

    void logoutSuccess();

    void logoutFailed(int code, String message);

    void paySuccess(String orderID);

    void payFailed(int code, String message);

    void exit();
}
