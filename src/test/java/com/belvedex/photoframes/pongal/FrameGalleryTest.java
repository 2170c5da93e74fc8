/*
 * Drives the frame gallery from a tap on a frame to the crop screen, by both the camera and the
 * gallery route. A capture handler is registered with the package manager first, so the camera
 * button's intent has a target. Each tap opens a source dialog whose button starts an activity for
 * result, and the test feeds the result back through the shadow. The result must open
 * Dreamy_Crop_Act with the expected source Uri. The static AppData.selectedPosition,
 * FrameFragment.photoFile and ImageUtils.cropSourceUri are shared state the test reads or clears
 * between steps.
 */
package com.belvedex.photoframes.pongal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FrameGalleryTest {
    @Test
    public void tappedFrameTakesAPhotoOrAPickAndOpensTheCrop() {
        // Must run before the activity builds any content Uri, so the provider reads its roots
        // from this test's storage folder.
        TestSupport.forgetFileProviderRoots();
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "org.example.camera";
        camera.activityInfo.name = "org.example.camera.Capture";
        // Without a matching ResolveInfo the package manager has no handler for
        // ACTION_IMAGE_CAPTURE, so the capture intent would have no target.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        My_Dream_Viewpager gallery = Robolectric.buildActivity(My_Dream_Viewpager.class).setup().get();
        ShadowActivity shadow = shadowOf(gallery);
        TestSupport.idle();
        // The first fragment is taken as the visible page, and the grid is expected to offer 17
        // frames.
        FrameFragment fragment = (FrameFragment) gallery.getSupportFragmentManager().getFragments().get(0);
        RecyclerView grid = fragment.getView().findViewById(R.id.photoframes_recyclerview);
        assertEquals(17, grid.getAdapter().getItemCount());

        // Position 2 is the third frame, and the selection must already be recorded before any
        // dialog button is pressed.
        TestSupport.tapItem(grid, 2);
        assertEquals(2, AppData.selectedPosition);
        ShadowDialog.getLatestDialog().findViewById(R.id.photo_camera_img).performClick();
        Intent capture = shadow.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The camera gets a content Uri through the app's provider, with photo_frame.jpg under the
        // external storage root.
        assertEquals(Uri.parse("content://com.belvedex.photoframes.pongal.provider/external/photo_frame.jpg"),
                capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // A cancelled capture comes first, and the tap and dialog are then repeated, as a user
        // would after backing out of the camera.
        shadow.receiveResult(capture, Activity.RESULT_CANCELED, null);
        // The photo comes back to an app that was killed meanwhile, which forgot photoFile.
        TestSupport.tapItem(grid, 2);
        ShadowDialog.getLatestDialog().findViewById(R.id.photo_camera_img).performClick();
        capture = shadow.getNextStartedActivityForResult().intent;
        FrameFragment.photoFile = null;
        shadow.receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals(Dreamy_Crop_Act.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertEquals(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "photo_frame.jpg")), ImageUtils.cropSourceUri);

        // Gallery route on position 1: the picked data Uri must reach the crop unchanged, and the
        // selection moves to 1.
        TestSupport.tapItem(grid, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.photo_gal_img).performClick();
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(Dreamy_Crop_Act.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertEquals(picked, ImageUtils.cropSourceUri);
        assertEquals(1, AppData.selectedPosition);

        gallery.onBackPressed();
        Intent home = shadow.getNextStartedActivity();
        assertEquals(Dream_Starts.class.getName(), home.getComponent().getClassName());
        // The flag is tested as a bit in the mask, since other flags may be set alongside it.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
