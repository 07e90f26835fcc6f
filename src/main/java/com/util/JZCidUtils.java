/*
 * Gives each install a stable client id that later runs reuse, and that is lost only with the
 * app's preferences.
 */
package com.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The client id: made on first use and kept in the app's preferences.
 */
public class JZCidUtils {
    private static final String SP_NAME = "jz_cid";
    private static final String KEY_CID = "cid";

    /**
     * Synchronized so two first calls can't each create and store a different id; apply() writes
     * in the background, but later reads see the new value at once.
     */
    public static synchronized String getCid(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String cid = sp.getString(KEY_CID, null);
        if (cid == null) {
            // A 32-character hex string: the UUID text with its four dashes removed.
            cid = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY_CID, cid).apply();
        }
        return cid;
    }
}
