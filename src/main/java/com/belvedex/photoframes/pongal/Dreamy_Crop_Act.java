package com.belvedex.photoframes.pongal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.InputStream;

/**
 * Crop screen between the frame gallery and the editor. Shows the picture from
 * ImageUtils.cropSourceUri turned by its EXIF rotation under a square crop frame; done crops it in
 * the background, hands it to Dreamy_Edit through FrameFragment.cachedBitmap and opens the editor.
 */
public class Dreamy_Crop_Act extends LifecycleActivity {
    CropImageView cropImage;
    RotatedBitmap picture;
    /**
     * Made on the main thread. The worker in cropAndEdit posts the screen change back through it.
     */
    final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_dream_crop);
        cropImage = (CropImageView) findViewById(R.id.my_dream_crop_img);

        InputStream stream = null;
        try {
            // cropSourceUri is static and must be set before this screen starts.
            stream = getContentResolver().openInputStream(ImageUtils.cropSourceUri);
            Bitmap bitmap = BitmapFactory.decodeStream(stream);
            int rotation = ImageUtils.getExifRotation(
                    ImageUtils.getFileFromUri(getContentResolver(), ImageUtils.cropSourceUri));
            // getExifRotation gives 0 for a missing file or none, so an untagged picture stays as
            // decoded.
            picture = new RotatedBitmap(bitmap, rotation);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ImageUtils.closeQuietly(stream);
        }
        // An unreadable picture leaves nothing to crop, so the screen goes back.
        if (picture == null || picture.getBitmap() == null) {
            finish();
            return;
        }
        cropImage.setState(picture, true);

        findViewById(R.id.my_dream_crop_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.my_dream_crop_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The frame exists only after the first layout with a picture. Until then, done
                // does nothing.
                if (cropImage.overlay != null) {
                    cropAndEdit(cropImage.overlay.getScaledRect(1f));
                }
            }
        });
    }

    /**
     * Cuts rect, given in the turned picture's space, out of the picture on a worker thread, then
     * opens the editor with it.
     */
    void cropAndEdit(final Rect rect) {
        ImageUtils.runWithProgress(this, null, "Cropping...", new Runnable() {
            @Override
            public void run() {
                Bitmap cropped = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(cropped);
                // Shifts the rect's corner to the origin, so only the framed part lands in the
                // rect-sized bitmap.
                canvas.translate(-rect.left, -rect.top);
                // The rotation matrix puts the raw picture into the turned space the rect is
                // measured in. A 400 x 300 picture turned 90 spans 300 x 400.
                canvas.drawBitmap(picture.getBitmap(), picture.getRotationMatrix(), null);
                // Static handoff to Dreamy_Edit, set before the editor is started.
                FrameFragment.cachedBitmap = cropped;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(Dreamy_Crop_Act.this, Dreamy_Edit.class));
                        finish();
                    }
                });
            }
        }, handler);
    }

    /**
     * The picture view: draws the crop frame over the picture and moves or resizes it by touch.
     */
    public static class CropImageView extends ZoomImageView {
        CropOverlay overlay;
        int handle = 1;
        float lastX, lastY;

        public CropImageView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            if (imageState.getBitmap() == null) {
                return;
            }
            if (overlay == null) {
                // A centred square four fifths of the picture's shorter side.
                int width = imageState.getDisplayWidth();
                int height = imageState.getDisplayHeight();
                // A turned picture of 300 x 400 gives a 240 side and the frame (30, 80, 270, 320).
                float side = Math.min(width, height) * 4 / 5f;
                overlay = new CropOverlay(this);
                overlay.setFixedAspect(true);
                overlay.initialize(getFitMatrix(), new Rect(0, 0, width, height),
                        new RectF((width - side) / 2, (height - side) / 2, (width + side) / 2, (height + side) / 2), true);
            } else {
                // A later layout keeps the user's frame and only remaps it to the screen.
                overlay.matrix.set(getFitMatrix());
                overlay.updateDisplayRect();
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (overlay != null) {
                overlay.onDraw(canvas);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (overlay == null) {
                // Without a frame, touches are not taken.
                return false;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // 1 is no handle, 32 the inside of the frame, anything else an edge.
                    handle = overlay.getTouchHandle(event.getX(), event.getY());
                    if (handle != 1) {
                        overlay.setDragState(handle == 32 ? CropOverlay.DragState.Move : CropOverlay.DragState.Grow);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (handle != 1) {
                        overlay.moveHandle(handle, event.getX() - lastX, event.getY() - lastY);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    handle = 1;
                    overlay.setDragState(CropOverlay.DragState.None);
                    break;
            }
            // Kept after every action, down included, so each move is measured from the previous
            // event.
            lastX = event.getX();
            lastY = event.getY();
            return true;
        }
    }
}
