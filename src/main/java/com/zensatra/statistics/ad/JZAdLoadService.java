/*
 * Chooses the ad channel implementation at run time by reflection, so a build includes a channel
 * just by including its class. The manager is resolved once in the constructor and only read after
 * that.
 */
package com.zensatra.statistics.ad;

import android.content.Context;

import com.zensatra.statistics.sdk.util.Utils;

import java.util.Locale;

/**
 * Finds the manager of an ad channel by convention: the class
 * com.zensatra.statistics.ad.&lt;ad_channel in lower case&gt;.JZAdManager, an IJZAdManager with a
 * public constructor taking the application Context. None found gives a null manager.
 */
public class JZAdLoadService {
    private static final String MANAGER_CLASS = "com.zensatra.statistics.ad.%s.JZAdManager";
    private final IJZAdManager adManager;

    public JZAdLoadService(Context context, String adChannel, boolean debug) {
        this.adManager = load(context.getApplicationContext(), adChannel, debug);
    }

    private static IJZAdManager load(Context context, String adChannel, boolean debug) {
        if (Utils.isBlank(adChannel)) {
            return null;
        }
        // Channel " Foo " gives com.zensatra.statistics.ad.foo.JZAdManager. Locale.US keeps
        // lower-casing the same on devices set to other languages.
        String className = String.format(MANAGER_CLASS, adChannel.trim().toLowerCase(Locale.US));
        try {
            // Any failure lands in the catch and gives null: the class is absent, it has no
            // Context constructor, or the constructor throws.
            Object manager = Class.forName(className).getConstructor(Context.class).newInstance(context);
            if (manager instanceof IJZAdManager) {
                return (IJZAdManager) manager;
            }
            // A class that loads but doesn't implement IJZAdManager also ends in null.
            Utils.logD(className + " is not an IJZAdManager");
        } catch (Exception e) {
            Utils.logD("ad manager not found: " + className);
            if (debug) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public IJZAdManager getAdManager() {
        return adManager;
    }
}
