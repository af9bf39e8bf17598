/*
 * Provides a ListView that leaves horizontal drags to its children. It intercepts a touch only
 * when ListView itself would and YScrollDetector reports a mostly vertical scroll.
 */
package com.game.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class MyNoFocusListView extends ListView {

    View.OnTouchListener onTouchListener;

    public MyNoFocusListView(Context context) {
        super(context);
        gestureDetector = new GestureDetector(new YScrollDetector());
    }

    private GestureDetector gestureDetector;

    public MyNoFocusListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(new YScrollDetector());
        setFadingEdgeLength(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The && short-circuits, so the detector sees an event only when super already wants to
        // intercept it.
        return super.onInterceptTouchEvent(ev) && gestureDetector.onTouchEvent(ev);
    }

    public MyNoFocusListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        gestureDetector = new GestureDetector(new YScrollDetector());
    }

    class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // A drag with distanceX 10 and distanceY 4 returns false; equal distances count as
            // vertical.
            return Math.abs(distanceY) >= Math.abs(distanceX);
        }
    }
}
