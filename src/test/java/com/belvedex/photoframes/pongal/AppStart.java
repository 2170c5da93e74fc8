package com.belvedex.photoframes.pongal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Starts the app under Robolectric, its host here: launches the activity the manifest marks as
 * the launcher, lets the clock run until the next screen is asked for, opens it and prints which
 * activity is in front. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity front = start(launch);
        System.out.println("Launched " + front.getClass().getSimpleName());
        Intent next = null;
        // The splash moves on after a second offline, or after its ad timer gives up online.
        for (long deadline = System.currentTimeMillis() + 20000; next == null && System.currentTimeMillis() < deadline; ) {
            // The real sleep lets worker threads run while the main looper's clock is moved on 100
            // ms per pass, up to 20 s.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(front).getNextStartedActivity();
        }
        front = start(next);
        System.out.println("In front: " + front.getClass().getSimpleName());
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        // The intent must name its component. If none came within the deadline, next is null and
        // the run fails here.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume.
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
