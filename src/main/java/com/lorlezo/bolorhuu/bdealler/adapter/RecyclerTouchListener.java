/*
 * Watches touches on their way to a RecyclerView and reports a single tap on a row to a
 * ClickListener, with the row's view and adapter position. It never consumes the touch, so the
 * list still scrolls and its rows still get their own clicks.
 */
package com.lorlezo.bolorhuu.bdealler.adapter;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Turns a tap on a RecyclerView row into ClickListener.onClick with the row's view and position.
 */
public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

    private final GestureDetector gestureDetector;
    private final ClickListener clickListener;

    public RecyclerTouchListener(Context context, RecyclerView recyclerView, ClickListener clickListener) {
        this.clickListener = clickListener;
        // The detector only has to recognise taps: onSingleTapUp returning true makes onTouchEvent
        // return true on the up event that ends a tap, and false on every other event.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        // Because of the short-circuit, events over empty space never reach the detector. The
        // click fires only on the up event of a tap over a row, and getChildAdapterPosition can
        // give RecyclerView.NO_POSITION for a row being removed.
        if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
            clickListener.onClick(child, recyclerView.getChildAdapterPosition(child));
        }
        // Returning false lets the RecyclerView and its rows go on handling the same touch.
        return false;
    }

    /**
     * RecyclerView calls this only after onInterceptTouchEvent has returned true, which never
     * happens here.
     */
    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    public interface ClickListener {
        void onClick(View view, int position);
    }
}
