/*
 * Collects a snapshot of device facts into a map: OS version and API level, model and maker,
 * screen size in pixels, and network type. One shared instance keeps the application context from
 * the first getInstance call; later calls ignore their argument. Each getDeviceInfo call builds a
 * new map, so the network type reflects the moment of the call.
 */
package com.zensatra.statistics.sdk.model;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.HashMap;
import java.util.Map;

/**
 * The device's facts that active, login and register events carry.
 */
public class DeviceInfo {
    private static volatile DeviceInfo instance;
    private final Context context;

    private DeviceInfo(Context context) {
        // Keeps the application context, so an activity passed in isn't held for the singleton's
        // lifetime.
        this.context = context.getApplicationContext();
    }

    public static DeviceInfo getInstance(Context context) {
        if (instance == null) {
            synchronized (DeviceInfo.class) {
                if (instance == null) {
                    instance = new DeviceInfo(context);
                }
            }
        }
        return instance;
    }

    public Map<String, Object> getDeviceInfo() {
        Map<String, Object> info = new HashMap<>();
        info.put("os", "android");
        info.put("os_version", Build.VERSION.RELEASE);
        // Stored as an Integer while os_version is a String, so readers of the map must expect
        // mixed value types.
        info.put("sdk_int", Build.VERSION.SDK_INT);
        info.put("model", Build.MODEL);
        info.put("brand", Build.BRAND);
        info.put("manufacturer", Build.MANUFACTURER);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        info.put("screen_width", dm.widthPixels);
        info.put("screen_height", dm.heightPixels);
        info.put("network", getNetworkType());
        return info;
    }

    /**
     * "wifi", "mobile", "other", or "none" when there is no active network or it can't be read.
     */
    private String getNetworkType() {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // No active network gives null, which ends as "none".
            NetworkInfo network = cm == null ? null : cm.getActiveNetworkInfo();
            // A network that exists but isn't connected also counts as "none".
            if (network == null || !network.isConnected()) {
                return "none";
            }
            if (network.getType() == ConnectivityManager.TYPE_WIFI) {
                return "wifi";
            }
            // Any other transport, such as ethernet, gives "other".
            return network.getType() == ConnectivityManager.TYPE_MOBILE ? "mobile" : "other";
        } catch (Exception e) {
            return "none";
        }
    }
}
