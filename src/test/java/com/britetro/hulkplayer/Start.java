// The app's start: the panel stand-in, then the app in Robolectric, its host. Run: mvn test -Dtest=Start
package com.britetro.hulkplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowView;

import panel.Panel;

@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Panel.start();
        System.out.println(ShadowView.innerText(launch(true).getWindow().getDecorView()));
    }

    // Starts the launcher activity and answers its permission request as the user would.
    public static <A extends Activity> A launch(boolean allow) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launcher comes from the manifest's launch intent, so these helpers follow whichever
        // activity the manifest marks to start.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<A> launcher = (Class<A>) Class.forName(intent.getComponent().getClassName());
        A activity = Robolectric.buildActivity(launcher, intent).setup().get();
        var shadow = shadowOf(activity);
        // Waits up to 5 s for the startup permission request; the app must ask one on start, or
        // the grant below fails on null.
        idleUntil(() -> shadow.getLastRequestedPermission() != null);
        // getNextStartedActivity removes each queued intent, so this empties the queue and later
        // checks see only what the answer starts.
        while (shadow.getNextStartedActivity() != null) {
            // the permission request and what earlier screens started
        }
        if (allow) {
            // Granting first makes checkSelfPermission report granted in answer; with allow false
            // the default denial goes through.
            shadowOf(app).grantPermissions(shadow.getLastRequestedPermission().requestedPermissions);
        }
        answer(activity);
        return activity;
    }

    // Answers the activity's last permission request with what the app holds.
    public static void answer(Activity activity) {
        var request = shadowOf(activity).getLastRequestedPermission();
        // Results are read from the app's grants at this moment, so changing grants between two
        // calls changes the answer, as forcedUpdateDownloadsAtOnceOrAsksForStorage does.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                Arrays.stream(request.requestedPermissions).mapToInt(activity::checkSelfPermission).toArray());
    }

    // Runs the main looper until the condition holds (false after 5 s).
    public static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        // 200 rounds of 25 ms give the 5 s limit; the sleep lets the HTTP and config threads
        // progress, and idle then runs what they posted to the main looper.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more after the loop, so a condition met in the last round still counts.
        return condition.getAsBoolean();
    }
}
