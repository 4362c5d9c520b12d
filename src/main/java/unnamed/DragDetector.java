/*
 * Tracks one pointer through down, move and up or cancel. Down records the start point. A move
 * past the trigger distance on either axis starts a drag, and each later step is reported as a
 * scroll delta. Up or cancel ends the drag, so the listener sees onGestureStart, then onScroll
 * calls, then onGestureEnd. Coordinates come from the wrapped MotionEvent when there is one,
 * otherwise from the TouchEvent itself.
 */
package unnamed;

import android.view.MotionEvent;

/**
 * Turns a one-finger drag into scroll calls, in screen pixels, once the finger has moved further
 * than the trigger distance.
 */
public class DragDetector {
    private final float triggerDistance;
    private final ScrollDetectorListener listener;
    /**
     * When false, every event is ignored and reported as unhandled.
     */
    public boolean enabled = true;
    private boolean dragging;
    private float lastX;
    private float lastY;
    private float downX;
    private float downY;

    public DragDetector(float triggerDistance, ScrollDetectorListener listener) {
        this.triggerDistance = triggerDistance;
        this.listener = listener;
    }

    public boolean onTouchEvent(TouchEvent touchEvent) {
        if (!enabled)
            return false;
        MotionEvent event = touchEvent.getMotionEvent();
        float x = event != null ? event.getX() : touchEvent.getX();
        float y = event != null ? event.getY() : touchEvent.getY();
        switch (touchEvent.getAction()) {
        case TouchEvent.ACTION_DOWN:
            downX = lastX = x;
            downY = lastY = y;
            dragging = false;
            return true;
        case TouchEvent.ACTION_MOVE:
            // The trigger is tested per axis, not by straight-line distance: with 10 px, a move of
            // 8 px right and 8 px down does not start a drag.
            if (!dragging && (Math.abs(x - downX) > triggerDistance || Math.abs(y - downY) > triggerDistance)) {
                dragging = true;
                listener.onGestureStart();
            }
            if (dragging)
                listener.onScroll(x - lastX, y - lastY);
            // The last point moves on every move event, even before the drag starts, so the first
            // scroll reports only the step since the previous move. Example: with a trigger of 10
            // and down at x 0, moves to 6 and then 12 give onScroll(6, …).
            lastX = x;
            lastY = y;
            return true;
        case TouchEvent.ACTION_UP:
        case TouchEvent.ACTION_CANCEL:
            if (dragging) {
                dragging = false;
                listener.onGestureEnd();
            }
            return true;
        default:
            return false;
        }
    }
}
