/*
 * An EntityEffect that, as the base class advances progress over the duration, sets the entity's
 * scale between from and to as lerp gives it.
 */
package unnamed;

/**
 * Scales an entity from one scale to another.
 */
public class ZoomEffect extends EntityEffect {
    private final float from;
    private final float to;

    public ZoomEffect(float duration, float from, float to, Interpolator interpolator) {
        super(duration, interpolator);
        this.from = from;
        this.to = to;
    }

    @Override
    protected void apply(Entity entity, float progress) {
        // Only the scale changes; the entity's other properties are left as they are.
        entity.setScale(lerp(from, to, progress));
    }
}
