/*
 * Forwards ad events from the game to whichever IJZAdManager was last set through load.
 * getInstance gives the single shared instance. load may be called again to replace the manager.
 * Every forwarding method checks for null, so calls made before load, or after loading a null
 * manager, do nothing.
 */
package com.zensatra.statistics.ad;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

/**
 * One per app: hands each call on to the ad manager that load kept; without one, calls are dropped.
 */
public class JZAdSendService {
    /**
     * volatile so the double-checked locking in getInstance never hands out a half-built instance.
     */
    private static volatile JZAdSendService instance;
    private IJZAdManager adManager;

    public static JZAdSendService getInstance(Context context) {
        if (instance == null) {
            synchronized (JZAdSendService.class) {
                if (instance == null) {
                    instance = new JZAdSendService();
                }
            }
        }
        return instance;
    }

    public void load(Context context, IJZAdManager adManager) {
        // Replaces any earlier manager; passing null turns every later call into a no-op.
        this.adManager = adManager;
    }

    /**
     * Must come after load: if called before it, the manager never receives init.
     */
    public void init(Activity activity) {
        if (adManager != null) {
            adManager.init(activity);
        }
    }

    public void active(Map<String, String> params) {
        if (adManager != null) {
            adManager.active(params);
        }
    }

    public void login(Map<String, String> params) {
        if (adManager != null) {
            adManager.login(params);
        }
    }

    public void register(Map<String, String> params) {
        if (adManager != null) {
            adManager.register(params);
        }
    }

    public void createGameRole(Map<String, String> params) {
        if (adManager != null) {
            adManager.createGameRole(params);
        }
    }

    /**
     * The boxed amount is passed on unchanged, null included.
     */
    public void pay(Integer amount) {
        if (adManager != null) {
            adManager.pay(amount);
        }
    }

    public void event(String eventName, Map<String, String> params) {
        if (adManager != null) {
            adManager.event(eventName, params);
        }
    }

    public void onResume() {
        if (adManager != null) {
            adManager.onResume();
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (adManager != null) {
            adManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
