/*
 * Checks the static JNICall entry points and AppActivity helpers that the game's scripts call.
 * Each test runs against a game activity built fresh in startGame, with Wi-Fi reporting the
 * loopback address. Effects are read back from the activity's or the application's shadow: started
 * intents, broadcasts, clipboard, alarms, notifications and permission requests. Calls back into
 * script are recognised by the evalString lines the Cocos2dx bridge logs; these arrive from the GL
 * thread, so they are polled for. Local ReplacementServer instances serve as the statistics
 * endpoint where a test needs one.
 */
package com.zensatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.StrictMode;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.SurfaceHolder;

import com.quicksdk.Extend;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import replacement.ReplacementServer;

/** The calls the game's scripts make on JNICall and AppActivity, once the game activity runs. */
@RunWith(RobolectricTestRunner.class)
public class ScriptBridgeTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set anew before every test. Tests that reach into it through ReflectionHelpers depend on the
     * private field names updateApk and videoLayout staying as they are.
     */
    private AppActivity game;

    @Before
    public void startGame() {
        // The Wi-Fi connection info is installed before the activity is built, so anything reading
        // it at startup or later sees the loopback address.
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(java.net.InetAddress.getLoopbackAddress());
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        game = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    private static void idle() {
        // Runs the tasks already due on the main looper without advancing the clock; delayed tasks
        // stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the GL thread to hand the script to the bridge. */
    private static boolean scriptEvaluated(String script) throws InterruptedException {
        // Polls up to 100 times at 20 ms, about 2 seconds in all, because evaluation happens on
        // another thread. Exact equality keeps one callback's script from matching another's.
        for (int i = 0; i < 100; i++) {
            if (ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge").stream().anyMatch(l -> l.msg.equals("evalString: " + script))) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    @Test
    public void toClipboard() {
        // The clipboard is read only after idle(), so any work the call posted to the main looper
        // has run.
        assertTrue(JNICall.toClipboard("code-42"));
        idle();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("code-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void updateArchiveRefusedAndInstall() throws Exception {
        // A plain text file in the app's downloads directory plays the part of a downloaded update
        // that fails the archive check.
        File downloads = app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        File bad = new File(downloads, "update.apk");
        try (FileOutputStream out = new FileOutputStream(bad)) {
            out.write("not an archive".getBytes());
        }
        // The rejected file is also deleted, so nothing is left for a later install to pick up.
        assertFalse(JNICall.checkHasApk("2.0"));
        assertFalse(bad.exists());
        // Nothing was accepted, so install has no archive and reports BAD_APK.
        assertFalse(JNICall.install());
        assertEquals(AppActivity.BAD_APK, JNICall.getProgress());

        // An accepted archive (Robolectric can't verify an archive's signer, so it is set here).
        ReflectionHelpers.setField(game, "updateApk", bad);
        // As the platform does for the app's target: from 24 on a file URI leaving the app is fatal.
        if (app.getApplicationInfo().targetSdkVersion >= 24) {
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectFileUriExposure().penaltyDeathOnFileUriExposure().build());
        }
        try {
            assertTrue(JNICall.install());
        } finally {
            // Restored in finally so the strict policy never carries into other tests, even when
            // install() throws.
            StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
        }
        Intent installer = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // A successful start of the installer moves the progress to ON_INSTALL_APK.
        assertEquals(AppActivity.ON_INSTALL_APK, JNICall.getProgress());
    }

    @Test
    public void ids() {
        // Without AD_ID in the application metadata the fallback a0 is returned. Swapping metaData
        // on the shadow's package info changes the next answer to ad7, so the value is read on
        // each call rather than cached.
        assertEquals("a0", JNICall.getADID());
        Bundle meta = new Bundle();
        meta.putString("AD_ID", "ad7");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        assertEquals("ad7", JNICall.getADID());
        assertEquals("6", JNICall.getAppID());

        // With READ_PHONE_STATE granted but no device ID, the UID is ld followed by Build.SERIAL.
        // Once the telephony shadow reports 8601 it becomes id8601, so the prefix shows which
        // source was used.
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE");
        assertEquals("ld" + Build.SERIAL, JNICall.getDeviceUID());
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("8601");
        assertEquals("id8601", JNICall.getDeviceUID());

        // The value is stable across calls, which the statistics test below also relies on.
        String cid = JNICall.getNewUniqueId();
        assertEquals(cid, JNICall.getNewUniqueId());
        assertEquals(Build.MODEL, JNICall.getSystemModel());
        // The expected value pins the output to a lowercase 32-digit hex digest.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", JNICall.StringToMd5("abc"));
        assertEquals("", JNICall.StringToMd5(""));
        // ANDROID_ID is set before the call so the test can compute the expected digest of it
        // joined with BOARD, BRAND, DEVICE, ID and MANUFACTURER in that order.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "aid1");
        String unique = JNICall.getUniqueId();
        assertEquals(JNICall.StringToMd5("aid1" + Build.BOARD + Build.BRAND + Build.DEVICE + Build.ID + Build.MANUFACTURER), unique);
    }

    /**
     * Native graphics mode lets Bitmap encode a real PNG file for the call to read.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void saveScreenShot() throws Exception {
        // A path with no file behind it returns false.
        assertFalse(JNICall.saveScreenShot2Local(new File(app.getCacheDir(), "none.png").getPath()));
        File shot = new File(app.getCacheDir(), "shot.png");
        // A 4-by-4 ARGB image compressed as PNG gives the call a readable image.
        android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, new FileOutputStream(shot));
        assertTrue(JNICall.saveScreenShot2Local(shot.getPath()));
        // On success a media scanner broadcast announces the saved image.
        assertEquals("android.intent.action.MEDIA_SCANNER_SCAN_FILE", shadowOf(app).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void channelSdkCallsAndConfig() {
        // With nothing registered for function 201 the call returns an empty string, not null;
        // once Extend.support registers yes, that value comes back.
        assertEquals("", JNICall.quickCallFunction(201));
        Extend.getInstance().support(201, "yes");
        assertEquals("yes", JNICall.quickCallFunction(201));
        // The call returns nothing, so its only visible effect is the QuickSdk log line naming the
        // function ID.
        JNICall.quickCallFunctionWithParams(201, "{\"a\":1}");
        assertTrue(ShadowLog.getLogsForTag("QuickSdk").stream().anyMatch(l -> l.msg.contains("callFunctionWithParams 201")));

        Bundle meta = new Bundle();
        meta.putString("channel_code", "c9");
        // getQuickConfig reads ordinary keys such as channel_code from the application metadata.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        assertEquals("c9", JNICall.getQuickConfig("channel_code"));
        // plugin_oaid is not in the metadata, so its answer comes from the ID set on
        // JAdManagerHelper.
        com.zensatra.statistics.ad.JAdManagerHelper.getInstance().setOaId("a1b2c3d4-0000-1111-2222-333344445555");
        assertEquals("a1b2c3d4-0000-1111-2222-333344445555", JNICall.getQuickConfig("plugin_oaid"));
    }

    @Test
    public void restartRelaunchesApp() {
        // restart starts JZPolicyActivity with FLAG_ACTIVITY_CLEAR_TOP, so the launch path runs
        // again from its entry rather than reopening the game directly.
        JNICall.restart();
        Intent next = shadowOf(game).getNextStartedActivity();
        assertEquals("com.zensatra.support.JZPolicyActivity", next.getComponent().getClassName());
        // The flag is tested by bitmask because other flags may be set as well.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void localNotificationScheduledPostedOpenedAndCancelled() throws Exception {
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // A delay of 3600 seconds puts the alarm about 3,600,000 ms ahead. The check leaves
        // 100,000 ms for time spent before the assertion, so a trigger under 3,500,000 ms away
        // means the delay was not taken as seconds.
        JNICall.localNotificate(7, 3600, "Energy is full");
        org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
        assertTrue(alarm.getTriggerAtMs() - System.currentTimeMillis() > 3_500_000L);
        // The saved intent is what the alarm would deliver. It is passed straight to
        // ActionBroadCast below instead of waiting for the alarm to fire.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();

        ActivityManager activityManager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // The process list for this pid is what changes between the two receiver runs: foreground
        // here, cached later.
        ActivityManager.RunningAppProcessInfo me = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), android.os.Process.myPid(), null);
        me.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf(activityManager).setProcesses(Collections.singletonList(me));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        new ActionBroadCast().onReceive(app, fired);                 // no task listed, app in front
        assertEquals(0, shadowOf(nm).size());

        // In the background; as on current Android, the app's own task is the one listed.
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(app.getPackageName(), AppActivity.class.getName());
        shadowOf(activityManager).setTasks(Collections.singletonList(top));
        // With a task listed and the process now cached, the same saved intent leads to a posted
        // notification.
        me.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(activityManager).setProcesses(Collections.singletonList(me));
        new ActionBroadCast().onReceive(app, fired);
        // The notification is posted under the ID given to localNotificate, with the scheduled
        // message as its text.
        Notification n = shadowOf(nm).getNotification(7);
        assertEquals("Zensatra Game", shadowOf(n).getContentTitle().toString());
        assertEquals("Energy is full", shadowOf(n).getContentText().toString());
        // Sending the content intent opens JZPolicyActivity, the launch entry, rather than
        // AppActivity directly.
        n.contentIntent.send();
        idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("com.zensatra.support.JZPolicyActivity", opened.getComponent().getClassName());

        // Cancelling 7 removes its alarm. Cancelling 8, which was never scheduled, must simply not
        // throw.
        JNICall.cancelLocalNotificate(7);
        assertNull(shadowOf(am).getNextScheduledAlarm());
        JNICall.cancelLocalNotificate(8);
    }

    @Test
    public void notificationSettings() {
        // Notifications count as enabled by default, and turning them off on the shadow flips the
        // answer. The settings call then opens the app's notification page, with the package name
        // as EXTRA_APP_PACKAGE.
        assertTrue(JNICall.isNotificationEnabled());
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        assertFalse(JNICall.isNotificationEnabled());
        JNICall.locateNotificationSetting();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(app.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    @Test
    public void videoPlaysAndFinishes() {
        // The video view is added through the main looper, so idle() runs before the layout is
        // inspected; isLogoEnd stays false while the video shows.
        JNICall.playVideo("assets/logo.mp4");
        idle();
        assertFalse(JNICall.isLogoEnd());
        android.widget.FrameLayout layout = (android.widget.FrameLayout) ReflectionHelpers.getField(game, "videoLayout");
        assertTrue(layout.getChildAt(0) instanceof VideoView);
        // finishVideo empties the layout and flips isLogoEnd, again only once the posted work has
        // run.
        JNICall.finishVideo();
        idle();
        assertTrue(JNICall.isLogoEnd());
        assertEquals(0, layout.getChildCount());
    }

    @Test
    public void videoSurfaceLostAndRegainedThenUnreadableVideoEnds() {
        // A create listener collects every player shadow in creation order. Index 0 is the first
        // surface's player, 1 the player after the surface returns, and 2 the one for the
        // unreadable file.
        java.util.List<ShadowMediaPlayer> players = new java.util.ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // Registers a 5000 ms duration for the URI so the shadow player can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(game, Uri.parse("file:///sdcard/logo.mp4")), new ShadowMediaPlayer.MediaInfo(5000, 0));
        JNICall.playVideo("file:///sdcard/logo.mp4");
        idle();
        android.widget.FrameLayout layout = (android.widget.FrameLayout) ReflectionHelpers.getField(game, "videoLayout");
        VideoView view = (VideoView) layout.getChildAt(0);
        // The test calls the view's single surface callback itself to play the surface appearing
        // and disappearing.
        SurfaceHolder.Callback surface = shadowOf(view).getFakeSurfaceHolder().getCallbacks().iterator().next();
        surface.surfaceCreated(view.getHolder());
        idle();
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        surface.surfaceDestroyed(view.getHolder());                  // app to the background
        // END means the player was released, not paused, so regaining the surface has to build a
        // second player, read back at index 1.
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        surface.surfaceCreated(view.getHolder());                    // and back
        idle();
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(1).getState());
        JNICall.finishVideo();
        idle();

        // An IOException for this URI makes the third player fail at its data source. The video
        // then ends as if finished: isLogoEnd turns true and the layout is emptied.
        ShadowMediaPlayer.addException(DataSource.toDataSource(game, Uri.parse("file:///sdcard/none.mp4")), new java.io.IOException("missing"));
        JNICall.playVideo("file:///sdcard/none.mp4");
        idle();
        VideoView broken = (VideoView) layout.getChildAt(0);
        shadowOf(broken).getFakeSurfaceHolder().getCallbacks().iterator().next().surfaceCreated(broken.getHolder());
        idle();
        assertEquals(ShadowMediaPlayer.State.END, players.get(2).getState());
        assertTrue(JNICall.isLogoEnd());
        assertEquals(0, layout.getChildCount());
    }

    @Test
    public void openURL() {
        // With false as the second argument, the URL opens as a plain ACTION_VIEW intent started
        // from the game activity.
        JNICall.openURL("https://example.com/news", false);
        Intent view = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://example.com/news"), view.getData());
    }

    @Test
    public void tapTapWithAndWithout() {
        // checkActivities(true) makes a start throw when nothing resolves the intent, so a browser
        // with an https VIEW filter is registered first for the web fallback.
        shadowOf(app).checkActivities(true);
        ComponentName browser = new ComponentName("com.browser", "com.browser.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addDataScheme("https");
        web.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);

        // Without the store package, openTapTap returns false yet still opens the web URL, and the
        // review call only returns false.
        JNICall.initTapTap();
        assertFalse(JNICall.canUpdateTapTap());
        assertFalse(JNICall.openTapTap("1234", "https://example.com/game"));
        assertEquals(Uri.parse("https://example.com/game"), shadowOf(game).getNextStartedActivity().getData());
        assertFalse(JNICall.openReviewInTapTap("1234"));

        PackageInfo tap = new PackageInfo();
        tap.packageName = "com.taptap";
        shadowOf(app.getPackageManager()).installPackage(tap);
        ComponentName tapMain = new ComponentName("com.taptap", "com.taptap.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(tapMain);
        IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
        links.addDataScheme("taptap");
        links.addDataScheme("market");
        links.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(tapMain, links);

        // initTapTap runs again after the package and its taptap and market filters are added,
        // before the store-specific calls are checked.
        JNICall.initTapTap();
        assertTrue(JNICall.canUpdateTapTap());
        assertTrue(JNICall.openTapTap("1234", "https://example.com/game"));
        // The app ID travels in the opened link as app_id.
        assertTrue(shadowOf(game).getNextStartedActivity().getDataString().contains("app_id=1234"));
        assertTrue(JNICall.openReviewInTapTap("1234"));
        assertTrue(shadowOf(game).getNextStartedActivity().getDataString().contains("review"));
        // The update request goes through the main looper; the intent targets the store package
        // with a market details link for this app's own package.
        JNICall.updateTapTap();
        idle();
        Intent update = shadowOf(game).getNextStartedActivity();
        assertEquals("market://details?id=" + app.getPackageName(), update.getDataString());
        assertEquals("com.taptap", update.getPackage());
    }

    @Test
    public void permissionsCheckRequestAndOutcomeReachScript() throws Exception {
        // CAMERA starts ungranted. The request is recorded with the script's code 77, and the
        // check turns true only after the shadow grants it, since the request alone grants
        // nothing.
        assertFalse(JNICall.checkPermissionIsOpen("android.permission.CAMERA"));
        JNICall.requestPermissions("android.permission.CAMERA", 77);
        assertEquals(77, shadowOf(game).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions("android.permission.CAMERA");
        assertTrue(JNICall.checkPermissionIsOpen("android.permission.CAMERA"));
        // Results are forwarded to script as java_js.onRequestPermissionsResult with the request
        // code and a granted flag.
        game.onRequestPermissionsResult(77, new String[]{"android.permission.CAMERA"}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(scriptEvaluated("java_js.onRequestPermissionsResult(77,true);"));
        game.onRequestPermissionsResult(78, new String[]{"android.permission.CAMERA"}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(scriptEvaluated("java_js.onRequestPermissionsResult(78,false);"));
        // Activity results reach script the same way, with request and result codes, even when the
        // data intent is null.
        game.onActivityResult(79, 0, null);
        assertTrue(scriptEvaluated("java_js.onActivityResult(79,0);"));
    }

    @Test
    public void realNameReachesScript() throws Exception {
        // The first call comes before anything is registered for function 105 and must not reach
        // script; exactly one bridge log line is expected at the end.
        JNICall.getRealNameInfo();
        idle();
        // uid and resumeGame are left out of the string sent to script. The remaining keys appear
        // as key:value joined by |, in the object's insertion order.
        Extend.getInstance().support(105, new JSONObject()
                .put("uid", "u1").put("age", 18).put("realName", true).put("resumeGame", false).put("other", "x"));
        JNICall.getRealNameInfo();
        idle();
        assertTrue(scriptEvaluated("java_js.onGetRealNameInfoUpdate(\"age:18|realName:true|other:x\");"));
        assertEquals(1, ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge").size());
    }

    @Test
    public void tdCallsReachStatisticsServer() throws Exception {
        // A fixed port is used here, unlike the free ports elsewhere, since nothing in this test
        // passes a port to the reporter.
        ReplacementServer server = ReplacementServer.start(18080);
        try {
            // Login and super properties come first so the later event carries them: account_id
            // acc9 and server s1 alongside the event's own level 3.
            JNICall.tdLogin("acc9");
            JNICall.tdSuperProperties("{\"server\":\"s1\"}");
            JNICall.tdEvent("{\"event_name\":\"level_up\",\"properties\":{\"level\":3}}");
            // Waits up to 5 seconds for an upload; a null from the timeout fails at report.get.
            Map<String, String> report = server.reports.poll(5, TimeUnit.SECONDS);
            assertEquals("level_up", report.get("event"));
            JSONObject data = new JSONObject(report.get("data"));
            assertEquals("acc9", data.getString("account_id"));
            assertEquals("s1", data.getString("server"));
            assertEquals(3, data.getInt("level"));
            // distinct_id must equal getNewUniqueId, tying the statistics identity to that stable
            // ID.
            assertEquals(JNICall.getNewUniqueId(), data.getString("distinct_id"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void notchHeight() {
        // The default emulated device reports no notch, so the height is 0.
        assertEquals(0, JNICall.getNotchHeight());
        shadowOf(app.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        // Both the system feature and the static Build.MANUFACTURER, set by reflection, are
        // changed before the height becomes 80.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "OPPO");
        assertEquals(80, JNICall.getNotchHeight());
    }

    @Test
    public void assetsConfigValue() {
        // report_url comes from the app's assets and must be a local http address; an unknown key
        // gives null, not an empty string.
        assertTrue(JNICall.getAssetsConfigValue("report_url").startsWith("http://127.0.0.1:"));
        assertNull(JNICall.getAssetsConfigValue("no_such_key"));
    }

    @Test
    public void playVoiceSdCardAndLocalIp() {
        // A one-slot array lets the lambda keep the latest player shadow. The second playVoice
        // replaces it, so the final END check concerns the player for the missing file.
        ShadowMediaPlayer[] played = new ShadowMediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((player, shadow) -> played[0] = shadow);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(game, Uri.parse("file:///sdcard/hello.mp3")), new ShadowMediaPlayer.MediaInfo(500, 0));
        AppActivity.playVoice("file:///sdcard/hello.mp3");
        idle();
        assertEquals(ShadowMediaPlayer.State.STARTED, played[0].getState());
        // One second of virtual time passes the 500 ms clip length, so the first player reaches
        // END on its own.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(ShadowMediaPlayer.State.END, played[0].getState());
        ShadowMediaPlayer.addException(DataSource.toDataSource(game, Uri.parse("file:///sdcard/none.mp3")), new java.io.IOException("missing"));
        AppActivity.playVoice("file:///sdcard/none.mp3");
        idle();
        assertEquals(ShadowMediaPlayer.State.END, played[0].getState());

        // getSDCardPath returns the external storage path only while storage is mounted, and null
        // once it is removed.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertEquals(Environment.getExternalStorageDirectory().getPath(), AppActivity.getSDCardPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertNull(AppActivity.getSDCardPath());

        // Expected to match the loopback address installed in startGame.
        assertEquals("127.0.0.1", AppActivity.getLocalIpAddress());
    }
}
