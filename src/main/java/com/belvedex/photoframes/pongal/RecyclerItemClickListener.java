/*
 * Turns touches on a RecyclerView into item click and long-click callbacks through a
 * GestureDetector. It only watches the touches and never claims them, so scrolling and child views
 * still get them.
 */
package com.belvedex.photoframes.pongal;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    private GestureDetector gestureDetector;
    private ItemClickListener listener;
    View childView;

    /**
     * this interface is to help in the item click event of the recycler view
     * onItemClick() and onItemLongClick() are events contained within
     */
    public interface ItemClickListener {
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }


    public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, ItemClickListener
            listener) {

        this.listener = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes the detector report true on the up event of a tap, which is
                // how onInterceptTouchEvent recognises a click.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // Finds the item under the press point; if the press is on empty space, no
                // callback fires.
                childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (childView != null && listener != null) {
                    // The position can be RecyclerView.NO_POSITION (-1) while the adapter position
                    // is unknown.
                    listener.onItemLongClick(childView, recyclerView.getChildAdapterPosition(childView));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        childView = rv.findChildViewUnder(e.getX(), e.getY());

        // Short-circuiting means the detector is only fed events that land on a child, and the
        // click fires only on the event the detector reports as a tap.
        if (childView != null && listener != null && gestureDetector.onTouchEvent(e)) {
            listener.onItemClick(childView, rv.getChildAdapterPosition(childView));
        }

        // Returning false keeps the touch stream with the RecyclerView and its children.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
