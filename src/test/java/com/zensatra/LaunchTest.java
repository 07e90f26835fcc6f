/*
 * Drives the launch sequence under Robolectric. The package's launch intent opens
 * JZPolicyActivity, whose Accept or Reject outcome is stored as ALLOW_KEY in the JZ_POLICY_CONFIG
 * preferences; permission requests, GameSplashActivity and AppActivity follow. State passes
 * between steps only through that preference and through started-activity intents read back from
 * the shadows. Each test therefore builds its activity fresh and inspects the next intent instead
 * of running it. Events and SDK setup are checked by the log lines they leave under
 * JZStatisticsUtil, TDUtil and QuickSdk.
 */
package com.zensatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.quick.QuickUtil;
import com.zensatra.statistics.ad.JAdManagerHelper;
import com.zensatra.support.JZPolicyActivity;
import com.zensatra.support.R;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

/** The launch path: privacy screen, splash and game activity as the manifest joins them. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * Robolectric gives each test a fresh application, so preferences and shadow state set in one
     * test do not carry into the next.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private JZPolicyActivity launch(Intent extras) {
        // getLaunchIntentForPackage returns null when the manifest declares no launcher activity,
        // which would make putExtras throw before any activity is built.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        intent.putExtras(extras);
        return Robolectric.buildActivity(JZPolicyActivity.class, intent).setup().get();
    }

    private static boolean logged(String tag, String text) {
        // Matches by substring across every message logged under the tag during the test. One
        // matching line anywhere is enough, and order is not checked.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text));
    }

    @Test
    public void launchShowsPrivacyScreen() {
        JZPolicyActivity screen = launch(new Intent());
        assertNull(screen.getActionBar());
        assertTrue(text(screen, R.id.jz_policy_content_title).contains("Privacy Policy"));
        assertTrue(text(screen, R.id.jz_policy_content_tip).contains("Tap Accept"));
        String policy = text(screen, R.id.jz_policy_content_tv);
        assertTrue(policy.contains("We collect") && policy.contains("Phone state") && policy.contains("no channel permissions"));
        assertEquals("Reject", text(screen, R.id.jz_policy_reject_btn));
        assertEquals("Accept", text(screen, R.id.jz_policy_confirm_btn));
        assertTrue(logged("JZStatisticsUtil", "jzEvent: show_privacy"));
    }

    @Test
    public void rejectOpensLeaveDialog() {
        JZPolicyActivity screen = launch(new Intent());
        // Reject asks for confirmation first. The negative button keeps the user on the screen, so
        // the activity must still not be finishing once the looper has drained.
        screen.findViewById(R.id.jz_policy_reject_btn).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Leave the game?", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs whatever the click posted to the main looper before the dialog and activity state
        // are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(screen.isFinishing());

        // The second Reject opens a new dialog, and getLatestAlertDialog returns that one rather
        // than the dismissed first.
        screen.findViewById(R.id.jz_policy_reject_btn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logged("JZStatisticsUtil", "jzEvent: unagree_privacy"));
        assertTrue(screen.isFinishing());
        // Rejecting stores no consent: ALLOW_KEY stays absent or false, so a later launch shows
        // the screen again.
        assertFalse(app.getSharedPreferences("JZ_POLICY_CONFIG", Context.MODE_PRIVATE).getBoolean("ALLOW_KEY", false));
    }

    @Test
    public void acceptRequestsDeclaredPermissionsThenStartsGame() {
        // The from extra is given at launch to check that it survives the permission round and
        // reaches the splash intent.
        JZPolicyActivity screen = launch(new Intent().putExtra("from", "push"));
        screen.findViewById(R.id.jz_policy_confirm_btn).performClick();
        assertTrue(logged("JZStatisticsUtil", "jzEvent: agree_privacy"));
        assertTrue(app.getSharedPreferences("JZ_POLICY_CONFIG", Context.MODE_PRIVATE).getBoolean("ALLOW_KEY", false));
        // RECORD_AUDIO is configured but not declared in the manifest, so it is not asked for.
        String[] asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
        assertEquals(Arrays.asList("android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE"), Arrays.asList(asked));
        // Robolectric records the permission request as a started activity with this action.
        // Consuming that intent here lets the next read return the splash intent.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(screen).getNextStartedActivity().getAction());

        // One denial and one grant for request code 10000 still start the splash, so a denied
        // permission does not block the game.
        screen.onRequestPermissionsResult(10000, asked, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(GameSplashActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("push", next.getStringExtra("from"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void laterLaunchSkipsScreen() {
        // commit() writes synchronously, so consent is stored before setup reads it.
        app.getSharedPreferences("JZ_POLICY_CONFIG", Context.MODE_PRIVATE).edit().putBoolean("ALLOW_KEY", true).commit();
        JZPolicyActivity screen = launch(new Intent());
        // The confirm button is absent because no privacy layout is shown when consent already
        // exists.
        assertNull(screen.findViewById(R.id.jz_policy_confirm_btn));
        assertEquals(GameSplashActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void splashStartsGameActivityWhichSetsUpEverything() {
        GameSplashActivity splash = Robolectric.buildActivity(GameSplashActivity.class).setup().get();
        // Nothing is started right after setup. The splash forwards only after its delay on the
        // main looper's clock, and 2 seconds of virtual time covers that delay.
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // A notification is posted before the game starts so the zero count afterwards shows that
        // startup cleared existing notifications.
        android.app.NotificationManager nm = (android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(3, new android.app.Notification());
        AppActivity game = Robolectric.buildActivity(AppActivity.class, next).setup().get();
        assertTrue(game.mGLSurfaceView instanceof Cocos2dxGLSurfaceView);
        assertEquals(game.mGLSurfaceView, ((android.view.ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0));
        assertEquals(0, shadowOf(nm).size());
        assertEquals("6", JAdManagerHelper.getInstance().getAppId());
        assertTrue(logged("TDUtil", "initSDK"));

        // Called only once AppActivity is set up; the expected QuickSdk log line names that
        // activity.
        QuickUtil.init();
        assertTrue(logged("QuickSdk", "init AppActivity"));
    }

    @Test
    public void mainProcessIsTheOneNamedAfterThePackage() {
        // With the default process list the current process carries the package name, so it counts
        // as main.
        assertTrue(GameApplication.isMainProcess(app));
        assertEquals(app.getPackageName(), GameApplication.getCurProcessName(app));
        // The list is replaced with one entry for this pid named package:push, so the name found
        // for this pid is no longer the package name.
        ActivityManager.RunningAppProcessInfo other = new ActivityManager.RunningAppProcessInfo(app.getPackageName() + ":push", android.os.Process.myPid(), null);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(other));
        assertFalse(GameApplication.isMainProcess(app));
        // A null context is treated as the main process rather than failing.
        assertTrue(GameApplication.isMainProcess(null));
    }

    private static String text(android.app.Activity activity, int id) {
        // The id must belong to a TextView in the current layout; a missing view throws
        // NullPointerException here.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
