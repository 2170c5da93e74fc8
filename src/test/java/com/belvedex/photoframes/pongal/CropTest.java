/*
 * Checks the crop screen and its helpers under Robolectric. The screen tests build Dreamy_Crop_Act
 * on a real JPEG whose EXIF orientation turns it sideways, move the crop frame by touch, and
 * follow done and cancel. The progress test holds the background work open on a latch so it can
 * watch the dialog while the host stops and starts. The other tests call CropOverlay on a bare
 * view with an identity matrix, so every coordinate is a picture pixel. They also call
 * RotatedBitmap, ImageUtils.getFileFromUri and ImageUtils.getExifRotation directly with edge
 * inputs.
 */
package com.belvedex.photoframes.pongal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class CropTest {
    /** A 400 x 300 photo whose EXIF says it was taken turned a quarter. */
    private static ActivityController<Dreamy_Crop_Act> cropScreen() throws Exception {
        File photo = TestSupport.jpeg(new File(Environment.getExternalStorageDirectory(), "DCIM/photo.jpg"), 400, 300, 0x3366CC);
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        // This must be set before the activity is built, because onCreate opens this static URI
        // and finishes at once if the picture cannot be read.
        ImageUtils.cropSourceUri = Uri.fromFile(photo);
        ActivityController<Dreamy_Crop_Act> controller = Robolectric.buildActivity(Dreamy_Crop_Act.class).setup();
        TestSupport.idle();
        return controller;
    }

    private static CropOverlay overlay(int width, int height, RectF crop, boolean fixAspect) {
        // Any view can host the overlay, so these tests need no crop screen.
        View view = new View(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Dream_Theme));
        CropOverlay overlay = new CropOverlay(view);
        // An identity matrix makes view and picture coordinates the same. The numbers given to
        // getTouchHandle and moveHandle below are therefore picture pixels inside a width by
        // height picture.
        overlay.initialize(new Matrix(), new Rect(0, 0, width, height), crop, fixAspect);
        return overlay;
    }

    @Test
    public void cropFrameMovesByTouchAndDoneOpensTheEditorWithTheCrop() throws Exception {
        Dreamy_Crop_Act crop = cropScreen().get();
        Dreamy_Crop_Act.CropImageView image = crop.findViewById(R.id.my_dream_crop_img);
        // Turned, the photo stands 300 wide and 400 high; the frame is a centred 240 square.
        assertEquals(new RectF(30, 80, 270, 320), image.overlay.cropRect);

        Rect shown = image.overlay.displayRect;
        // The centre of the displayed rect lies inside the frame, so the press picks handle 32 and
        // the frame moves instead of growing.
        TestSupport.touch(image, MotionEvent.ACTION_DOWN, shown.centerX(), shown.centerY());
        // Dragging 400 up asks for far more than the 80 above the frame, so top stops at 0 and the
        // frame keeps its 240 width.
        TestSupport.touch(image, MotionEvent.ACTION_MOVE, shown.centerX() + 10, shown.centerY() - 400);
        TestSupport.touch(image, MotionEvent.ACTION_UP, shown.centerX() + 10, shown.centerY() - 400);
        RectF moved = image.overlay.cropRect;
        assertTrue(moved.left > 30);
        assertEquals(0, moved.top, 0);
        assertEquals(240, moved.width(), 0.01);

        crop.findViewById(R.id.my_dream_crop_done).performClick();
        // The crop runs on a worker thread and posts the editor start to the main handler, so the
        // test waits for it instead of checking at once.
        TestSupport.idleUntil(() -> shadowOf(crop).peekNextStartedActivity() != null);
        assertEquals(Dreamy_Edit.class.getName(), shadowOf(crop).getNextStartedActivity().getComponent().getClassName());
        Bitmap cropped = FrameFragment.cachedBitmap;
        // The frame was a 240 square in the turned picture, and the cut keeps exactly that size.
        assertEquals(240, cropped.getWidth());
        assertEquals(240, cropped.getHeight());
        assertTrue(crop.isFinishing());
    }

    @Test
    public void cancelGoesBack() throws Exception {
        Dreamy_Crop_Act crop = cropScreen().get();
        crop.findViewById(R.id.my_dream_crop_cancel).performClick();
        assertTrue(crop.isFinishing());
        // Cancel only finishes the screen and asks for no other screen.
        assertNull(shadowOf(crop).getNextStartedActivity());
    }

    @Test
    public void progressDialogHidesAndShowsWithItsHostAndClosesWhenTheWorkEnds() throws Exception {
        ActivityController<Dreamy_Crop_Act> controller = cropScreen();
        CountDownLatch release = new CountDownLatch(1);
        // The work blocks on the latch, so the progress dialog stays up through the host's stop
        // and start below.
        ImageUtils.runWithProgress(controller.get(), null, "Cropping...", () -> {
            try {
                release.await();
            } catch (InterruptedException ignored) {
            }
        }, new Handler(Looper.getMainLooper()));
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());

        // Stopping the host hides the dialog and starting it again shows it, while the work is
        // still running.
        controller.pause().stop();
        assertFalse(progress.isShowing());
        controller.start().resume();
        assertTrue(progress.isShowing());

        release.countDown();
        // Opening the latch lets the work end, and the test idles until the dialog has closed.
        TestSupport.idleUntil(() -> !progress.isShowing());
    }

    @Test
    public void touchHandleNamesTheEdgeTheInsideOrNothing() {
        CropOverlay overlay = overlay(400, 300, new RectF(100, 100, 200, 200), true);
        // The codes add up: the corner code 11 is left 3 plus top 9, less the 1 that both carry.
        assertEquals(3, overlay.getTouchHandle(100, 150));   // left
        assertEquals(5, overlay.getTouchHandle(200, 150));   // right
        assertEquals(9, overlay.getTouchHandle(150, 100));   // top
        assertEquals(17, overlay.getTouchHandle(150, 200));  // bottom
        assertEquals(11, overlay.getTouchHandle(100, 100));  // top-left corner
        assertEquals(32, overlay.getTouchHandle(150, 150));  // inside
        assertEquals(1, overlay.getTouchHandle(350, 280));   // outside
        // Here x is on the left edge but y is 50 below the frame's bottom, so no handle is found.
        // An edge counts only along the frame's own span.
        assertEquals(1, overlay.getTouchHandle(100, 250));   // on the left line, far below the frame
    }

    @Test
    public void moveKeepsTheFrameInsideThePicture() {
        CropOverlay overlay = overlay(400, 300, new RectF(100, 100, 200, 200), true);
        overlay.moveHandle(32, 500, -500);
        // The move would put the frame at 600 to 700 across and -400 to -300 down. It is pushed
        // back against the right and top edges and keeps its 100 square size.
        assertEquals(new RectF(300, 0, 400, 100), overlay.cropRect);
    }

    @Test
    public void growKeepsTheAspectOnlyWhenLocked() {
        CropOverlay locked = overlay(400, 300, new RectF(100, 100, 300, 200), true);
        locked.moveHandle(5, 20, 0);
        // The right handle grows both sides, 20 each way, making the frame 240 wide. Locked to
        // 2:1, the height becomes 120 around the same centre 150, so it runs from 90 to 210.
        assertEquals(new RectF(80, 90, 320, 210), locked.cropRect);

        CropOverlay free = overlay(400, 300, new RectF(100, 100, 300, 200), false);
        free.moveHandle(5, 20, 0);
        // Unlocked, only the width changes and the height stays 100.
        assertEquals(new RectF(80, 100, 320, 200), free.cropRect);
    }

    @Test
    public void growStopsAtThePictureAndShrinkStopsAtTheMinimum() {
        CropOverlay overlay = overlay(400, 300, new RectF(100, 100, 200, 200), false);
        overlay.moveHandle(5, 500, 0);
        // Growing by 500 each way would reach -400 to 700, but the frame stops at the picture's
        // edges 0 and 400.
        assertEquals(new RectF(0, 100, 400, 200), overlay.cropRect);

        overlay.moveHandle(17, 0, -500);
        // Shrinking by 500 from each side stops at the minimum height of 25, still centred on 150.
        assertEquals(25, overlay.cropRect.height(), 0.01);
        assertEquals(150, overlay.cropRect.centerY(), 0.01);
    }

    @Test
    public void rotatedBitmapTurnsSidewaysOnOddQuarterTurns() {
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        for (int rotation : new int[]{90, 270, -90}) {
            RotatedBitmap turned = new RotatedBitmap(bitmap, rotation);
            // Any odd quarter turn, including the negative -90, swaps the shown width and height.
            assertTrue(turned.isSideways());
            assertEquals(300, turned.getDisplayWidth());
            assertEquals(400, turned.getDisplayHeight());
        }
        RotatedBitmap upsideDown = new RotatedBitmap(bitmap, 180);
        assertFalse(upsideDown.isSideways());
        assertEquals(400, upsideDown.getDisplayWidth());

        float[] corners = {0, 0, 400, 300};
        new RotatedBitmap(bitmap, 90).getRotationMatrix().mapPoints(corners);
        // The quarter turn maps the top-left corner (0, 0) to (300, 0) and the bottom-right (400,
        // 300) to (0, 400). That is a clockwise turn, then a shift by the new width 300, so the
        // turned picture starts at the origin.
        assertEquals(Arrays.toString(new float[]{300, 0, 0, 400}), Arrays.toString(corners));
        // Without a bitmap there is nothing to turn, so the matrix stays identity and the shown
        // size is 0.
        assertTrue(new RotatedBitmap(null, 90).getRotationMatrix().isIdentity());
        assertEquals(0, new RotatedBitmap(null, 90).getDisplayWidth());
    }

    @Test
    public void fileFromUriFollowsTheScheme() {
        android.content.ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        assertEquals(new File("/sdcard/DCIM/a.jpg"), ImageUtils.getFileFromUri(resolver, Uri.parse("file:///sdcard/DCIM/a.jpg")));

        Uri photos = Uri.parse("content://org.example.photos/items/7");
        Uri gallery3d = Uri.parse("content://com.google.android.gallery3d.provider/picasa/item/7");
        // Both URIs get the same row, so the different results below come from the authority
        // alone.
        for (Uri uri : new Uri[]{photos, gallery3d}) {
            RoboCursor cursor = new RoboCursor();
            cursor.setColumnNames(Arrays.asList("_data", "_display_name"));
            cursor.setResults(new Object[][]{{"/sdcard/DCIM/b.jpg", "b.jpg"}});
            shadowOf(resolver).setCursor(uri, cursor);
        }
        assertEquals(new File("/sdcard/DCIM/b.jpg"), ImageUtils.getFileFromUri(resolver, photos));
        // For the gallery3d provider the display name b.jpg is used instead of the _data path.
        assertEquals(new File("b.jpg"), ImageUtils.getFileFromUri(resolver, gallery3d));

        // An http URI and a null URI both give null.
        assertNull(ImageUtils.getFileFromUri(resolver, Uri.parse("http://127.0.0.1/a.jpg")));
        assertNull(ImageUtils.getFileFromUri(resolver, null));
    }

    @Test
    public void exifRotationReadsTheOrientationTag() throws Exception {
        File photo = TestSupport.jpeg(new File(Environment.getExternalStorageDirectory(), "turned.jpg"), 40, 30, 0xFFFFFF);
        // A fresh JPEG has no orientation tag and reads as 0.
        assertEquals(0, ImageUtils.getExifRotation(photo));
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_270));
        exif.saveAttributes();
        assertEquals(270, ImageUtils.getExifRotation(photo));
        // A file that does not exist and a null file both read as 0 instead of failing.
        assertEquals(0, ImageUtils.getExifRotation(new File(photo.getParent(), "missing.jpg")));
        assertEquals(0, ImageUtils.getExifRotation(null));
    }
}
