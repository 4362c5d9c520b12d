/*
 * Maps elapsed time over a duration to a progress from 0 to 1 with the smoothstep curve 3t² − 2t³.
 */
package unnamed;

/**
 * Eases in and out: slow at both ends, fastest in the middle.
 */
public class DefaultInterpolator implements Interpolator {
    public static DefaultInterpolator instance;

    @Override
    public float ease(float elapsed, float duration) {
        // A zero or negative duration counts as finished at once.
        if (duration <= 0f || elapsed >= duration)
            return 1f;
        if (elapsed <= 0f)
            return 0f;
        float t = elapsed / duration;
        // Example: t = 0.25 gives 0.15625, and t = 0.5 gives 0.5.
        return t * t * (3f - 2f * t);
    }
}
