package com.belvedex.photoframes.pongal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.view.MotionEvent;
import android.view.View;

/**
 * A round colour wheel: the hue goes round the circle and the saturation grows from white at the
 * centre to the full colour at the rim. A touch picks the colour under the finger.
 */
public class ColorWheel extends View {
    private final Paint wheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // hue, saturation, value of the colour marked on the wheel
    private final float[] hsv = {0f, 0f, 1f};

    public ColorWheel(Context context) {
        super(context);
        markerPaint.setStyle(Paint.Style.STROKE);
        markerPaint.setStrokeWidth(4);
    }

    public void setColor(int color) {
        Color.colorToHSV(color, hsv);
        invalidate();
    }

    public int getColor() {
        return Color.HSVToColor(hsv);
    }

    private float radius() {
        return Math.min(getWidth(), getHeight()) / 2f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A square as wide as allowed, or as tall where the height is the smaller bound.
        int size = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            size = Math.min(size, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        float r = radius();
        // Before the view has a size there is no shader, and onDraw then draws nothing.
        if (r <= 0) {
            return;
        }
        // Thirteen stops from hue 0 to 360 in steps of 30. Since 12 * 30 % 360 is 0 again, the
        // sweep ends on the red it starts with and shows no seam.
        int[] hues = new int[13];
        for (int i = 0; i < hues.length; i++) {
            hues[i] = Color.HSVToColor(new float[]{i * 30 % 360, 1f, 1f});
        }
        // The white fade lies over the hues: opaque at the centre and clear at radius r. The shade
        // at distance d therefore has saturation d / r, as onTouchEvent reads it.
        wheelPaint.setShader(new ComposeShader(new SweepGradient(width / 2f, height / 2f, hues, null),
                new RadialGradient(width / 2f, height / 2f, r, Color.WHITE, 0x00FFFFFF, Shader.TileMode.CLAMP),
                PorterDuff.Mode.SRC_OVER));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (wheelPaint.getShader() == null) {
            return;
        }
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = radius();
        canvas.drawCircle(cx, cy, r, wheelPaint);
        double angle = Math.toRadians(hsv[0]);
        float distance = hsv[1] * r;
        canvas.drawCircle(cx + (float) (Math.cos(angle) * distance),
                cy + (float) (Math.sin(angle) * distance), 12, markerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - getWidth() / 2f;
        float dy = event.getY() - getHeight() / 2f;
        // Screen y grows downwards, so the angle runs clockwise, as the sweep gradient does.
        hsv[0] = (float) ((Math.toDegrees(Math.atan2(dy, dx)) + 360) % 360);
        // Clamped so a touch outside the circle picks the rim colour. The rightmost rim point
        // gives hue 0 and saturation 1, which is pure red.
        hsv[1] = Math.min(1f, (float) Math.hypot(dx, dy) / radius());
        // Brightness is always full here, whatever setColor gave.
        hsv[2] = 1f;
        invalidate();
        return true;
    }
}
