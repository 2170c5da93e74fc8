package com.belvedex.photoframes.pongal;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import javax.imageio.ImageIO;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** What the tests share: the network switch, the main looper and touches. */
final class TestSupport {
    private TestSupport() {
    }

    /** Robolectric starts with a connected network; offline disconnects every network. */
    static void goOffline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Every network is disconnected, so a check on any of them reads offline.
        for (NetworkInfo info : manager.getAllNetworkInfo()) {
            shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
    }

    /**
     * FileProvider keeps its roots across tests in one JVM, but each Robolectric test has its own
     * external storage folder; a fresh app would read them anew.
     */
    static void forgetFileProviderRoots() {
        // sCache is a static map of authority to roots, and clearing it makes FileProvider read
        // them again.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    /** Runs what the main looper has due, with a few frames for layout. */
    static void idle() {
        // Advances the looper clock 50 ms, so posts delayed within that span run too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Runs the main looper until work from other threads (HTTP, timers, crops) has arrived. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Waits at most 15 s of wall-clock time. The assert then fails with "timed out" instead of
        // a null later on.
        long deadline = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            idle();
            // Sleeping gives the other threads time to post their results.
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    static MotionEvent event(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down and event times are both now, with no meta state.
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(event(action, x, y));
    }

    static void tap(View view, float x, float y) {
        // A DOWN then an UP at the same point reads as a click.
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    /** Writes a plain JPEG of one colour, as a camera or the gallery would hand over. */
    static File jpeg(File file, int width, int height, int rgb) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        // Creates the album folder if needed.
        file.getParentFile().mkdirs();
        // ImageIO writes JPEG content whatever the file's extension.
        ImageIO.write(image, "jpg", file);
        return file;
    }

    /** Taps the shown item at position, as a finger on the list does. */
    static void tapItem(RecyclerView list, int position) {
        // Lays the list out first, since findViewByPosition finds only shown items.
        idle();
        View item = list.getLayoutManager().findViewByPosition(position);
        // Item bounds are relative to the list, so the tap lands at the item's centre in the
        // list's own touch handling.
        tap(list, item.getLeft() + item.getWidth() / 2f, item.getTop() + item.getHeight() / 2f);
    }
}
