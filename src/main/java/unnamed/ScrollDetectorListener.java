/*
 * Three callbacks for one drag: a start, scroll steps, then an end.
 */
package unnamed;

/**
 * Told when a one-finger drag starts, how far it moves on the screen, and when it ends.
 */
public interface ScrollDetectorListener {
    void onGestureStart();

    void onScroll(float distanceX, float distanceY);

    void onGestureEnd();
}
