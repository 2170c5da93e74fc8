/*
 * Tests the preview screen and the creations album. Pictures are written as one-colour JPEGs into
 * a folder named after the app under external storage. preview() opens Dream_Preview with a path
 * under the final_image_path extra. The tests cover share, home, and delete with its confirmation,
 * the no-internet dialog on share, and an album that lists only the .jpg files or shows the empty
 * text.
 */
package com.belvedex.photoframes.pongal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PreviewTest {
    /**
     * Folder named by the Dream_App_Name string under external storage; the creations tests expect
     * the album to list this folder.
     */
    private static File album() {
        return new File(Environment.getExternalStorageDirectory(),
                RuntimeEnvironment.getApplication().getString(R.string.Dream_App_Name));
    }

    private static Dream_Preview preview(File saved) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Dream_Preview.class)
                .putExtra("final_image_path", saved.getPath());
        return Robolectric.buildActivity(Dream_Preview.class, intent).setup().get();
    }

    /** Creations as the home screen opens it. */
    private static Dreamy_Creations creations() {
        Dream_Starts home = Robolectric.buildActivity(Dream_Starts.class).setup().get();
        home.findViewById(R.id.homepage_creation_img).performClick();
        // Going through the home click uses whatever intent the home builds, rather than one made
        // by hand here.
        Intent open = shadowOf(home).getNextStartedActivity();
        Dreamy_Creations creations = Robolectric.buildActivity(Dreamy_Creations.class, open).setup().get();
        TestSupport.idle();
        return creations;
    }

    @Test
    public void previewSharesTheImageDeletesItAndGoesHome() throws Exception {
        TestSupport.forgetFileProviderRoots();
        File saved = TestSupport.jpeg(new File(album(), "Image-1.jpg"), 60, 60, 0xFF0000);
        // imagePaths is static and survives between tests, so it is reset to hold only this file
        // before the delete check.
        Dreamy_Creations.imagePaths.clear();
        Dreamy_Creations.imagePaths.add(saved.getPath());

        Dream_Preview preview = preview(saved);
        ImageView shown = preview.findViewById(R.id.my_dream_preview_img);
        // Checks the decoded bitmap and not the file: a 60 px wide source shown 20 px wide.
        assertEquals(20, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth()); // decoded at a third
        preview.findViewById(R.id.my_dream_preview_share_img).performClick();
        Intent chooser = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream goes through the app's provider, with the file name as its last path segment.
        assertEquals("com.belvedex.photoframes.pongal.provider", stream.getAuthority());
        assertEquals("Image-1.jpg", stream.getLastPathSegment());

        preview.findViewById(R.id.my_dream_preview_home_img).performClick();
        assertEquals(Dream_Starts.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
        assertTrue(preview.isFinishing());

        // A second preview of the same file is needed because the first one finished on home.
        Dream_Preview again = preview(saved);
        again.findViewById(R.id.my_dream_preview_delete_img).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("want to delete selected item?", ((TextView) ask.findViewById(R.id.my_dream_alert_txt)).getText().toString());
        // Confirming must delete the file, drop its path from the static list, and finish the
        // screen.
        ask.findViewById(R.id.my_dream_alert_btn_exit).performClick();
        assertFalse(saved.exists());
        assertFalse(Dreamy_Creations.imagePaths.contains(saved.getPath()));
        assertTrue(again.isFinishing());
    }

    @Test
    public void shareOfflineShowsTheInternetDialog() throws Exception {
        TestSupport.goOffline();
        Dream_Preview preview = preview(TestSupport.jpeg(new File(album(), "Image-2.jpg"), 60, 60, 0x00FF00));
        preview.findViewById(R.id.my_dream_preview_share_img).performClick();
        // Offline, share starts nothing and shows the no-internet dialog instead.
        assertNull(shadowOf(preview).getNextStartedActivity());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Make sure INTERNET is ON!", ((TextView) dialog.findViewById(R.id.dream_no_inter_txt)).getText().toString());
    }

    @Test
    public void creationsListsTheAlbumsPicturesAndOpensOne() throws Exception {
        TestSupport.jpeg(new File(album(), "Image-1.jpg"), 60, 60, 0xFF0000);
        TestSupport.jpeg(new File(album(), "Image-2.jpg"), 60, 60, 0x0000FF);
        // A JPEG written under a .txt name; a count of 2 shows the album picks pictures by name
        // and not by content.
        TestSupport.jpeg(new File(album(), "notes.txt"), 10, 10, 0);
        Dreamy_Creations creations = creations();
        RecyclerView list = creations.findViewById(R.id.My_dream_Album_Recyclerview);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, creations.findViewById(R.id.no_creations_txt).getVisibility());

        TestSupport.tapItem(list, 1);
        Intent open = shadowOf(creations).getNextStartedActivity();
        assertEquals(Dream_Preview.class.getName(), open.getComponent().getClassName());
        // The extra must equal the path at imagePaths index 1, so the rows follow the order of
        // imagePaths.
        assertEquals(Dreamy_Creations.imagePaths.get(1), open.getStringExtra("final_image_path"));
        assertTrue(open.getStringExtra("final_image_path").endsWith(".jpg"));
    }

    @Test
    public void creationsWithoutPicturesShowTheEmptyText() {
        // No pictures are written, and this test's storage folder is its own, so the list is
        // hidden and the empty text shown.
        Dreamy_Creations creations = creations();
        assertEquals(View.GONE, creations.findViewById(R.id.My_dream_Album_Recyclerview).getVisibility());
        assertEquals(View.VISIBLE, creations.findViewById(R.id.no_creations_txt).getVisibility());
    }
}
