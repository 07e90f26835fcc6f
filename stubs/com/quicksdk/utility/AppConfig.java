/*
 * Stand-in for the channel SDK's configuration: values come from the app's manifest meta-data.
 */
package com.quicksdk.utility;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.quicksdk.QuickSdkApplication;

public class AppConfig {
    private static final AppConfig INSTANCE = new AppConfig();

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    /** The application's meta-data value for key, or null when there is none. */
    public String getConfigValue(String key) {
        try {
            Application app = QuickSdkApplication.getApplication();
            ApplicationInfo info = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            return metaData == null || metaData.get(key) == null ? null : String.valueOf(metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
