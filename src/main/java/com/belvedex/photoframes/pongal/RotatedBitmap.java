package com.belvedex.photoframes.pongal;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * A class to allow a {@link Bitmap} to be rotated in steps of ninety
 * degrees.
 */
class RotatedBitmap {
    /**
     * The {@link Bitmap} that we are going to rotate.
     */
    private Bitmap bitmap;
    /**
     * The current rotation.
     */
    int rotation;
    Matrix matrix;
    int halfWidth, halfHeight;

    /**
     * Creates a {@link RotatedBitmap} object.
     *
     * @param bitmap The bitmap you want to rotate.
     * @param rotation The initial rotation.
     */
    public RotatedBitmap(Bitmap bitmap, int rotation) {
        this.bitmap = bitmap;
        // Keeps the angle within -359 to 359, so 450 becomes 90. setRotation stores its value
        // without this reduction.
        this.rotation = rotation % 360;
    }

    /**
     * Gets the current rotation angle.
     */
    public int getRotation() {
        return rotation;
    }

    /**
     * Set the current rotation angle.
     * @param rotation The rotation angle.
     */
    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    /**
     * Sets the {@link Bitmap} for this object.
     * @param bitmap The new bitmap.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Gets the {@link Bitmap}.
     * @return The {@link Bitmap}.
     */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Gets a {@link Matrix} to display the bitmap in the correct orientation.
     */
    public Matrix getRotationMatrix() {
        matrix = new Matrix();
        // With no bitmap, or no rotation, the result is the identity matrix.
        if (bitmap != null && rotation != 0) {
            halfWidth = bitmap.getWidth() / 2;
            halfHeight = bitmap.getHeight() / 2;
            // Moves the bitmap centre to the origin, rotates about it, then moves it to the centre
            // of the rotated bounds. A 400x300 bitmap at 90 degrees ends centred at (150, 200).
            matrix.preTranslate(-halfWidth, -halfHeight);
            matrix.postRotate(rotation);
            matrix.postTranslate(getDisplayWidth() / 2,
                    getDisplayHeight() / 2);
        }
        return matrix;
    }

    /**
     * Checks if the bitmap turned sideway from rotation.
     * @return True means that the width and height are swapped.
     */
    public boolean isSideways() {
        // Counts whole quarter turns. 90, 270 and -90 are sideways and 180 is not. Odd angles
        // round toward zero, so 100 is sideways and 80 is not.
        return (rotation / 90 % 2 != 0);
    }

    /**
     * Returns 0 when there is no bitmap. getDisplayWidth behaves the same way.
     */
    public int getDisplayHeight() {
        if (bitmap == null) {
            return 0;
        } else {
            return isSideways() ? bitmap.getWidth() : bitmap.getHeight();
        }
    }

    public int getDisplayWidth() {
        if (bitmap == null) {
            return 0;
        } else {
            return isSideways() ? bitmap.getHeight() : bitmap.getWidth();
        }
    }

    /**
     * After this the display sizes report 0, and calling it again does nothing.
     */
    public void recycle() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
