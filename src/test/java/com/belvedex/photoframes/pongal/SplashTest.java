/*
 * Tests when the splash moves on to Dream_Starts. Online, an interstitial ad is requested.
 * Dream_Starts then opens after at least about 6 s of wall-clock time, and the test polls real
 * time because the ticks arrive from outside the main looper. A splash destroyed while waiting
 * must never start anything. Offline, it moves on after one second of looper time, and back
 * presses are ignored.
 */
package com.belvedex.photoframes.pongal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    @Test
    public void onlineAsksForAnAdThenGivesUpAfterTheThirteenthTick() throws Exception {
        // Wall-clock time, because the ticks run on real time and advancing the looper's virtual
        // clock does not bring them forward.
        long start = System.currentTimeMillis();
        Dream_Loading splash = Robolectric.buildActivity(Dream_Loading.class).setup().get();
        ShadowActivity shadow = shadowOf(splash);
        assertNotNull(Dream_Loading.interstitialAd);

        TestSupport.idleUntil(() -> shadow.peekNextStartedActivity() != null);

        // The first tick comes at once, the thirteenth 6 s later.
        assertTrue(System.currentTimeMillis() - start >= 5950);
        assertEquals(Dream_Starts.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aSplashDestroyedWhileWaitingNeverMovesOn() throws Exception {
        ActivityController<Dream_Loading> controller = Robolectric.buildActivity(Dream_Loading.class).setup();
        controller.pause().stop().destroy();
        // Seven seconds is past the 6 s mark; the loop keeps idling the main looper so anything
        // posted from the timer would still run and be seen.
        long end = System.currentTimeMillis() + 7000; // past the thirteenth tick
        while (System.currentTimeMillis() < end) {
            TestSupport.idle();
            Thread.sleep(20);
        }
        assertNull(shadowOf(controller.get()).peekNextStartedActivity());
    }

    @Test
    public void offlineMovesOnAfterOneSecondAndBackDoesNothing() {
        TestSupport.goOffline();
        // Virtual uptime read before the build, since the one-second delay counts from inside
        // onCreate.
        long created = SystemClock.uptimeMillis();
        Dream_Loading splash = Robolectric.buildActivity(Dream_Loading.class).setup().get();
        ShadowActivity shadow = shadowOf(splash);

        splash.onBackPressed();
        // Starting the activity ran the clock on a little; the delay counts from inside onCreate.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(created + 999 - SystemClock.uptimeMillis()));
        assertNull(shadow.peekNextStartedActivity());
        assertFalse(splash.isFinishing());

        // A further 100 ms passes the 1 s mark, and the start must happen then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(Dream_Starts.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
