package com.ltyouxisdk.permission;

/**
 * Stand-in for the publisher SDK's permission result callback.
 */
public interface Action<T> {
    void onAction(T data);
}
