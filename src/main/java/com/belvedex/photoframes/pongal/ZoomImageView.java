/*
 * An abstract image view that draws its bitmap through two matrices. baseMatrix rotates the
 * bitmap, fits it into the view (scaling up at most 3x) and centres it. suppMatrix holds the
 * user's zoom and pan, and the drawn matrix is base followed by supp. setState waits until the
 * view is laid out, and onLayout rebuilds baseMatrix for the new size. zoomTo caps the zoom at
 * maxScale and then keeps the image against or centred in the view edges. A replaced bitmap goes
 * to an optional recycler.
 */
package com.belvedex.photoframes.pongal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.ImageView;

abstract class ZoomImageView extends androidx.appcompat.widget.AppCompatImageView {

    /**
     * maxScale is computed again at the end of each setState; the other fields cache sizes from
     * the latest fit.
     */
    float maxScale, imageWidth, imageHeight, viewWidth, viewHeight;

    protected Matrix baseMatrix = new Matrix();
    protected Matrix suppMatrix = new Matrix();

    private final Matrix drawMatrix = new Matrix();
    /**
     * A shared scratch buffer that each getMatrixValue call overwrites.
     */
    private final float[] matrixValues = new float[9];

    protected final RotatedBitmap imageState = new RotatedBitmap(null, 0);

    private BitmapRecycler recycler;

    private Runnable pendingLayoutAction;

    /**
     * Stays -1 until the first onLayout; computeMaxScale divides by these values.
     */
    int layoutWidth = -1, layoutHeight = -1;

    protected Handler handler = new Handler();

    public ZoomImageView(Context context) {
        super(context);

        setScaleType(ImageView.ScaleType.MATRIX);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setScaleType(ImageView.ScaleType.MATRIX);
    }

    public ZoomImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setScaleType(ImageView.ScaleType.MATRIX);
    }

    /**
     * Calls super.setImageBitmap because this class overrides setImageBitmap to call here. The old
     * bitmap goes to the recycler only if it differs from the new one and a recycler is set.
     */
    private void setBitmapInternal(Bitmap bitmap, int rotation) {
        super.setImageBitmap(bitmap);
        Drawable drawable = getDrawable();
        if (drawable != null) {
            drawable.setDither(true);
        }

        Bitmap oldBitmap = imageState.getBitmap();

        imageState.setBitmap(bitmap);
        imageState.setRotation(rotation);

        if (oldBitmap != null && oldBitmap != bitmap && recycler != null) {
            recycler.recycle(oldBitmap);
        }
    }

    /**
     * Reads only MSCALE_X. suppMatrix only gets uniform scales and translations, so that entry is
     * the user's zoom factor.
     */
    protected float getScaleFrom(Matrix matrix) {
        return getMatrixValue(matrix, Matrix.MSCALE_X);
    }

    protected float getMatrixValue(Matrix matrix, int valueIndex) {
        matrix.getValues(matrixValues);
        return matrixValues[valueIndex];
    }

    public Matrix getFitMatrix() {
        Matrix fitMatrix = new Matrix();

        float viewWidth = getWidth();
        float viewHeight = getHeight();

        float imageW = imageState.getDisplayWidth();
        float imageH = imageState.getDisplayHeight();

        // Compute the largest scale so that the original bitmap
        // will fit in the view with no cropping.
        fitMatrix.reset();
        // Example: a 1000x800 view and a 500x1000 image give min(2, 0.8) = 0.8, and the
        // translation is ((1000-400)/2, (800-800)/2) = (300, 0). A 100x100 image scales by 3, not
        // 10.
        float scale = Math.min(
                Math.min(viewWidth / imageW, 3.0f), Math.min(viewHeight / imageH, 3.0f));
        fitMatrix.postScale(scale, scale);

        // Translate the matrix so the image is centered in the view.
        fitMatrix.postTranslate(
                (viewWidth - scale * imageW) / 2, (viewHeight - scale * imageH) / 2);

        fitMatrix.postConcat(suppMatrix);
        return fitMatrix;
    }

    protected void zoomToCenter(float scale) {
        zoomTo(scale, getWidth() / 2f, getHeight() / 2f);
    }

    protected void translate(float deltaX, float deltaY) {
        suppMatrix.postTranslate(deltaX, deltaY);
    }

    protected void zoomTo(float scale, float centerX, float centerY) {
        if (scale > maxScale) {
            scale = maxScale;
        }

        // The new scale is applied relative to the current one: going from 2 to a target of 3
        // posts a 1.5x scale around the given point. Only an upper cap is applied.
        float deltaScale = scale / getCurrentScale();
        suppMatrix.postScale(deltaScale, deltaScale, centerX, centerY);
        setImageMatrix(getDrawMatrix());

        clampToBounds(true, true);
    }

    protected void animateZoom(final float scale, final float centerX, final float centerY, final float duration) {
        // Linear in time. Going from 1 to 3 over 300 ms gives a step of about 0.00667 per ms, so
        // the target is 2 at 150 ms. Elapsed time is capped at duration, so the last frame lands
        // exactly on scale.
        final float dScale = (scale - getCurrentScale()) / duration;
        final float startScale = getCurrentScale();
        final long startTime = System.currentTimeMillis();

        handler.post(new Runnable() {
            @Override
            public void run() {
                long now = System.currentTimeMillis();
                float currentMs = Math.min(duration, now - startTime);
                float target = startScale + dScale * currentMs;
                zoomTo(target, centerX, centerY);
                if (currentMs < duration) {
                    handler.post(this);
                }
            }
        });
    }

    public void setBitmapWithReset(Bitmap bitmap, boolean reset) {
        setState(new RotatedBitmap(bitmap, 0), reset);
    }

    /**
     * If the view is not laid out yet, the call is saved and replayed by onLayout. Only the latest
     * deferred call is kept, because the field is overwritten.
     */
    public void setState(final RotatedBitmap state, final boolean reset) {
        final int viewWidth = getWidth();

        // Not laid out yet: retry once layout has happened.
        if (viewWidth <= 0) {
            pendingLayoutAction = new Runnable() {
                @Override
                public void run() {
                    setState(state, reset);
                }
            };
            return;
        }

        if (state.getBitmap() != null) {
            this.viewWidth = getWidth();
            viewHeight = getHeight();
            float imageWidth = state.getDisplayWidth();
            float imageHeight = state.getDisplayHeight();

            baseMatrix.reset();
            float widthScale = Math.min(viewWidth / imageWidth, 3.0f);
            float heightScale = Math.min(viewHeight / imageHeight, 3.0f);
            float scale = Math.min(widthScale, heightScale);
            // The rotation is applied before scaling and centring. The scale uses the state's
            // display width and height, as in getFitMatrix.
            baseMatrix.postConcat(state.getRotationMatrix());
            baseMatrix.postScale(scale, scale);
            baseMatrix.postTranslate(
                    (viewWidth - (scale * imageWidth)) / 2F,
                    (viewHeight - (scale * imageHeight)) / 2F);

            setBitmapInternal(state.getBitmap(), state.getRotation());
        } else {
            baseMatrix.reset();
            // Goes through the overridden setImageBitmap, so the previous bitmap can still reach
            // the recycler.
            setImageBitmap(null);
        }

        // When reset is false, the user's zoom and pan carry over onto the new base fit.
        if (reset) {
            suppMatrix.reset();
        }

        setImageMatrix(getDrawMatrix());
        // Runs after the bitmap is stored, because computeMaxScale reads imageState.
        maxScale = computeMaxScale();
    }

    /**
     * Maps the bitmap bounds through the draw matrix. On each axis requested, an image smaller
     * than the view is centred; otherwise a gap at the leading edge is closed first, then a gap at
     * the trailing edge. Example: a 600 px tall image with top 50 in an 800 px view moves by
     * (800-600)/2 - 50 = 50.
     */
    protected void clampToBounds(boolean x, boolean y) {
        Bitmap bitmap = imageState.getBitmap();

        if (bitmap == null) {
            return;
        }

        Matrix m = getDrawMatrix();
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());

        m.mapRect(rect);

        float height = rect.height();
        float width = rect.width();

        float deltaX = 0, deltaY = 0;

        if (y) {
            float viewHeight = getHeight();
            if (height < viewHeight) {
                deltaY = (viewHeight - height) / 2 - rect.top;
            } else if (rect.top > 0) {
                deltaY = -rect.top;
            } else if (rect.bottom < viewHeight) {
                deltaY = getHeight() - rect.bottom;
            }
        }

        if (x) {
            float viewWidth = getWidth();
            if (width < viewWidth) {
                deltaX = (viewWidth - width) / 2 - rect.left;
            } else if (rect.left > 0) {
                deltaX = -rect.left;
            } else if (rect.right < viewWidth) {
                deltaX = viewWidth - rect.right;
            }
        }

        translate(deltaX, deltaY);
        setImageMatrix(getDrawMatrix());
    }

    public void clearImage() {
        setBitmapWithReset(null, true);
    }

    protected void translateAndRedraw(float deltaX, float deltaY) {
        translate(deltaX, deltaY);
        setImageMatrix(getDrawMatrix());
    }

    protected float getCurrentScale() {
        return getScaleFrom(suppMatrix);
    }

    protected Matrix getDrawMatrix() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        return drawMatrix;
    }

    /**
     * Four times the larger ratio of image size to laid-out size: a 4000x3000 image in a 1000x800
     * layout gives max(4, 3.75)*4 = 16. With no bitmap the result is 1.
     */
    protected float computeMaxScale() {
        if (imageState.getBitmap() == null) {
            return 1.0f;
        }

        return Math.max(
                (float) imageState.getDisplayWidth() / layoutWidth,
                (float) imageState.getDisplayHeight() / layoutHeight) * 4;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Tracking starts on the first press so that onKeyUp sees isTracking; returning true
        // consumes the press.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            event.startTracking();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.isTracking()
                && !event.isCanceled()) {
            // zoom out if zoomed in.
            if (getCurrentScale() > 1.0f) {
                zoomToCenter(1.0f);
                return true;
            }
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The sizes are recorded before the deferred setState runs, so its computeMaxScale sees
        // real values.
        layoutWidth = right - left;
        layoutHeight = bottom - top;

        // Cleared before running, because setState may store a new deferred call if the width is
        // still zero.
        Runnable r = pendingLayoutAction;
        if (r != null) {
            pendingLayoutAction = null;
            r.run();
        }

        // Rebuilds the base fit on every layout, in the same way setState does, while keeping
        // suppMatrix, so a size change re-fits the image without losing the user's zoom.
        if (imageState.getBitmap() != null) {
            viewWidth = getWidth();
            viewHeight = getHeight();
            imageWidth = imageState.getDisplayWidth();
            imageHeight = imageState.getDisplayHeight();

            baseMatrix.reset();
            float widthScale = Math.min(viewWidth / imageWidth, 3.0f);
            float heightScale = Math.min(viewHeight / imageHeight, 3.0f);
            float scale = Math.min(widthScale, heightScale);
            baseMatrix.postConcat(imageState.getRotationMatrix());
            baseMatrix.postScale(scale, scale);
            baseMatrix.postTranslate(
                    (viewWidth - (scale * imageWidth)) / 2F,
                    (viewHeight - (scale * imageHeight)) / 2F);
            setImageMatrix(getDrawMatrix());
        }
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // Bitmaps set from outside always get rotation 0.
        setBitmapInternal(bitmap, 0);
    }

    public void setRecycler(BitmapRecycler recycler) {
        this.recycler = recycler;
    }

    public interface BitmapRecycler {
        void recycle(Bitmap b);
    }
}
