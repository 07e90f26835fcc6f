/*
 * Declares the calls an ad channel implementation receives: setup with the activity, account and
 * role events, purchases, custom events, and forwarded activity callbacks.
 */
package com.zensatra.statistics.ad;

import android.app.Activity;

import java.util.Map;

/**
 * An ad channel's manager: JZAdSendService hands each call on to it.
 */
public interface IJZAdManager {
    void init(Activity activity);

    void active(Map<String, String> params);

    void login(Map<String, String> params);

    void register(Map<String, String> params);

    void createGameRole(Map<String, String> params);

    void pay(Integer amount);

    void event(String eventName, Map<String, String> params);

    void onResume();

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
