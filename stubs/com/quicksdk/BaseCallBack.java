/*
 * Stand-in for the channel SDK's callback type.
 */
package com.quicksdk;

public interface BaseCallBack {
    void onSuccess(Object... objects);

    void onFailed(Object... objects);
}
