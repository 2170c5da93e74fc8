/*
 * Drives Dreamy_Edit under Robolectric through photo moves, frame and photo changes, text
 * stickers, the rate button and saving. editor() fills the statics the editor reads at creation,
 * as the crop screen would leave them. These are the frame index in AppData.selectedPosition, a
 * 200 square photo in FrameFragment.cachedBitmap, and a reset ImageTouchListener.matrix, so no
 * earlier test's moves carry over. twoFingers builds two-pointer events for pinch and twist, and
 * touchWheelAt touches the colour picker's wheel at a fraction of its size. Results are read back
 * from the image matrix, sticker layout params, drawables, dialogs and started intents.
 */
package com.belvedex.photoframes.pongal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EditTest {
    /** The editor as the crop screen opens it: a cropped photo and the frame tapped in the gallery. */
    private static Dreamy_Edit editor(int frame) {
        // This is the gallery's frame index: 4 shows pongal5, and the list item 1 tapped below
        // shows pongal2.
        AppData.selectedPosition = frame;
        FrameFragment.cachedBitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        ImageTouchListener.matrix.reset();
        Dreamy_Edit edit = Robolectric.buildActivity(Dreamy_Edit.class).setup().get();
        TestSupport.idle();
        return edit;
    }

    private static float[] values(ImageView view) {
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        return values;
    }

    private static List<StickerView> stickers(Dreamy_Edit edit) {
        RelativeLayout main = edit.findViewById(R.id.my_dream_edit_main_rel);
        List<StickerView> stickers = new ArrayList<>();
        for (int i = 0; i < main.getChildCount(); i++) {
            if (main.getChildAt(i) instanceof StickerView) {
                stickers.add((StickerView) main.getChildAt(i));
            }
        }
        return stickers;
    }

    private static MotionEvent twoFingers(int action, float x0, float y0, float x1, float y1) {
        // The pointer ids are 0 and 1, and the first keeps the default id 0.
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[0].x = x0;
        at[0].y = y0;
        at[1].x = x1;
        at[1].y = y1;
        MotionEvent first = TestSupport.event(MotionEvent.ACTION_DOWN, x0, y0);
        // Down and event times are borrowed from a one-finger down event. The event carries a
        // pointer count of 2, precision 1 on each axis, and zero for every other field.
        return MotionEvent.obtain(first.getDownTime(), first.getEventTime(), action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private static AlertDialog touchWheelAt(Dreamy_Edit edit, float xFraction, float yFraction) {
        edit.findViewById(R.id.text_options_colorpicker_img).performClick();
        TestSupport.idle();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog keeps its wheel in a private field, which is reached by reflection.
        ColorWheel wheel = ReflectionHelpers.getField(picker, "colorPicker");
        // The wheel is square, so (1, 0.5) is its right-hand rim point. There dx equals the radius
        // and dy is 0, which gives hue 0 at full saturation, pure red. The point (0.5, 1) is the
        // bottom rim, hue 90.
        TestSupport.touch(wheel, MotionEvent.ACTION_DOWN, wheel.getWidth() * xFraction, wheel.getHeight() * yFraction);
        return picker;
    }

    @Test
    public void editorShowsTheFrameOverThePhotoMovesItAndChangesFrameAndPhoto() throws Exception {
        Dreamy_Edit edit = editor(4);
        ImageView frame = edit.findViewById(R.id.my_dream_edit_main_frame);
        ImageView photo = edit.findViewById(R.id.my_dream_edit_main_touch);
        assertEquals(R.drawable.pongal5, shadowOf(frame.getDrawable()).getCreatedFromResId());
        assertSame(FrameFragment.cachedBitmap, ((BitmapDrawable) photo.getDrawable()).getBitmap());

        // A quick drag on the editing area goes through the frame to the photo, and is no tap.
        View area = edit.findViewById(R.id.my_dream_edit_main_rel);
        TestSupport.touch(area, MotionEvent.ACTION_DOWN, 100, 100);
        TestSupport.touch(area, MotionEvent.ACTION_MOVE, 130, 90);
        TestSupport.touch(area, MotionEvent.ACTION_UP, 130, 90);
        // The photo's matrix moves by the finger's 30 right and 10 up.
        assertEquals(30, values(photo)[Matrix.MTRANS_X], 0.01);
        assertEquals(-10, values(photo)[Matrix.MTRANS_Y], 0.01);

        edit.findViewById(R.id.my_dream_text_frame_img).performClick();
        RecyclerView frames = edit.findViewById(R.id.my_dream_edit_recycler);
        assertEquals(View.VISIBLE, frames.getVisibility());
        // Tapping the second item swaps the frame and hides the list again.
        TestSupport.tapItem(frames, 1);
        assertEquals(R.drawable.pongal2, shadowOf(frame.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, frames.getVisibility());

        edit.findViewById(R.id.my_dream_text_pic_img).performClick();
        // The picker dialog's gallery button starts an ACTION_PICK for a result.
        ShadowDialog.getLatestDialog().findViewById(R.id.photo_gal_img).performClick();
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picked = TestSupport.jpeg(new File(Environment.getExternalStorageDirectory(), "DCIM/new.jpg"), 90, 60, 0x00FF00);
        Uri uri = Uri.parse("content://org.example.photos/items/8");
        RoboCursor row = new RoboCursor();
        row.setColumnNames(Arrays.asList(MediaStore.Images.Media.DATA));
        row.setResults(new Object[][]{{picked.getPath()}});
        // The resolver is stubbed so that the content URI returned by the pick gives the new
        // file's path in the DATA column.
        shadowOf(edit.getContentResolver()).setCursor(uri, row);
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        Bitmap replaced = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        assertEquals(30, replaced.getWidth()); // decoded at a third

        edit.findViewById(R.id.my_dream_text_rating_img).performClick();
        // Online, rate opens the store page for the app's own package.
        assertEquals("market://details?id=com.belvedex.photoframes.pongal", shadowOf(edit).getNextStartedActivity().getDataString());
    }

    @Test
    public void pinchZoomsTwistTurnsAndAQuickTapMovesThePhotoToTheFinger() {
        Dreamy_Edit edit = editor(0);
        ImageView photo = edit.findViewById(R.id.my_dream_edit_main_touch);
        TestSupport.touch(photo, MotionEvent.ACTION_DOWN, 100, 100);
        // The second finger lands at (200, 100), so the two fingers start 100 apart on a level
        // line.
        photo.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100));
        // Spreading to 200 apart on the same line gives scale 2 and no skew, so there is no turn.
        photo.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 50, 100, 250, 100));
        assertEquals(2, values(photo)[Matrix.MSCALE_X], 0.001);
        assertEquals(0, values(photo)[Matrix.MSKEW_Y], 0.001);

        // The second finger swings round to below the first: twice as far, a quarter turn.
        photo.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 50, 100, 50, 300));
        float[] turned = values(photo);
        // The matrix holds scale times cos and sin of the angle. The length of (MSCALE_X, MSKEW_Y)
        // is the scale 2, and its angle is the turn: 90 degrees, which is clockwise on screen
        // because y grows downwards.
        assertEquals(2, Math.hypot(turned[Matrix.MSCALE_X], turned[Matrix.MSKEW_Y]), 0.001);
        assertEquals(90, Math.toDegrees(Math.atan2(turned[Matrix.MSKEW_Y], turned[Matrix.MSCALE_X])), 0.01);

        TestSupport.touch(photo, MotionEvent.ACTION_UP, 50, 100);
        // A quick tap after the fingers lift sets the scale back to 1 and puts the photo
        // screenWidth / 8 up and left of the finger. With a screenWidth of 800, the translation is
        // 100, 50.
        TestSupport.tap(photo, 200, 150);
        float[] moved = values(photo);
        assertEquals(1, moved[Matrix.MSCALE_X], 0.001);
        assertEquals(200 - Dreamy_Edit.screenWidth / 8, moved[Matrix.MTRANS_X], 0.01);
        assertEquals(150 - Dreamy_Edit.screenWidth / 8, moved[Matrix.MTRANS_Y], 0.01);
    }

    @Test
    public void typedTextBecomesAStickerInTheChosenFontAndColour() {
        Dreamy_Edit edit = editor(0);
        edit.findViewById(R.id.my_dream_text_txt).performClick();
        View panel = edit.findViewById(R.id.my_dream_text_rel);
        assertEquals(View.VISIBLE, panel.getVisibility());
        ((EditText) edit.findViewById(R.id.text_options_edit_name)).setText("Pongal");
        TextView preview = edit.findViewById(R.id.text_options_preview_text);
        assertEquals("Pongal", preview.getText().toString());

        // Choosing the third font gives the preview font3 and stores its index 2 under spin in the
        // PROJECT_NAME preferences.
        TestSupport.tapItem(edit.findViewById(R.id.text_options_recycler), 2);
        assertSame(edit.font3, preview.getTypeface());
        assertEquals(2, edit.getSharedPreferences("PROJECT_NAME", Context.MODE_PRIVATE).getInt("spin", -1));

        // The rim's right-hand point is pure red.
        AlertDialog picker = touchWheelAt(edit, 1f, 0.5f);
        // Only the positive button applies the touched colour to the preview.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertEquals(Color.RED, preview.getCurrentTextColor());

        edit.findViewById(R.id.text_options_ok_img).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        List<StickerView> stickers = stickers(edit);
        assertEquals(1, stickers.size());
        Bitmap text = ((BitmapDrawable) ((ImageView) stickers.get(0).findViewById(R.id.text_clip_clip)).getDrawable()).getBitmap();
        // The sticker shows the same bitmap that the editor keeps in the static textBitmap.
        assertSame(Dreamy_Edit.textBitmap, text);

        // A second OK replaces the sticker with a new one instead of adding a second sticker.
        edit.findViewById(R.id.text_options_ok_img).performClick();
        assertEquals(1, stickers(edit).size());
        assertNotSame(stickers.get(0), stickers(edit).get(0));
    }

    @Test
    public void emptyTextBecomesHelloAndCancelledColourStays() {
        Dreamy_Edit edit = editor(0);
        ((EditText) edit.findViewById(R.id.text_options_edit_name)).setText("");
        TextView preview = edit.findViewById(R.id.text_options_preview_text);

        AlertDialog picker = touchWheelAt(edit, 0.5f, 1f);
        // Cancel discards the touched colour, so the preview keeps its white.
        picker.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.idle();
        assertEquals(Color.WHITE, preview.getCurrentTextColor());

        edit.findViewById(R.id.text_options_ok_img).performClick();
        // The empty text was drawn as Hello: it has the same width as a Hello bitmap and is wider
        // than an empty one.
        Bitmap hello = edit.createTextBitmap("Hello", Color.WHITE, preview.getTypeface());
        assertEquals(hello.getWidth(), Dreamy_Edit.textBitmap.getWidth());
        assertTrue(Dreamy_Edit.textBitmap.getWidth() > edit.createTextBitmap("", Color.WHITE, preview.getTypeface()).getWidth());
    }

    @Test
    public void stickerDragsWithinLimitsResizesTurnsAndIsRemoved() {
        Dreamy_Edit edit = editor(0);
        // OK with the default text makes the sticker that this test works on.
        edit.findViewById(R.id.text_options_ok_img).performClick();
        TestSupport.idle();
        RelativeLayout main = edit.findViewById(R.id.my_dream_edit_main_rel);
        StickerView sticker = stickers(edit).get(0);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) sticker.getLayoutParams();
        // size is the sticker's width, so touches at size / 2 press its centre.
        int size = sticker.getWidth();

        TestSupport.touch(sticker, MotionEvent.ACTION_DOWN, size / 2f, size / 2f);
        TestSupport.touch(sticker, MotionEvent.ACTION_MOVE, size / 2f + 30, size / 2f + 20);
        // A drag of 30, 20 moves the margins by the same amounts.
        assertEquals(30, params.leftMargin);
        assertEquals(20, params.topMargin);
        // More than two thirds past the right edge is refused; the vertical part still moves.
        TestSupport.touch(sticker, MotionEvent.ACTION_MOVE, size / 2f + main.getWidth(), size / 2f + 50);
        assertEquals(30, params.leftMargin);
        assertEquals(50, params.topMargin);

        View zoom = sticker.findViewById(R.id.text_clip_zoom);
        TestSupport.touch(zoom, MotionEvent.ACTION_DOWN, 200, 200);
        TestSupport.touch(zoom, MotionEvent.ACTION_MOVE, 220, 200);
        TestSupport.touch(zoom, MotionEvent.ACTION_UP, 220, 200);
        // A 20 drag on the zoom handle grows the width by 40, 20 on each side. The left margin
        // moves from 30 to 10 so the centre stays put, and the handle hides after the lift.
        assertEquals(size + 40, params.width);
        assertEquals(10, params.leftMargin);
        assertEquals(View.INVISIBLE, zoom.getVisibility());

        TestSupport.idle();
        int[] at = new int[2];
        main.getLocationOnScreen(at);
        // This is the sticker's centre in screen coordinates: the layout's screen position plus
        // the sticker's margins and half its size.
        float centreX = at[0] + params.leftMargin + sticker.getWidth() / 2;
        float centreY = at[1] + params.topMargin + sticker.getHeight() / 2;
        View rotate = sticker.findViewById(R.id.text_clip_rotate);
        // Pressing 50 right of the centre and then moving to 50 below it swings the handle a
        // quarter turn clockwise.
        TestSupport.touch(rotate, MotionEvent.ACTION_DOWN, centreX + 50, centreY);
        TestSupport.touch(rotate, MotionEvent.ACTION_MOVE, centreX, centreY + 50);
        assertEquals(90, sticker.getRotation(), 0.01);
        // Turned a quarter, the sticker's height lies across the screen: a drag to the left grows it.
        int height = sticker.getHeight();
        TestSupport.touch(zoom, MotionEvent.ACTION_DOWN, 200, 200);
        TestSupport.touch(zoom, MotionEvent.ACTION_MOVE, 160, 200);
        // A 40 drag to the left adds twice 40 to the height.
        assertEquals(height + 80, params.height);

        // The remove button takes the sticker out of the layout.
        sticker.findViewById(R.id.text_clip_remove).performClick();
        assertTrue(stickers(edit).isEmpty());
    }

    @Test
    public void rateOfflineShowsTheInternetDialog() {
        // Offline, rate starts nothing and shows the internet dialog instead.
        TestSupport.goOffline();
        Dreamy_Edit edit = editor(0);
        edit.findViewById(R.id.my_dream_text_rating_img).performClick();
        assertNull(shadowOf(edit).getNextStartedActivity());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Make sure INTERNET is ON!", ((TextView) dialog.findViewById(R.id.dream_no_inter_txt)).getText().toString());
    }

    /**
     * Native graphics mode draws real pixels, so the saved JPEG's colours can be checked.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void saveWritesTheSquareAreaToTheAlbumAndOpensThePreview() throws Exception {
        Dreamy_Edit edit = editor(0);
        // Save writes Image- and digits .jpg into a folder named after the app on external
        // storage. It hands that path to Dream_Preview as final_image_path.
        edit.findViewById(R.id.my_dream_save).performClick();
        Intent next = shadowOf(edit).getNextStartedActivity();
        assertEquals(Dream_Preview.class.getName(), next.getComponent().getClassName());
        File saved = new File(next.getStringExtra("final_image_path"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), edit.getString(R.string.Dream_App_Name)), saved.getParentFile());
        assertTrue(saved.getName().matches("Image-\\d+\\.jpg"));

        Bitmap image = BitmapFactory.decodeFile(saved.getPath());
        // The saved picture is the square editing area, screenWidth on each side.
        assertEquals(Dreamy_Edit.screenWidth, image.getWidth());
        assertEquals(Dreamy_Edit.screenWidth, image.getHeight());
        int border = image.getPixel(2, image.getHeight() / 2); // the red edge of the first frame
        assertTrue(Color.red(border) > 150 && Color.green(border) < 100);

        try (Cursor rows = edit.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Images.Media.DISPLAY_NAME + "=?", new String[]{saved.getName()}, null)) {
            // Exactly one media store row carries the saved name, so the picture is registered
            // once.
            assertEquals(1, rows.getCount());
        }

        // A picture that cannot be written opens no preview.
        assertTrue(saved.delete() && saved.getParentFile().delete() && saved.getParentFile().createNewFile());
        edit.findViewById(R.id.my_dream_save).performClick();
        assertNull(shadowOf(edit).getNextStartedActivity());

        // Back asks before leaving, and exit in that dialog finishes the editor.
        edit.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("Do you want to exit?", ((TextView) ask.findViewById(R.id.my_dream_alert_txt)).getText().toString());
        ask.findViewById(R.id.my_dream_alert_btn_exit).performClick();
        assertTrue(edit.isFinishing());
    }
}
