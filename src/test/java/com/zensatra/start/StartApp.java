/*
 * Boots the app under Robolectric from a plain main. main hands the nested Phone test to
 * JUnitCore, and its RobolectricTestRunner supplies the simulated application that open() reads
 * the launch intent from. The process exit status reports the outcome.
 */
package com.zensatra.start;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.zensatra.support.R;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start (not a test; `mvn test` does not run it): opens the app under Robolectric as a phone
 * would, from the manifest's application and launcher activity, and prints what the first screen
 * shows. Run: mvn -q test-compile exec:exec
 */
public class StartApp {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Phone.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Phone {
        @Test
        public void open() throws Exception {
            Context context = RuntimeEnvironment.getApplication();
            // This is null when the manifest names no launcher activity; the next line then
            // throws, and main prints that as a failure trace.
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Activity screen = Robolectric.buildActivity(launcher, launch).setup().get();
            System.out.println("== " + screen.getClass().getSimpleName());
            for (int id : new int[]{R.id.jz_policy_content_title, R.id.jz_policy_content_tip, R.id.jz_policy_content_tv,
                    R.id.jz_policy_reject_btn, R.id.jz_policy_confirm_btn}) {
                // Each id must be a TextView in the launcher's layout, as buttons are. A view that
                // is missing gives null and ends the run with a failure.
                System.out.println(((TextView) screen.findViewById(id)).getText().toString().trim());
                System.out.println();
            }
        }
    }
}
