/*
 * Posts a notification when a broadcast arrives while the app is not in the foreground. The title
 * is the app_name string and the text is the intent's "msg" extra. The intent's "tid" extra
 * (default 0) serves as both the channel id and the notification id. Tapping the notification
 * sends a broadcast targeting ActionNotificate.
 */
package com.zensatra;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

public class ActionBroadCast extends BroadcastReceiver {

    @SuppressLint("NewApi")
    @Override
    public void onReceive(Context context, Intent intent) {
        // Only this app's own process is checked; if it is in front, no notification is posted.
        ActivityManager.RunningAppProcessInfo processInfo = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(processInfo);
        if(processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) return;//当前的Activity在前台

        // Wrapped by getBroadcast below, so this intent is delivered as a broadcast to
        // ActionNotificate; the launcher category and activity flags travel with it.
        Intent pi = new Intent(context, ActionNotificate.class);
        pi.addCategory(Intent.CATEGORY_LAUNCHER);
        pi.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);


        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Resources are found by name at runtime. getIdentifier returns 0 when a name is absent,
        // and getString(0) would then throw.
        int icon = context.getResources().getIdentifier("icon", "drawable", context.getPackageName());
        int name_id = context.getResources().getIdentifier("app_name", "string", context.getPackageName());

        PendingIntent mContentIntent = PendingIntent.getBroadcast(context, 0, pi, 0);
        Notification n = null;
        // A tid of 7 gives channel "7" and notification id 7.
        String channelId = intent.getIntExtra("tid",0)+"";
        Log.i("NotifyReceiver", "onReceive: channelId = "+channelId);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){ /*所有apk在 Oreo系统上，都需要添加 NotificationChannel，否则不会显示通知*/
            // Creating a channel whose id already exists does not change its importance, so repeat
            // broadcasts with one tid reuse the first channel. The channel's visible name is the
            // package name.
            NotificationChannel serviceChannel  = new NotificationChannel(channelId, context.getPackageName(),NotificationManager.IMPORTANCE_DEFAULT);
            mNotificationManager.createNotificationChannel(serviceChannel);
            n = new Notification.Builder(context).setAutoCancel(true).setChannelId(channelId)
                    .setContentTitle(context.getString(name_id))
                    .setContentText(intent.getStringExtra("msg"))
                    .setContentIntent(mContentIntent)
                    .setSmallIcon(icon)
                    .setWhen(System.currentTimeMillis()).build();
        }else {
            // Before Oreo there is no channel, so the builder takes no channel id.
            n = new Notification.Builder(context).setAutoCancel(true)
                    .setContentTitle(context.getString(name_id))
                    .setContentText(intent.getStringExtra("msg"))
                    .setContentIntent(mContentIntent)
                    .setSmallIcon(icon)
                    .setWhen(System.currentTimeMillis()).build();
        }


        // Posting again with the same tid replaces the earlier notification, and setAutoCancel
        // removes it once tapped.
        mNotificationManager.
                notify(intent.getIntExtra("tid",0), n);

    }


}
