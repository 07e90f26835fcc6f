/*
 * Stand-in for the Cocos2d-x script bridge. There is no script engine here: it logs the script it
 * is given, so a run can read what the host sent to the game's scripts.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    /**
     * Always returns 0 here; in Cocos2d-x this method is native.
     */
    public static int evalString(String value) {
        Log.i("Cocos2dxJavascriptJavaBridge", "evalString: " + value);
        return 0;
    }
}
