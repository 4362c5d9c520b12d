/*
 * Writes Plane's rotation field directly at each progress and ignores entities that are not
 * planes; it hands EntityEffect a null interpolator.
 */
package unnamed;

/**
 * Turns a plane from one angle, in degrees, to another.
 */
public class RotationAnimation extends EntityEffect {
    private final float from;
    private final float to;

    public RotationAnimation(float duration, float from, float to) {
        super(duration, null);
        this.from = from;
        this.to = to;
    }

    @Override
    protected void apply(Entity entity, float progress) {
        if (entity instanceof Plane)
            ((Plane) entity).rotation = lerp(from, to, progress);
    }
}
