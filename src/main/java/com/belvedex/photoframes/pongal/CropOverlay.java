package com.belvedex.photoframes.pongal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;

/**
 * Draws and edits a crop frame. cropRect is kept in image coordinates, and displayRect is its
 * mapping through matrix into view pixels, used for drawing and hit tests.
 */
class CropOverlay {

    enum ShowMode {
        Changing,
        Always,
        Never
    }

    enum DragState {
        None,
        Move,
        Grow,
    }

    private View view;
    private final Paint dimPaint = new Paint();
    private final Paint framePaint = new Paint();
    private final Paint handlePaint = new Paint();
    TypedArray typedArray;
    private float strokeWidth, handleRadius;
    private DragState dragState = DragState.None;
    private ShowMode showMode = ShowMode.Changing;
    private boolean fixedAspect, showGuides;
    private int overlayColor;
    TypedValue typedValue;

    RectF cropRect;
    Rect displayRect;
    Matrix matrix;
    RectF imageRect;

    /**
     * Flag indicating if the aspect ratio is maintained.
     */
    private boolean aspectLocked;

    /**
     * A constant indicating the current aspect ratio of the cropping frame.
     */
    private float aspectRatio;

    public CropOverlay(View container) {
        view = container;

        loadStyle(view.getContext());
    }

    /**
     * Loads styling and color information for drawing the overlay.
     */
    private void loadStyle(Context context) {
        typedValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.Dream_Crop_Style, typedValue, true);
        typedArray = context.obtainStyledAttributes(typedValue.resourceId, R.styleable.Dreamy_crop);

        try {
            showGuides = typedArray.getBoolean(R.styleable.Dreamy_crop_cropShowGuides, false);
            overlayColor = typedArray.getColor(R.styleable.Dreamy_crop_cropOverlayColor, Color.RED);
            // The stored int picks the enum by position: 0 Changing, 1 Always, 2 Never. Any other
            // value throws ArrayIndexOutOfBoundsException.
            showMode = ShowMode.values()[typedArray.getInt(R.styleable.Dreamy_crop_cropMode, 0)];
        } finally {
            // Recycled in finally, so the TypedArray is released even when a read throws.
            typedArray.recycle();
        }
    }

    /**
     * Converts pixels to screen density pixels.
     */
    private float dpToPx(float pixels) {
        // Multiplies by screen density, so at density 2.0 an input of 5 becomes 10.
        return pixels * view.getResources().getDisplayMetrics().density;
    }

    /**
     * Dims the area outside the crop frame without clipping.
     */
    private void dimOutside(Canvas c) {
        // Dims four bands: full-width strips above and below the frame, then side strips only
        // between its top and bottom. No area gets the half-opaque dim twice.
        c.drawRect(0, 0, c.getWidth(), displayRect.top, dimPaint);
        c.drawRect(0, displayRect.bottom, c.getWidth(), c.getHeight(), dimPaint);
        c.drawRect(0, displayRect.top, displayRect.left, displayRect.bottom, dimPaint);
        c.drawRect(displayRect.right, displayRect.top, c.getWidth(), displayRect.bottom, dimPaint);
    }

    /**
     * Maps the cropping rectangle from the image space to the display space pixels.
     */
    private Rect getDisplayRect() {
        RectF r = new RectF(cropRect.left, cropRect.top, cropRect.right, cropRect.bottom);
        matrix.mapRect(r);
        // Rounds to whole pixels. Recompute after changing either cropRect or matrix.
        return new Rect(Math.round(r.left), Math.round(r.top), Math.round(r.right), Math.round(r.bottom));
    }

    /**
     * Determines if the Canvas.clipPath works on this platform or not.
     */
    @SuppressLint("NewApi")
    private boolean canUseClip(Canvas c) {
        // Clipping is never used on API 17. On API 14 and 15 it is used only with a software
        // canvas, and on all other levels always.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return false;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            return !c.isHardwareAccelerated();
        } else {
            return true;
        }
    }

    /**
     * Draws handles in the middle of each edge of the cropping frame.
     * @param c The canvas to draw the handles upon.
     */
    private void drawHandles(Canvas c) {
        int midX = displayRect.left + ((displayRect.right - displayRect.left) / 2);
        int midY = displayRect.top + ((displayRect.bottom - displayRect.top) / 2);

        c.drawCircle(displayRect.left, midY, handleRadius, handlePaint);
        c.drawCircle(midX, displayRect.top, handleRadius, handlePaint);
        c.drawCircle(displayRect.right, midY, handleRadius, handlePaint);
        c.drawCircle(midX, displayRect.bottom, handleRadius, handlePaint);
    }

    /**
     * Draws guidelines for the cropping frame.
     * @param c The canvas to draw the guides upon.
     */
    private void drawGuides(Canvas c) {
        // This changes framePaint's stroke, so guides must be drawn after the frame outline.
        // onDraw sets the stroke again on the next draw.
        framePaint.setStrokeWidth(1);
        // Thirds use integer division, so a frame 100 wide gets lines at 33 and 66 from its left.
        int xStep = (displayRect.right - displayRect.left) / 3;
        int yStep = (displayRect.bottom - displayRect.top) / 3;
        c.drawLine(displayRect.left + xStep, displayRect.top, displayRect.left + xStep,
                displayRect.bottom, framePaint);
        c.drawLine(displayRect.left + xStep * 2, displayRect.top, displayRect.left + xStep * 2,
                displayRect.bottom, framePaint);
        c.drawLine(displayRect.left, displayRect.top + yStep, displayRect.right,
                displayRect.top + yStep, framePaint);
        c.drawLine(displayRect.left, displayRect.top + yStep * 2, displayRect.right,
                displayRect.top + yStep * 2, framePaint);
    }

    /**
     * Returns which handles are being touched
     *
     * 1 alone: none; 2: Left; 4: Right; 8: Top; 16: Bottom; 32: Center.
     */
    public int getTouchHandle(float x, float y) {
        int retval = 0;
        Rect r = getDisplayRect();
        // A fixed 20 raw pixels, not scaled by density.
        int touchTolerance = 20;

        // An edge counts only within the frame's span plus the tolerance. Touching an edge's line
        // far from the frame does not grab it.
        boolean horizontalTouch = y >= r.top - touchTolerance &&
                y < r.bottom + touchTolerance;
        boolean verticalTouch = x >= r.left - touchTolerance &&
                x < r.right + touchTolerance;

        if (Math.abs(r.left - x) < touchTolerance && horizontalTouch) {
            retval |= 1 | 2; // Left: 1 << 1
        } else {
            retval |= 1;
        }
        if (Math.abs(r.right - x) < touchTolerance && horizontalTouch) {
            retval |= 4; // Right: 1 << 2;
        }
        if (Math.abs(r.top - y) < touchTolerance && verticalTouch) {
            retval |= 8; // Top: 1 << 3;
        }
        if (Math.abs(r.bottom - y) < touchTolerance && verticalTouch) {
            retval |= 16; // Bottom: 1 << 4;
        }
        // The result stays 1 only when no edge bit was added. Then a touch inside becomes 32, and
        // a touch outside everything returns 1. A left-edge touch returns 3.
        if (retval == 1 && r.contains((int) x, (int) y)) {
            retval = 32; // center;
        }
        return retval;
    }

    /**
     * Return cropping rect in image space.
     */
    public Rect getScaledRect(float zoom) {
        return new Rect((int) (cropRect.left * zoom), (int) (cropRect.top * zoom),
                (int) (cropRect.right * zoom), (int) (cropRect.bottom * zoom));
    }

    /**
     * Saves the current display area for later use in redrawing the overlay.
     */
    public void updateDisplayRect() {
        displayRect = getDisplayRect();
    }

    /**
     * Moves one or more handles.
     * @param handle A flag indicating which handles are being moved.
     * @param dx Amount by which to move in the x-axis.
     * @param dy Amount by which to move in the y-axis.
     */
    void moveHandle(int handle, float dx, float dy) {
        // View deltas are scaled by the image-to-display ratio. A crop 200 wide shown 400 px wide
        // halves the delta.
        Rect r = getDisplayRect();

        // Convert the coordinates to image space
        dx *= (cropRect.width() / r.width());
        dy *= (cropRect.height() / r.height());

        if (handle == 32) { // 1 << 5, center
            moveBy(dx, dy);
        } else {
            // 24 is top or bottom and 6 is left or right. Zeroing the other axis keeps an edge
            // drag to one direction.
            if ((handle & 24) == 0) {
                dy = 0; // neither top (8) nor bottom (16)
            }
            if ((handle & 6) == 0) {
                dx = 0; // neither left (2) nor right (4)
            }
            // clampRect grows both sides evenly. Left and top deltas are negated so that dragging
            // those edges outward also grows the frame.
            clampRect(((handle & 2) != 0 ? -1f : 1f) * dx, ((handle & 8) != 0 ? -1f : 1f) * dy);
        }
    }

    /**
     * Draws the cropping frame with handles.
     * @param canvas The canvas used for the drawing.
     */
    protected void onDraw(Canvas canvas) {
        canvas.save();
        Path path = new Path();
        framePaint.setStrokeWidth(strokeWidth);

        // Without fixed aspect only a black outline is drawn. Dimming, guides and handles appear
        // only with fixed aspect set.
        if (!isFixedAspect()) {
            framePaint.setColor(Color.BLACK);
            canvas.drawRect(displayRect, framePaint);
            canvas.restore();
        } else {
            Rect r = new Rect();
            view.getDrawingRect(r);

            path.addRect(new RectF(displayRect), Path.Direction.CW);
            framePaint.setColor(overlayColor);

            if (canUseClip(canvas)) {
                // The clip excludes the frame, so the dim fill over the whole view leaves the
                // inside clear.
                canvas.clipPath(path, Region.Op.DIFFERENCE);
                canvas.drawRect(r, dimPaint);
            } else {
                dimOutside(canvas);
            }
            // The clip must be removed before the outline, guides and handles are drawn, or they
            // would be cut off.
            canvas.restore();

            canvas.drawPath(path, framePaint);

            if (showGuides) {
                drawGuides(canvas);
            }
            // Handles are drawn with Always, or with Changing only while growing.
            if (showMode == ShowMode.Always || (showMode == ShowMode.Changing &&
                    dragState == DragState.Grow)) {
                drawHandles(canvas);
            }
        }
    }

    /**
     * Sets the details for the overlay.
     */
    public void initialize(Matrix matrix, Rect displayRect, RectF imageRect,
                              boolean fixAspect) {
        // The matrix is copied, but cropRect is the caller's own RectF. Moves and resizes change
        // the caller's rectangle directly.
        this.matrix = new Matrix(matrix);
        this.cropRect = imageRect;
        // The displayRect argument becomes the bound that moveBy and clampRect keep the crop
        // inside.
        this.imageRect = new RectF(displayRect);

        aspectLocked = fixAspect;
        // Fixed at setup as width over height, so a 400 by 300 crop gives 1.333.
        aspectRatio = this.cropRect.width() / this.cropRect.height();
        this.displayRect = getDisplayRect();

        // Grey at alpha 125, roughly half opaque.
        dimPaint.setARGB(125, 50, 50, 50);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setAntiAlias(true);
        strokeWidth = dpToPx(5);
        handlePaint.setColor(overlayColor);
        handlePaint.setStyle(Paint.Style.FILL);
        handlePaint.setAntiAlias(true);
        // The handle radius is 6 dp and the frame stroke is 5 dp.
        handleRadius = dpToPx(6);

        dragState = DragState.None;
    }

    /**
     * Sets the current mode of dragging.
     */
    public void setDragState(DragState mode) {
        // Redraws only when the state actually changes.
        if (mode != dragState) {
            this.dragState = mode;
            view.invalidate();
        }
    }

    /**
     * Sets the fixed aspect flag, which decides how the frame is drawn.
     * @param fixedAspect The new flag value.
     */
    public void setFixedAspect(boolean fixedAspect) {
        this.fixedAspect = fixedAspect;
    }

    /**
     * Moves the overlay.
     * @param dx How far to move horizontally.
     * @param dy How far to move vertically.
     */
    void moveBy(float dx, float dy) {

        // Old and new frames are unioned and widened by the handle radius, so one invalidate
        // covers both where the frame was and where it is now.
        Rect invalRect = new Rect(displayRect);
        cropRect.offset(dx, dy);
        // Pushes back inside by any overhang on the left and top, then on the right and bottom. A
        // crop larger than the image ends flush with the right and bottom edges.
        cropRect.offset(Math.max(0, imageRect.left - cropRect.left),
                Math.max(0, imageRect.top - cropRect.top));

        cropRect.offset(Math.min(0, imageRect.right - cropRect.right),
                Math.min(0, imageRect.bottom - cropRect.bottom));

        displayRect = getDisplayRect();
        invalRect.union(displayRect);
        invalRect.inset(-(int) handleRadius, -(int) handleRadius);
        view.invalidate(invalRect);
    }

    /**
     * Gets the fixed aspect ratio rule.
     */
    public boolean isFixedAspect() {
        return fixedAspect;
    }

    /**
     * Grows or shrinks the cropping rectangle, keeping it within the image bounds.
     * @param dx The amount of pixels to change in the x-axis.
     * @param dy The amount of pixels to change in the y-axis.
     */
    void clampRect(float dx, float dy) {

        // With the aspect locked, the other axis is derived. At ratio 1.5, a dx of 30 gives a dy
        // of 20.
        if (aspectLocked) {
            // Adjustments to maintain aspect ratio
            if (dx != 0) {
                dy = dx / aspectRatio;
            } else if (dy != 0) {
                dx = dy * aspectRatio;
            }
        }

        RectF testRect = new RectF(cropRect);
        // Adjust if too wide
        if (dx > 0f && testRect.width() + 2 * dx > imageRect.width()) {
            dx = (imageRect.width() - testRect.width()) / 2f;
            if (aspectLocked) {
                dy = dx / aspectRatio;
            }
        }

        // Adjust if too tall
        if (dy > 0f && testRect.height() + 2 * dy > imageRect.height()) {
            dy = (imageRect.height() - testRect.height()) / 2f;
            if (aspectLocked) {
                dx = aspectRatio * dy;
            }
        }

        testRect.inset(-dx, -dy);

        // Adjust if too narrow
        if (testRect.width() < 25) {
            // Enforces a minimum of 25 units wide, widened equally on both sides.
            testRect.inset(-(25 - testRect.width()) / 2f, 0);
        }
        float minSize = 25;
        if (aspectLocked) {
            // When locked, the minimum height is 25/ratio so the minimum keeps the ratio. Ratio 2
            // gives 12.5.
            minSize = 25 / aspectRatio;
        }
        if (testRect.height() < minSize) {
            testRect.inset(0, -(minSize - testRect.height()) / 2f);
        }

        // Shifts the resized rect back inside the image without changing its size. Left is checked
        // before right and top before bottom.
        if (testRect.left < imageRect.left) {
            testRect.offset(imageRect.left - testRect.left, 0);
        } else if (testRect.right > imageRect.right) {
            testRect.offset(-(testRect.right - imageRect.right), 0);
        }
        if (testRect.top < imageRect.top) {
            testRect.offset(0, imageRect.top - testRect.top);
        } else if (testRect.bottom > imageRect.bottom) {
            testRect.offset(0, -(testRect.bottom - imageRect.bottom));
        }

        cropRect.set(testRect);

        displayRect = getDisplayRect();
        view.invalidate();
    }
}
