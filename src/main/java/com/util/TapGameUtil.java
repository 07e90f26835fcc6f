/*
 * Sends the player to this game's pages in the app named by TAPTAP_PACKAGE, through view intents
 * pinned to that package, with a web fallback. initTapTap checks once whether that app is
 * installed. canUpdateGame only reports that stored answer, so it stays false until initTapTap
 * runs.
 */
package com.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

/**
 * TapTap is another app on the phone: the game's pages in it are opened through intents, and the
 * package manager tells whether it is installed.
 */
public class TapGameUtil {
    private static final String TAG = "TapGameUtil";
    private static final String TAPTAP_PACKAGE = "com.taptap";
    /**
     * Only initTapTap sets this, so installing or removing the app afterwards isn't noticed.
     */
    private static boolean hasTapTap = false;

    /** Opens the game's page in TapTap; without TapTap, opens url instead. True when TapTap opened. */
    public static boolean updateGameAndFailToWebInTapTap(Activity activity, String appId, String url) {
        if (open(activity, "taptap://taptap.com/app?app_id=" + appId + "&source=outer", TAPTAP_PACKAGE)) {
            return true;
        }
        // The fallback intent names no package, so any app that can view the url may take it. Its
        // outcome is ignored, and false is returned either way.
        open(activity, url, null);
        return false;
    }

    public static boolean openReviewInTapTap(Activity activity, String appId) {
        return open(activity, "taptap://taptap.com/app?app_id=" + appId + "&source=outer&tab_name=review", TAPTAP_PACKAGE);
    }

    public static void initTapTap(Context context) {
        try {
            // A missing package throws NameNotFoundException, which records false.
            context.getPackageManager().getPackageInfo(TAPTAP_PACKAGE, 0);
            hasTapTap = true;
        } catch (PackageManager.NameNotFoundException e) {
            hasTapTap = false;
        }
        Log.i(TAG, "initTapTap: " + hasTapTap);
    }

    public static boolean canUpdateGame() {
        return hasTapTap;
    }

    /** Opens this game's store page in TapTap, where it can be updated. */
    public static void updateGame(Activity activity) {
        // Pinned to TAPTAP_PACKAGE, so without that app this only logs a warning.
        open(activity, "market://details?id=" + activity.getPackageName(), TAPTAP_PACKAGE);
    }

    /**
     * A pinned package makes startActivity throw ActivityNotFoundException when that app is
     * missing, and this method turns that into false. Other exceptions are not caught here.
     */
    private static boolean open(Activity activity, String uri, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        if (packageName != null) {
            intent.setPackage(packageName);
        }
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no app opens " + uri);
            return false;
        }
    }
}
