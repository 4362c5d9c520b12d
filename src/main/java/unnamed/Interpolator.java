/*
 * MoveEffect hands one to EntityEffect; RotationAnimation passes null instead.
 */
package unnamed;

/**
 * An easing curve: how far, from 0 to 1, an animation of the given duration has got after the
 * elapsed time.
 */
public interface Interpolator {
    float ease(float elapsed, float duration);
}
