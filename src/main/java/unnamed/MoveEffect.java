/*
 * Each apply places the entity's base at lerp of the x endpoints and lerp of the y endpoints for
 * the same progress, so both axes move together; the interpolator goes to EntityEffect unchanged.
 */
package unnamed;

/**
 * Moves an entity's current position from one point to another.
 */
public class MoveEffect extends EntityEffect {
    private final float fromX;
    private final float toX;
    private final float fromY;
    private final float toY;

    public MoveEffect(float duration, float fromX, float toX, float fromY, float toY, Interpolator interpolator) {
        super(duration, interpolator);
        this.fromX = fromX;
        this.toX = toX;
        this.fromY = fromY;
        this.toY = toY;
    }

    @Override
    protected void apply(Entity entity, float progress) {
        entity.setBase(lerp(fromX, toX, progress), lerp(fromY, toY, progress));
    }
}
