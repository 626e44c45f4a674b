package com.ltyouxisdk.sdk.bean;

/**
 * Stand-in for the publisher SDK's signed-in user.
 */
public class SDKLoginUser {
    private final String user_id;
    private final String user_name;

    public SDKLoginUser(String user_id, String user_name) {
        this.user_id = user_id;
        this.user_name = user_name;
    }

    @Override
    public String toString() {
        return "SDKLoginUser{user_id='" + user_id + "', user_name='" + user_name + "'}";
    }
}
