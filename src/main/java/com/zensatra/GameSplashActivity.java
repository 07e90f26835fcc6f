/*
 * Gives the framework splash screen a background color id and, when the splash ends, leaves
 * fullscreen and hands over to AppActivity.
 */
package com.zensatra;

import android.content.Intent;
import android.view.WindowManager;

import com.quicksdk.QuickSdkSplashActivity;

/**
 * <p>
 * desc 使用框架自有的SplashActivity
 * </p>
 */
public class GameSplashActivity extends QuickSdkSplashActivity {

    /**
     * 本方法是配置Splash页面显示结束之后需要跳转的Acitivty
     */
    @Override
    public void onSplashStop() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		startActivity(new Intent(this,AppActivity.class));
        // Finishing keeps Back from returning to the splash.
        finish();
    }

    /**
     * 如要设置Splash显示背景色，可改方法返回颜色id
     */
    @Override
    public int getBackgroundColor() {
        return 0;
    }



}
