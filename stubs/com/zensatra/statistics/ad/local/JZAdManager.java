/*
 * Stand-in for an ad channel's IJZAdManager (the ad channel SDK that JZAdLoadService loads for the
 * config's ad_channel "local"). Ad services are not rebuilt here: each call is only logged.
 */
package com.zensatra.statistics.ad.local;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.zensatra.statistics.ad.IJZAdManager;

import java.util.Arrays;
import java.util.Map;

public class JZAdManager implements IJZAdManager {
    public static final String TAG = "JZAdManager-local";

    public JZAdManager(Context context) {
        Log.i(TAG, "load " + context.getPackageName());
    }

    @Override
    public void init(Activity activity) {
        Log.i(TAG, "init " + activity.getClass().getSimpleName());
    }

    @Override
    public void active(Map<String, String> params) {
        Log.i(TAG, "active " + params);
    }

    @Override
    public void login(Map<String, String> params) {
        Log.i(TAG, "login " + params);
    }

    @Override
    public void register(Map<String, String> params) {
        Log.i(TAG, "register " + params);
    }

    @Override
    public void createGameRole(Map<String, String> params) {
        Log.i(TAG, "createGameRole " + params);
    }

    @Override
    public void pay(Integer amount) {
        Log.i(TAG, "pay " + amount);
    }

    @Override
    public void event(String eventName, Map<String, String> params) {
        Log.i(TAG, "event " + eventName + " " + params);
    }

    @Override
    public void onResume() {
        Log.i(TAG, "onResume");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i(TAG, "onRequestPermissionsResult " + requestCode + " " + Arrays.toString(permissions)
                + " " + Arrays.toString(grantResults));
    }
}
