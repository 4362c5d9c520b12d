/*
 * Each tick moves only the current Y and sets alpha to the eased progress, leaving X where it is.
 */
package unnamed;

/**
 * Slides an entity down from one height to another while it fades in, over 0.3 s.
 */
public class FadeEffect extends EntityEffect {
    public static final float DURATION = 0.3f;
    private final float fromY;
    private final float toY;

    public FadeEffect(float fromY, float toY, Interpolator interpolator) {
        super(DURATION, interpolator);
        this.fromY = fromY;
        this.toY = toY;
    }

    @Override
    protected void apply(Entity entity, float progress) {
        // Example: from −20 to 0 at progress 0.5 gives y −10 and alpha 0.5.
        entity.setBase(entity.getBaseX(), lerp(fromY, toY, progress));
        entity.setAlpha(progress);
    }
}
