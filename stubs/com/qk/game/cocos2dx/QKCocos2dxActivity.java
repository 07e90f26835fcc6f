/*
 * Stand-in for the channel SDK's game activity: a Cocos2dxActivity whose initSdk the game overrides
 * to start the channel SDK.
 */
package com.qk.game.cocos2dx;

import android.app.Activity;

import org.cocos2dx.lib.Cocos2dxActivity;

public class QKCocos2dxActivity extends Cocos2dxActivity {
    public void initSdk(Activity act) {
    }
}
