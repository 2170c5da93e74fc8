/*
 * Moves, scales and rotates an ImageView's picture from touches. A one-finger drag translates it;
 * a two-finger gesture scales it about the fingers' midpoint and rotates it about the view centre.
 * A short tap jumps the image to the tap point; while the StickerView clip image is visible,
 * lifting a finger only hides the sticker controls. Each gesture starts by copying matrix into
 * savedMatrix, and every move rebuilds matrix from that copy plus the total change since the
 * start, so changes do not compound. Both matrices are static and shared by all instances.
 */
package com.belvedex.photoframes.pongal;

import android.annotation.SuppressLint;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

public class ImageTouchListener implements View.OnTouchListener {
	ImageView imageView;



	/**
	 * Applied to the view at the end of every event.
	 */
	public static Matrix matrix = new Matrix();
	public static Matrix savedMatrix = new Matrix();

	int action,actionCode;
	StringBuilder logBuilder;
	String actionNames[] = { "DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE",
			"POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?" };

	static int NONE = 0;
	static int DRAG = 1;
	static int ZOOM = 2;
	/**
	 * NONE, DRAG or ZOOM; it chooses what ACTION_MOVE does.
	 */
	int mode = NONE;

	static PointF startPoint = new PointF();
	static PointF midPoint = new PointF();
	static float oldDist = 1f;
	static float oldRotation = 0;
	static float newRotation = 0;

	/**
	 * Set when a second finger goes down and cleared when any finger lifts; while it is set, moves
	 * in ZOOM mode also rotate.
	 */
	static float[] downXY = null;

	double dx, dy, angle;

	/**
	 * Angle in degrees, from -180 to 180, of the line from pointer 1 to pointer 0; it needs at
	 * least two pointers.
	 */
	private float getRotation(MotionEvent event) {
		dx = (event.getX(0) - event.getX(1));
		dy = (event.getY(0) - event.getY(1));
		angle = Math.atan2(dy, dx);
		return (float) Math.toDegrees(angle );
	}

	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	private void logEvent(MotionEvent event) {
		logBuilder = new StringBuilder();
		action = event.getAction();
		actionCode = action & MotionEvent.ACTION_MASK;
		logBuilder.append("event ACTION_").append(actionNames[actionCode]);

		if (actionCode == MotionEvent.ACTION_POINTER_DOWN
				|| actionCode == MotionEvent.ACTION_POINTER_UP) {
			logBuilder.append("(pid ").append(action >> MotionEvent.ACTION_POINTER_ID_SHIFT);
			logBuilder.append(")");
		}
		logBuilder.append("[");
		for (int i = 0; i < event.getPointerCount(); i++) {
			logBuilder.append("#").append(i);
			logBuilder.append("(pid ").append(event.getPointerId(i));
			logBuilder.append(")=").append((int) event.getX(i));
			logBuilder.append(",").append((int) event.getY(i));
			if (i + 1 < event.getPointerCount())
				logBuilder.append(";");
		}
		logBuilder.append("]");
	}

	@SuppressLint("FloatMath")
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	float startX;
	float startY;

	long downTime;
	long upTime;
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		imageView = (ImageView) v;
		logEvent(event);
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			startX=event.getX();
			startY=event.getY();

			downTime = System.currentTimeMillis();
			savedMatrix.set(matrix);
			startPoint.set(event.getX(), event.getY());
			mode = DRAG;


			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// Fingers closer than 10 px do not start a zoom, since scale is newDist / oldDist and
			// a tiny start distance would make it jump.
			oldDist = spacing(event);
			if (oldDist > 10f) {
				savedMatrix.set(matrix);
				midPoint(midPoint, event);
				mode = ZOOM;
			}
			downXY = new float[4];
			downXY[0] = event.getX(0);
			downXY[1] = event.getX(1);
			downXY[2] = event.getY(0);
			downXY[3] = event.getY(1);
			// Baseline angle; each move rotates by the total change from this angle.
			oldRotation = getRotation(event);
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			downXY = null;


			// While the clip image is visible, a lift only hides the sticker controls and the tap
			// check is skipped.
			if(StickerView.clipImage!=null && StickerView.clipImage.getVisibility()== View.VISIBLE){
				StickerView.hideControls();
			}else{

			upTime = System.currentTimeMillis();

			// a short tap moves the image to the touch point; a quick drag or pinch is no tap
			if(mode == DRAG && (upTime - downTime)<300 && Math.hypot(event.getX() - startX,
					event.getY() - startY) < ViewConfiguration.get(v.getContext()).getScaledTouchSlop()){
				// A tap resets the matrix, so earlier scale and rotation are lost. With
				// screenWidth 1080, the offset is 135, and a tap at (500, 600) puts the image
				// origin at (365, 465).
				matrix.reset();
				matrix.postTranslate(startX-(Dreamy_Edit.screenWidth/8),
						startY-(Dreamy_Edit.screenWidth/8));
			}
			}

			// After a second finger lifts, the finger still down does not drag until a new
			// ACTION_DOWN.
			mode = NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				matrix.set(savedMatrix);
				// Offset is measured from the first touch, not the last event.
				matrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
			}
			else if (mode == ZOOM) {
				float newDist = spacing(event);
				if (newDist > 10f) {
					matrix.set(savedMatrix);
					// For example, fingers moving from 200 px to 300 px apart give a scale of 1.5.
					float scale = newDist / oldDist;
					matrix.postScale(scale, scale, midPoint.x, midPoint.y);
				}
				if (downXY != null) {
					newRotation = getRotation(event);
					float r = newRotation - oldRotation;
					// Rotation turns about the view centre, while scaling uses the fingers'
					// midpoint.
					matrix.postRotate(r, imageView.getMeasuredWidth() / 2,
							imageView.getMeasuredHeight() / 2);
				}
			}
			break;
		}

		imageView.setImageMatrix(matrix);
		// Returning true consumes every event, so the view keeps getting the whole gesture.
		return true;
	}
}
