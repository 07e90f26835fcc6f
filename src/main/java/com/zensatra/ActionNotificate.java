/*
 * Brings the player back into the game when a local notification is tapped, by starting the app's
 * launcher activity from the broadcast.
 */
package com.zensatra;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Receives the tap on a local notification (ActionBroadCast sends it as a broadcast) and opens the
 * app, bringing its task to the front when it is already running.
 */
public class ActionNotificate extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("NotifyReceiver", "notification tapped");
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // NEW_TASK is required to start an activity from a receiver's context. Together with
        // RESET_TASK_IF_NEEDED, it brings a running task forward instead of starting a second
        // copy.
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        context.startActivity(launch);
    }
}
