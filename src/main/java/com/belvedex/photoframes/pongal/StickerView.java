/*
 * Shows a bitmap as a sticker that the user can drag, resize, rotate and delete inside a parent
 * RelativeLayout; every handler casts the parent to that type. Position is kept in the layout
 * params' left and top margins, size in their width and height, and angle in the view's rotation.
 * Touching the body shows the border and handles and drags the sticker, the zoom handle resizes it
 * about its center, the rotate handle turns it about its center, and the remove button detaches
 * it. The handle and border views live in static fields that each constructor reassigns, so
 * hideControls and showControls act on the sticker constructed last.
 */
package com.belvedex.photoframes.pongal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class StickerView extends RelativeLayout
{
    RelativeLayout parentLayout;
    RelativeLayout stickerLayout;
    /**
     * Serves as the sticker's own layout params. The handlers change its margins and size in place
     * and then reapply it.
     */
    RelativeLayout.LayoutParams layoutParams;
    static ImageView clipImage;
    public static boolean selected;
    static ImageButton removeButton;
    static ImageButton rotateButton;
    static ImageView borderImage;
    static ImageButton zoomButton;
    public LayoutInflater inflater;
    /**
     * When true, dragging and all three handles ignore input, although touching the body still
     * shows the controls.
     */
    boolean locked = false;
    Context context;
    float touchAngle;
    float normalizedAngle;
    int dx;
    float startRotation;
    int newWidth;
    int localX;
    int startWidth;
    int localY;
    int pivotX;
    int pivotY;
    int offsetX;
    int offsetY;
    int startLeftMargin;
    int startTopMargin;
    int centerX;
    int centerY;
    int touchX;
    int newHeight;
    int startHeight;
    int touchY;
    int dy;

    public StickerView(Context ctx, Bitmap clip) {
        super(ctx);
        context = ctx;
        // stickerLayout is this view itself, and the handlers use the two names interchangeably.
        this.stickerLayout = this;
        offsetX = 0;
        offsetY = 0;
        centerX = 0;
        centerY = 0;
        this.inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.inflater.inflate(R.layout.text_sticker, this, true);
        removeButton = (ImageButton) findViewById(R.id.text_clip_remove);
        rotateButton = (ImageButton) findViewById(R.id.text_clip_rotate);
        zoomButton = (ImageButton) findViewById(R.id.text_clip_zoom);
        borderImage = findViewById(R.id.text_clip_border);
        // The sticker starts as a square half the screen width on each side, e.g. 540 px on a 1080
        // px screen. Dreamy_Edit.screenWidth must already be set at this point.
        this.layoutParams = new RelativeLayout.LayoutParams(Dreamy_Edit.screenWidth / 2, Dreamy_Edit.screenWidth / 2);
        this.stickerLayout.setLayoutParams(this.layoutParams);
        clipImage = (ImageView) findViewById(R.id.text_clip_clip);
        clipImage.setImageBitmap(clip);
        ViewGroup.LayoutParams localLayoutParams1 = removeButton.getLayoutParams();
        localLayoutParams1.width = Dreamy_Edit.screenWidth / 2;
        localLayoutParams1.height = Dreamy_Edit.screenWidth / 5;
        // Each handle is a square one fourteenth of the screen width, e.g. 77 px on a 1080 px
        // screen.
        ViewGroup.LayoutParams localLayoutParams2 = this.removeButton.getLayoutParams();
        localLayoutParams2.width = Dreamy_Edit.screenWidth / 14;
        localLayoutParams2.height = (Dreamy_Edit.screenWidth / 14);
        ViewGroup.LayoutParams localLayoutParams3 = this.rotateButton.getLayoutParams();
        localLayoutParams3.width = Dreamy_Edit.screenWidth / 14;
        localLayoutParams3.height = (Dreamy_Edit.screenWidth / 14);
        ViewGroup.LayoutParams localLayoutParams4 = this.zoomButton.getLayoutParams();
        localLayoutParams4.width = Dreamy_Edit.screenWidth / 14;
        localLayoutParams4.height = (Dreamy_Edit.screenWidth / 14);
        clipImage.setTag(0);
        // following methods for touching options of stickers
        setOnTouchListener(new View.OnTouchListener() {
            final GestureDetector gestureDetector = new GestureDetector(StickerView.this.context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDoubleTap(MotionEvent event) {
                    return false;
                }
            });


            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Runs on every touch event, before the lock check.
                showControls();
                if(!locked)
                {
                    switch (event.getAction())
                    {
                        case MotionEvent.ACTION_DOWN:
                            StickerView.this.stickerLayout.invalidate();
                            this.gestureDetector.onTouchEvent(event);
                            // bringToFront draws the touched sticker above its siblings in the
                            // parent.
                            StickerView.this.stickerLayout.bringToFront();
                            StickerView.this.stickerLayout.performClick();
                            // The grab offset keeps the point under the finger fixed. Touching at
                            // raw x 500 with leftMargin 300 stores 200, so moving the finger to
                            // 560 sets leftMargin to 360.
                            StickerView.this.offsetX = (int) (event.getRawX() - StickerView.this.layoutParams.leftMargin);
                            StickerView.this.offsetY = (int) (event.getRawY() - StickerView.this.layoutParams.topMargin);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            StickerView.this.touchX = (int) event.getRawX();
                            StickerView.this.touchY = (int) event.getRawY();
                            StickerView.this.parentLayout = (RelativeLayout) StickerView.this.getParent();
                            // A move is accepted per axis only while at least a third of the
                            // sticker stays inside the parent. For a 540 px sticker in a 1080 px
                            // parent, the left margin must stay between -360 and 900.
                            if ((StickerView.this.touchX - StickerView.this.offsetX > -(StickerView.this.stickerLayout.getWidth() * 2 / 3))
                                    && (StickerView.this.touchX - StickerView.this.offsetX < StickerView.this.parentLayout.getWidth() - (StickerView.this.stickerLayout.getWidth() / 3)))
                            {
                                StickerView.this.layoutParams.leftMargin = (StickerView.this.touchX - StickerView.this.offsetX);
                            }
                            if ((StickerView.this.touchY - StickerView.this.offsetY > -(StickerView.this.stickerLayout.getHeight() * 2 / 3))
                                    && (StickerView.this.touchY - StickerView.this.offsetY < StickerView.this.parentLayout.getHeight() - (StickerView.this.stickerLayout.getHeight() / 3)))
                            {
                                StickerView.this.layoutParams.topMargin = (StickerView.this.touchY - StickerView.this.offsetY);
                            }
                            // Large negative right and bottom margins leave RelativeLayout room to
                            // measure the sticker at full size when it extends past the parent's
                            // right or bottom edge.
                            StickerView.this.layoutParams.rightMargin = -9999999;
                            StickerView.this.layoutParams.bottomMargin = -9999999;
                            StickerView.this.stickerLayout.setLayoutParams(StickerView.this.layoutParams);
                            break;
                    }
                }
                return true;
            }
        });
        zoomButton.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            @SuppressLint("NewApi")
            public boolean onTouch(View v, MotionEvent event)
            {
                if (!locked)
                {
                    // For the whole handler, dy holds the raw X of the finger and dx holds the raw
                    // Y.
                    StickerView.this.dy = (int) event.getRawX();
                    StickerView.this.dx = (int) event.getRawY();
                    StickerView.this.layoutParams = ((RelativeLayout.LayoutParams) StickerView.this.stickerLayout.getLayoutParams());
                    switch (event.getAction())
                    {
                        case MotionEvent.ACTION_DOWN:
                            StickerView.this.stickerLayout.invalidate();
                            StickerView.this.offsetX = StickerView.this.dy;
                            StickerView.this.offsetY = StickerView.this.dx;
                            // The start size and margins are the base that every later move is
                            // measured from, so a drag never accumulates rounding from earlier
                            // moves.
                            StickerView.this.startWidth = StickerView.this.stickerLayout.getWidth();
                            StickerView.this.startHeight = StickerView.this.stickerLayout.getHeight();
                            int[] location = new int[2];
                            StickerView.this.stickerLayout.getLocationOnScreen(location);
                            StickerView.this.startLeftMargin = StickerView.this.layoutParams.leftMargin;
                            StickerView.this.startTopMargin = StickerView.this.layoutParams.topMargin;
                            break;
                        case MotionEvent.ACTION_UP:
                            // Lifting the finger from a handle hides the border and all handles.
                            StickerView.hideControls();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // Angle in degrees of the drag vector from the start point, then
                            // shifted from (-180, 180] into [0, 360) before the rotated
                            // projection.
                            StickerView.this.touchAngle = ((float) Math.toDegrees(Math.atan2(StickerView.this.dx - StickerView.this.offsetY,  StickerView.this.dy - StickerView.this.offsetX)));
                            StickerView.this.normalizedAngle = StickerView.this.touchAngle;
                            if (StickerView.this.touchAngle < 0.0F) {
                                StickerView.this.normalizedAngle = (StickerView.this.touchAngle + 360.0F);
                            }
                            StickerView.this.dy -= StickerView.this.offsetX;
                            StickerView.this.newWidth = StickerView.this.dx - StickerView.this.offsetY;
                            // The drag is projected onto the sticker's own rotated axes, so
                            // resizing follows the sticker's orientation. newWidth is borrowed
                            // here as scratch for the Y delta, and dy still holds the X delta
                            // while its own projection is worked out.
                            StickerView.this.dx = (int) (Math.sqrt(StickerView.this.dy * StickerView.this.dy + StickerView.this.newWidth * StickerView.this.newWidth) * Math.cos(Math.toRadians(StickerView.this.normalizedAngle - StickerView.this.stickerLayout.getRotation())));
                            StickerView.this.dy = (int) (Math.sqrt(StickerView.this.dy * StickerView.this.dy + StickerView.this.newWidth * StickerView.this.newWidth) * Math.sin(Math.toRadians(StickerView.this.normalizedAngle - StickerView.this.stickerLayout.getRotation())));
                            // Growth is doubled because the margin moves back by the same
                            // projected amount, which keeps the center fixed. With startWidth 540,
                            // startLeftMargin 270 and no rotation, a 30 px drag to the right gives
                            // width 600 and leftMargin 240, and the center stays at 540.
                            StickerView.this.newWidth = (StickerView.this.dx * 2 + StickerView.this.startWidth);
                            StickerView.this.newHeight = (StickerView.this.dy * 2 + StickerView.this.startHeight);
                            // Each axis stops changing once its new size would be 150 px or less,
                            // while the other axis can still change.
                            if (StickerView.this.newWidth > 150)
                            {
                                StickerView.this.layoutParams.width = StickerView.this.newWidth;
                                StickerView.this.layoutParams.leftMargin = (StickerView.this.startLeftMargin - StickerView.this.dx);
                            }
                            if (StickerView.this.newHeight > 150)
                            {
                                StickerView.this.layoutParams.height = StickerView.this.newHeight;
                                StickerView.this.layoutParams.topMargin = (StickerView.this.startTopMargin - StickerView.this.dy);
                            }
                            // Applying the params requests a new layout, which moves and resizes
                            // the sticker together.
                            StickerView.this.stickerLayout.setLayoutParams(StickerView.this.layoutParams);
                            StickerView.this.stickerLayout.performLongClick();
                            break;
                    }
                    return true;
                }
                // When locked, this returns true as well, so the handle always consumes its
                // touches.
                return locked;
            }
        });
        rotateButton.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            @SuppressLint("NewApi")
            public boolean onTouch(View v, MotionEvent event)
            {
                if (!locked)
                {
                    StickerView.this.layoutParams = ((RelativeLayout.LayoutParams) StickerView.this.stickerLayout.getLayoutParams());
                    StickerView.this.parentLayout = ((RelativeLayout) StickerView.this.getParent());
                    int[] location = new int[2];
                    StickerView.this.parentLayout.getLocationOnScreen(location);
                    // Touch point in the parent's coordinates, which is the same space the margins
                    // use.
                    StickerView.this.localX = ((int) event.getRawX() - location[0]);
                    StickerView.this.localY = ((int) event.getRawY() - location[1]);
                    switch (event.getAction())
                    {
                        case MotionEvent.ACTION_DOWN:
                            StickerView.this.stickerLayout.invalidate();
                            StickerView.this.startRotation = StickerView.this.stickerLayout.getRotation();
                            // The center is the margins plus half the current size. Rotation about
                            // the view's center leaves these margins unchanged.
                            StickerView.this.centerX = (StickerView.this.layoutParams.leftMargin + StickerView.this.getWidth() / 2);
                            StickerView.this.centerY = (StickerView.this.layoutParams.topMargin + StickerView.this.getHeight() / 2);
                            StickerView.this.offsetX = (StickerView.this.localX - StickerView.this.centerX);
                            // Y is flipped so that positive values point up, matching atan2's
                            // counterclockwise angles.
                            StickerView.this.offsetY = (StickerView.this.centerY - StickerView.this.localY);
                            break;
                        case MotionEvent.ACTION_UP:
                            StickerView.hideControls();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            StickerView.this.pivotX = StickerView.this.centerX;
                            StickerView.this.pivotY = StickerView.this.centerY;

                            // Rotation is the start-vector angle minus the current-vector angle,
                            // because setRotation turns clockwise while these y-up angles grow
                            // counterclockwise. Grabbing right of center (0°) and moving below it
                            // (-90°) gives 90, a quarter turn clockwise. localY and localX are
                            // reused as scratch for the angle, truncated to whole degrees.
                            StickerView.this.localY = ((int) (Math.toDegrees(Math.atan2(StickerView.this.offsetY,  StickerView.this.offsetX)) - Math.toDegrees(Math.atan2(StickerView.this.pivotY - StickerView.this.localY,  StickerView.this.localX - StickerView.this.pivotX))));
                            StickerView.this.localX = StickerView.this.localY;
                            if (StickerView.this.localY < 0) {
                                StickerView.this.localX = (StickerView.this.localY + 360);
                            }
                            // Adds the drag angle to the rotation captured at ACTION_DOWN, so each
                            // gesture continues from where the last one ended. The sum is reduced
                            // modulo 360.
                            StickerView.this.stickerLayout.setRotation((StickerView.this.startRotation + StickerView.this.localX) % 360.0F);
                            break;
                    }
                    return true;
                }
                return locked;
            }
        });
        removeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (!locked)
                {
                    StickerView.this.parentLayout = ((RelativeLayout) StickerView.this.getParent());
                    StickerView.this.parentLayout.performClick();
                    // The parent's click runs before the view is detached, while the sticker is
                    // still its child.
                    StickerView.this.parentLayout.removeView(StickerView.this.stickerLayout);
                }
            }
        });
    }

    /**
     * Static, so it can be called without a sticker instance. It clears selected and hides the
     * shared handle and border views.
     */
    public static void hideControls() {
        selected = false;
        removeButton.setVisibility(View.INVISIBLE);
        rotateButton.setVisibility(View.INVISIBLE);
        zoomButton.setVisibility(View.INVISIBLE);
        borderImage.setVisibility(View.INVISIBLE);
    }

    /**
     * Sets the shared selected flag and shows the handles held in the static fields.
     */
    public void showControls() {
        selected = true;
        removeButton.setVisibility(View.VISIBLE);
        rotateButton.setVisibility(View.VISIBLE);
        zoomButton.setVisibility(View.VISIBLE);
        borderImage.setVisibility(View.VISIBLE);
    }
}
