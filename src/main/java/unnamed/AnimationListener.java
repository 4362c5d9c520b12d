/*
 * A single callback with no arguments, so the listener has to read the new animation state itself.
 */
package unnamed;

/**
 * Told when the main screen's animation state changes.
 */
public interface AnimationListener {
    void onAnimationChanged();
}
