/*
 * Tests the free-apps screen, which takes its list from the static AppData.freeApps. The first
 * test fills two entries and gives the looper a second to run the screen's start-up work. It then
 * checks the row text, the install link and the toolbar's up arrow. The second test destroys a
 * screen whose list is empty and checks that its retry counter is still zero after five seconds of
 * looper time.
 */
package com.belvedex.photoframes.pongal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class FreeAppsTest {
    @Test
    public void listsTheFreeAppsOpensTheirLinksAndUpCloses() {
        // Set before the activity is built, because the screen reads the static field; app() turns
        // each package name into a market details link.
        AppData.freeApps = new ArrayList<>();
        AppData.freeApps.add(HomeTest.app("Kolam Designs", "org.example.kolam"));
        AppData.freeApps.add(HomeTest.app("Festival Stickers", "org.example.stickers"));
        dream_free_apps screen = Robolectric.buildActivity(dream_free_apps.class).setup().get();
        // One second of virtual main-looper time, so delayed work posted during start-up has run
        // before the adapter is counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        RecyclerView list = screen.findViewById(R.id.free_promo_recycler);
        assertEquals(2, list.getAdapter().getItemCount());
        TestSupport.idle();
        // findViewByPosition only returns rows that have been laid out, which the idle on the line
        // above provides.
        View row = list.getLayoutManager().findViewByPosition(1);
        assertEquals("Festival Stickers", ((TextView) row.findViewById(R.id.free_item_name)).getText().toString());
        row.findViewById(R.id.free_item_install).performClick();
        assertEquals("market://details?id=org.example.stickers", shadowOf(screen).getNextStartedActivity().getDataString());

        Toolbar toolbar = screen.findViewById(R.id.free_promo_toolbar);
        // The navigation button has no id to look up, so every ImageButton child of the toolbar is
        // clicked; the screen is expected to finish.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick(); // the up arrow
            }
        }
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aClosedScreenStopsWaitingForTheList() {
        AppData.freeApps = new ArrayList<>();
        ActivityController<dream_free_apps> controller = Robolectric.buildActivity(dream_free_apps.class).setup();
        controller.pause().stop().destroy();
        // Five seconds of looper time pass after destroy with an empty list; a retry counter still
        // at 0 shows that no retry ran on the dead screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(0, controller.get().retryCount);
    }
}
