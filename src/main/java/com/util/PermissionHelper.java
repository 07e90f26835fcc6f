/*
 * Connects Android runtime permissions to the game's scripts. init must run first with the game
 * activity, which every later call uses. The activity's own callbacks must forward their results
 * to onRequestPermissionsResult and onActivityResult here. Each result is turned into a script
 * call that runs on the GL thread.
 */
package com.util;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * Runtime permissions for the script layer: checks and requests through the game activity, and
 * hands each outcome to the scripts on the GL thread.
 */
public class PermissionHelper {
    private static final String TAG = "PermissionHelper";
    /**
     * Set by init and kept statically; evalOnGLThread does nothing while it is still null.
     */
    private static Cocos2dxActivity activity;

    public static void init(Cocos2dxActivity act) {
        activity = act;
    }

    public static boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermissions(String permission, int requestCode) {
        Log.i(TAG, "requestPermissions: " + permission + " " + requestCode);
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }

    /**
     * Tells the scripts whether every permission of the request was granted.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A null or empty result array, which Android gives when the request is interrupted,
        // counts as denied.
        boolean granted = grantResults != null && grantResults.length > 0;
        // Stops at the first denial: results {GRANTED, DENIED} leave granted false, and a single
        // GRANTED leaves it true.
        for (int i = 0; granted && i < grantResults.length; i++) {
            granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
        }
        // For request 7 with everything granted, this evaluates
        // java_js.onRequestPermissionsResult(7,true);
        evalOnGLThread("java_js.onRequestPermissionsResult(" + requestCode + "," + granted + ");");
    }

    /**
     * The player came back from a screen opened for a result, such as the app's settings.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the codes reach the scripts; the result Intent is not passed on.
        evalOnGLThread("java_js.onActivityResult(" + requestCode + "," + resultCode + ");");
    }

    private static void evalOnGLThread(final String script) {
        if (activity == null) {
            return;
        }
        // Script evaluation has to run on the GL thread, not the UI thread that delivers these
        // activity callbacks.
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(script);
            }
        });
    }
}
