/*
 * Stand-in for the channel SDK's splash: shows the background colour that getBackgroundColor()
 * names (a colour resource id, 0 for none) for a moment, then calls onSplashStop().
 */
package com.quicksdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public abstract class QuickSdkSplashActivity extends Activity {
    private static final long SPLASH_MILLIS = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = new View(this);
        if (getBackgroundColor() != 0) {
            view.setBackgroundColor(getResources().getColor(getBackgroundColor(), getTheme()));
        }
        setContentView(view);
        new Handler(Looper.getMainLooper()).postDelayed(this::onSplashStop, SPLASH_MILLIS);
    }

    public abstract void onSplashStop();

    public abstract int getBackgroundColor();
}
