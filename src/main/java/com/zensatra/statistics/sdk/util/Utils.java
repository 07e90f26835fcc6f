/*
 * Shared helpers of the statistics code: logging under one tag, string and format checks, JSON
 * merging, and device and install ids. The ids differ in lifetime. getUniqueId is recomputed from
 * ANDROID_ID and build fields on every call. getCheckUid is stored once per install. getDeviceImei
 * may be empty on any device.
 */
package com.zensatra.statistics.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.zensatra.JNICall;

import java.util.Iterator;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
    public static final String TAG = "JZStatistics";

    public static void logD(String msg) {
        // String.valueOf turns a null message into the text "null" instead of failing.
        Log.d(TAG, String.valueOf(msg));
    }

    public static boolean isBlank(String str) {
        // Whitespace-only counts as blank, so "  " is blank and " a " is not.
        return str == null || str.trim().isEmpty();
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    /**
     * Digits only, at most 9 of them, so the value always parses as an int.
     */
    public static boolean checkStrIsNum(String str) {
        // Nine digits reach at most 999999999, below Integer.MAX_VALUE (2147483647); a tenth digit
        // could overflow.
        return str != null && str.matches("[0-9]{1,9}");
    }

    /**
     * A game order number: 1 to 64 letters, digits, '_' or '-'.
     */
    public static boolean checkOrderNo(String orderNo) {
        // matches must cover the whole string, so one bad character anywhere rejects it: "A-12_b"
        // passes, "A.12" fails, and 65 characters fail.
        return orderNo != null && orderNo.matches("[A-Za-z0-9_-]{1,64}");
    }

    /**
     * Rejects blank OAIDs and the all-zero one that devices give when the user limits tracking.
     */
    public static boolean checkOaid(String oaid) {
        // Any string of only zeros and dashes is rejected, whatever its length or layout.
        return isNotBlank(oaid) && !oaid.matches("[0\\-]+");
    }

    /**
     * True for a JSON object text.
     */
    public static boolean isJson(String str) {
        if (isBlank(str)) {
            return false;
        }
        try {
            // A JSON array text fails here, since only an object parses.
            new JSONObject(str);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    public static String stringToMd5(String str) {
        // The hash is computed in native code through JNICall.
        return JNICall.StringToMd5(str);
    }

    /**
     * Copies every key of from into into, replacing values already there.
     */
    public static void mergeJSONObject(JSONObject from, JSONObject into) throws JSONException {
        Iterator<String> keys = from.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // put replaces the value already under a key, so a nested object replaces the old one
            // whole rather than being merged.
            into.put(key, from.get(key));
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * The versionName, or "" when the package can't be read.
     */
    public static String getPackVersion(Context context) {
        try {
            // versionName itself can be null when the package sets none.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The IMEI, or "" when it can't be read (no permission, no telephony, newer Android).
     */
    public static String getDeviceImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Without phone-state permission, getDeviceId throws, and the catch returns "".
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * MD5 of ANDROID_ID and build fields, as JNICall.getUniqueId makes it, from the given context.
     */
    public static String getUniqueId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Missing parts become empty text, so the input is ANDROID_ID followed by board, brand,
        // device, build id and manufacturer, with no separators.
        String id = (androidId != null ? androidId : "") + nonNull(Build.BOARD) + nonNull(Build.BRAND)
                + nonNull(Build.DEVICE) + nonNull(Build.ID) + nonNull(Build.MANUFACTURER);
        return stringToMd5(id);
    }

    private static String nonNull(String str) {
        return str != null ? str : "";
    }

    /**
     * An id made once per install and kept under "jzcheckuid" (SpUtil needs initStatistics first).
     */
    public static String getCheckUid(Context context) {
        String checkUid = SpUtil.getString("jzcheckuid");
        if (isBlank(checkUid)) {
            // 32 hex characters, the same form as JZCidUtils but a separate id in a separate
            // store.
            checkUid = UUID.randomUUID().toString().replace("-", "");
            SpUtil.saveString("jzcheckuid", checkUid);
        }
        return checkUid;
    }

    /**
     * The statistics app id of a game: the numeric game id, else "0" (no remote config).
     */
    public static String getAppId(Context context, String gameId) {
        // "1024" is returned as it is, while "", "abc" or a ten-digit id give "0".
        return checkStrIsNum(gameId) ? gameId : "0";
    }
}
