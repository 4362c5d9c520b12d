/*
 * Holds the elapsed time of one timed change. Each update adds the tick's seconds, capped at the
 * duration, eases the result through the interpolator and hands the progress to apply for the
 * target entity.
 */
package unnamed;

/**
 * A change to an entity that runs over a duration, eased by an interpolator; the engine's ticks
 * advance it through the entity it was added to.
 */
public abstract class EntityEffect {
    Entity target;
    private final float duration;
    private final Interpolator interpolator;
    private float elapsed;

    protected EntityEffect(float duration, Interpolator interpolator) {
        this.duration = duration;
        // A null interpolator means the default ease-in-out curve.
        this.interpolator = interpolator != null ? interpolator : new DefaultInterpolator();
    }

    /** Advances the effect; true once it has finished. */
    final boolean update(float secondsElapsed) {
        // Capping makes the last tick apply the progress for exactly the duration. Example: a
        // duration of 0.3 with ticks of 0.2 applies 0.2, then 0.3, and finishes on the second
        // tick.
        elapsed = Math.min(duration, elapsed + secondsElapsed);
        apply(target, interpolator.ease(elapsed, duration));
        return elapsed >= duration;
    }

    public final float getDuration() {
        return duration;
    }

    /** Sets the entity's state for a progress from 0 (start) to 1 (end). */
    protected abstract void apply(Entity entity, float progress);

    protected static float lerp(float from, float to, float progress) {
        return from + (to - from) * progress;
    }
}
