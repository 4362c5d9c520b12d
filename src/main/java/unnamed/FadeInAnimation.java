/*
 * Starts a FadeEffect on the target card's text node that runs from 200 units above its offset to
 * the offset itself. The effect does the motion, and this task only waits 0.3 s of accumulated
 * time before finishing. The target must be a PlaneCard.
 */
package unnamed;

import org.andengine.engine.Engine;

/**
 * Handles the [clicked plane slides up text] animation.
 *
 */

public final class FadeInAnimation extends AnimationTask {
    private Entity target;
    private Interpolator interpolator;

    public FadeInAnimation(AnimationParams params) {
        super(params);
        this.target = params.getTarget();
    }

    @Override
    protected final void start(Engine engine) {
        this.interpolator = Interpolators.INTERPOLATOR;
        PlaneCard entity = (PlaneCard) target;
        FadeEffect effect =
                new FadeEffect(entity.getOffsetY() - 200f, entity.getOffsetY(),
                        this.interpolator);

        entity.getTextNode().addEffect(effect);
    }

    @Override
    public final void update(Engine engine, float elapsed) {
        super.update(engine, elapsed);

        if (super.elapsed > 0.3f) {
            // This is the only way the task finishes. No per-frame state is written here.
            super.finish();
        }
    }

    @Override
    public final void finish() {
        super.finish();
    }
}
