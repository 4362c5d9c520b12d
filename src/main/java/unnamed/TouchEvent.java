/*
 * Carries one touch: its action code, a position that can be moved into scene coordinates, and the
 * MotionEvent behind it. The action constants equal MotionEvent's, so a code taken from a
 * MotionEvent can be passed in unchanged and tested with the isAction methods.
 */
package unnamed;

import android.view.MotionEvent;

/**
 * A touch on the scene: its action, where it falls in scene coordinates, and the motion event it
 * came from.
 */
public class TouchEvent {
    public static final int ACTION_DOWN = MotionEvent.ACTION_DOWN;
    public static final int ACTION_UP = MotionEvent.ACTION_UP;
    public static final int ACTION_MOVE = MotionEvent.ACTION_MOVE;
    public static final int ACTION_CANCEL = MotionEvent.ACTION_CANCEL;

    private int action;
    private float x;
    private float y;
    private MotionEvent motionEvent;

    public TouchEvent(int action, float x, float y, MotionEvent motionEvent) {
        this.action = action;
        this.x = x;
        this.y = y;
        this.motionEvent = motionEvent;
    }

    public final int getAction() {
        return action;
    }

    public final MotionEvent getMotionEvent() {
        return motionEvent;
    }

    public final float getX() {
        return x;
    }

    public final float getY() {
        return y;
    }

    /**
     * The only setter; it moves the event's position without touching the MotionEvent, whose own
     * coordinates stay as they were.
     */
    public final void setLocation(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * A cancel code, or any other code, makes all three of these tests false.
     */
    public final boolean isActionDown() {
        return action == ACTION_DOWN;
    }

    public final boolean isActionUp() {
        return action == ACTION_UP;
    }

    public final boolean isActionMove() {
        return action == ACTION_MOVE;
    }
}
