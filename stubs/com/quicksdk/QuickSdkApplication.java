/*
 * Stand-in for the channel SDK's application class: a plain Application that the SDK's other
 * stand-ins reach for the app's context.
 */
package com.quicksdk;

import android.app.Application;

public class QuickSdkApplication extends Application {
    static Application application;

    public static Application getApplication() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
    }
}
