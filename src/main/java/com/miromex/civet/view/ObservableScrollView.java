/*
 * NestedScrollView that reports vertical drags to one listener. onInterceptTouchEvent records the
 * down point and marks a drag once a move is mostly vertical and past 10 pixels. It then
 * intercepts the gesture, so onTouchEvent gets the moves and calls onScrolled for each one. An up
 * event seen by onTouchEvent, or a cancel seen while intercepting, ends the drag.
 */
package com.miromex.civet.view;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ObservableScrollView extends NestedScrollView {

    private OnScrollListener scrollListener;
    /**
     * downX and downY hold the last ACTION_DOWN position seen in onInterceptTouchEvent.
     */
    private float downX = 0, downY = 0;
    private boolean dragging = false;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only one listener is kept; each call replaces it, and null stops the callbacks.
     */
    public void setOnScrollListener(OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (dragging && scrollListener != null) {
                    // Fires on every move event while dragging, not once per gesture, and passes
                    // no offset.
                    scrollListener.onScrolled();
                }
                break;
            case MotionEvent.ACTION_UP:
                dragging = false;
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Example: a down at (100,100) and a move to (105,115) give dy 15 and dx 5, so 15
                // > 5 and 15 > 10 start a drag. A move to (120,108) gives dy 8, which fails.
                if (!dragging && Math.abs(y - downY) > Math.abs(x - downX) && Math.abs(y - downY) > 10) {
                    dragging = true;
                }
                // Returns true once dragging, which takes the gesture from child views; the move
                // branch never calls super.
                return dragging;
            case MotionEvent.ACTION_DOWN:
                downY = y;
                downX = x;
                break;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
