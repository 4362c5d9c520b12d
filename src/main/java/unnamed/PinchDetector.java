/*
 * Tracks a two-finger pinch across MotionEvents: a second finger going down starts it, moves
 * report the zoom factor, and any finger lifting or a cancel ends it. zooming is mirrored into the
 * inherited pressed flag, while startDistance and factor hold the pinch's base and latest value.
 * The return value tells the caller whether a pinch is still consuming events.
 */
package unnamed;

import android.view.MotionEvent;

/**
 * Turns two-finger touches into pinch-zoom calls: the factor is the fingers' distance over their
 * distance when the pinch started.
 */
public class PinchDetector extends TouchView {
    private static final float MIN_DISTANCE = 10f;

    private final PinchZoomListener listener;
    /** True while a pinch is in progress. */
    public boolean zooming;
    private float startDistance;
    private float factor = 1f;

    public PinchDetector(PinchZoomListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(TouchEvent touchEvent) {
        MotionEvent event = touchEvent.getMotionEvent();
        if (event == null)
            return false;
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_POINTER_DOWN:
            if (!zooming && event.getPointerCount() >= 2) {
                float distance = distance(event);
                // Fingers closer than MIN_DISTANCE never start a pinch, which also keeps
                // startDistance above zero for the division below.
                if (distance > MIN_DISTANCE) {
                    startDistance = distance;
                    factor = 1f;
                    setZooming(true);
                    listener.onScrollStart();
                }
            }
            break;
        case MotionEvent.ACTION_MOVE:
            if (zooming && event.getPointerCount() >= 2) {
                // Example: fingers 100 apart at the start and 150 now give a factor of 1.5; 50 now
                // gives 0.5.
                factor = distance(event) / startDistance;
                listener.onZoom(factor);
            }
            break;
        case MotionEvent.ACTION_POINTER_UP:
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (zooming) {
                setZooming(false);
                listener.onZoomEnd(factor);
            }
            break;
        default:
            break;
        }
        return zooming;
    }

    private void setZooming(boolean zooming) {
        this.zooming = zooming;
        this.pressed = zooming;
    }

    private static float distance(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}
