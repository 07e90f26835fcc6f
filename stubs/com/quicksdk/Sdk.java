/*
 * Stand-in for the channel SDK (sign-in, pay, real name are services not rebuilt here): init only
 * records and logs that the game started the SDK.
 */
package com.quicksdk;

import android.app.Activity;
import android.util.Log;

public class Sdk {
    private static final Sdk INSTANCE = new Sdk();

    public static Sdk getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity, String productCode, String productKey) {
        Log.i("QuickSdk", "init " + activity.getClass().getSimpleName() + " product " + productCode);
    }
}
